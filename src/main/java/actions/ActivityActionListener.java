/*
 * Dispatches the file browser's popup menu by item id, either doing the work inline or handing it
 * to click handlers of other listeners built for the same browser. Each handled id returns true.
 * Unknown ids return false, so the menu treats the click as unhandled.
 */
package actions;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;

import com.cyverix.pro.R;
import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.FileBrowserActivity;

import app.search.ui.DialogClickListener;
import app.ui.FileBrowserMenuListener;
import app.ui.FileBrowserNavListener;

/** The file browser's popup menu (kind 15). */
public final class ActivityActionListener implements PopupMenu.OnMenuItemClickListener {
    private final FileBrowserActivity activity;

    public ActivityActionListener(FileBrowserActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_new_folder) {
            // DialogClickListener receives the EditText itself, so the folder name is whatever is
            // typed when OK is pressed.
            EditText name = new EditText(activity);
            new AlertDialog.Builder(activity).setTitle(R.string.new_folder).setView(name)
                    .setPositiveButton(R.string.ok, new DialogClickListener(activity, name, 1))
                    .setNegativeButton(R.string.cancel, null).show();
        } else if (id == R.id.menu_paste) {
            // Paste, charset and convert reuse existing click handlers, called with no view.
            new FileBrowserNavListener(activity, 1).onClick(null);
        } else if (id == R.id.menu_charset) {
            new FileBrowserMenuListener(activity, 2).onClick(null);
        } else if (id == R.id.menu_convert) {
            new FileBrowserMenuListener(activity, 3).onClick(null);
        } else if (id == R.id.menu_select) {
            // checkMode is static on BaseActivity, so the toggle is shared with every screen, and
            // the results are redrawn at once to reflect the new mode.
            BaseActivity.checkMode = !BaseActivity.checkMode;
            activity.showResults(null);
        } else if (id == R.id.menu_favorites) {
            activity.showFavorites();
        } else {
            return false;
        }
        return true;
    }
}
