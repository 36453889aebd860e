/*
 * Handles navigation clicks in the file browser according to a fixed action code. Code 0 moves up
 * one directory, 1 pastes into the directory shown in pathView through a FileMenuDialog, and any
 * other code runs the activity's back handling and then finishes it.
 */
package app.ui;

import android.view.View;

import app.search.ui.FileMenuDialog;

import com.cyverix.pro.main.FileBrowserActivity;
import com.cyverix.pro.main.TextApp;

import java.util.Arrays;

import org.apache.commons.io.FilenameUtils;

public final class FileBrowserNavListener implements View.OnClickListener {
    public final int action;
    public final FileBrowserActivity activity;

    public FileBrowserNavListener(FileBrowserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                FileBrowserActivity activity = this.activity;
                String currentPath = activity.pathView.getText().toString();
                // The parent drops the last segment and its separator; for example,
                // /storage/emulated/0/Docs gives /storage/emulated/0.
                String parent = FilenameUtils.getFullPathNoEndSeparator(currentPath);
                if (!currentPath.equals("<Home>")) {
                    // At a storage root, going up clicks the home button to show the <Home>
                    // listing instead of opening the root's parent. At <Home> itself nothing
                    // happens.
                    if (Arrays.asList(TextApp.settings.storageRoots).contains(currentPath))
                        activity.homeButton.performClick();
                    else activity.openDirectory(parent, null);
                }
                break;
            }
            case 1: {
                FileMenuDialog dialog = new FileMenuDialog(0);
                FileBrowserActivity activity = this.activity;
                dialog.setActivity(activity);
                dialog.pasteFile(activity.pathView.getText().toString());
                break;
            }
            default: {
                FileBrowserActivity activity = this.activity;
                activity.onBackPressed();
                activity.finish();
                break;
            }
        }
    }
}
