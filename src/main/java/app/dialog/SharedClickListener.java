/*
 * One listener class serves two unrelated callers, told apart at click time by the runtime type of
 * owner. The meaning of first, second and third depends on which constructor built the instance.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.cyverix.pro.main.FileBrowserActivity;

import java.util.HashMap;

import app.ui.list.ChoiceAdapter;

/**
 * The app's shared click listener. From the command picker (MenuClickListener): puts the
 * command of the clicked button into the search box, closes the picker and, when the "direct"
 * box is ticked, runs it. From a recent-folder row (ChoiceAdapter): opens the folder in the file
 * browser.
 */
public final class SharedClickListener implements View.OnClickListener {
    /**
     * Either a MenuClickListener or a ChoiceAdapter; onClick branches on this and casts the other
     * fields to match.
     */
    private final Object owner;
    private final Object first;
    private final Object second;
    private final Object third;

    public SharedClickListener(MenuClickListener owner, HashMap commands, CheckBox directBox, AlertDialog dialog) {
        this.owner = owner;
        this.first = commands;
        this.second = directBox;
        this.third = dialog;
    }

    public SharedClickListener(ChoiceAdapter owner, String originalPath, String editedPath, String finished) {
        this.owner = owner;
        this.first = originalPath;
        this.second = editedPath;
        this.third = finished;
    }

    @Override
    public void onClick(View view) {
        if (owner instanceof MenuClickListener) {
            MenuClickListener listener = (MenuClickListener) owner;
            // Commands are keyed by the clicked button's view id, boxed to Integer, so an id with
            // no entry gives null.
            String command = (String) ((HashMap) first).get(view.getId());
            ((AlertDialog) third).dismiss();
            // The picker was already dismissed above, so even a button without a command closes
            // it.
            if (command == null) return;
            listener.panel.searchInput.setText(command);
            // The command runs through the search button's normal click, after the text is in
            // place.
            if (((CheckBox) second).isChecked()) listener.panel.searchButton.performClick();
            return;
        }
        ChoiceAdapter adapter = (ChoiceAdapter) owner;
        // The adapter's data must be an Activity here, or the cast fails.
        android.app.Activity activity = (android.app.Activity) adapter.data;
        Intent intent = new Intent(activity, FileBrowserActivity.class);
        // Only originalPath is sent, as the "folder_name" extra.
        intent.putExtra("folder_name", (String) first);
        activity.startActivity(intent);
    }
}
