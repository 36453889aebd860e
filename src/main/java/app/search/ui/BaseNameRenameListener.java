/*
 * Turns the typed name into a search. On the search screen it fills the box and clicks search;
 * elsewhere it opens the search screen with the name as Intent.EXTRA_TEXT.
 */
package app.search.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.EngListActivity;

import java.io.File;

/**
 * OK of the file menu's "search name": searches the index for the typed name (the file's base name
 * to begin with), on the search screen.
 */
public final class BaseNameRenameListener implements DialogInterface.OnClickListener {
    private final EditText input;
    private final BaseActivity activity;

    public BaseNameRenameListener(EditText input, BaseActivity activity, File file) {
        this.input = input;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimmed, so stray spaces around the name do not reach the query.
        String name = input.getText().toString().trim();
        if (activity instanceof EngListActivity) {
            EngListActivity engList = (EngListActivity) activity;
            engList.searchPanel.searchInput.setText(name);
            // Clicking the real button runs the search exactly as a user tap would.
            engList.searchPanel.searchButton.performClick();
        } else {
            Intent intent = new Intent(activity, EngListActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, name);
            activity.startActivity(intent);
        }
    }
}
