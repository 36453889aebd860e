/*
 * Reacts to a button of the open-as dialog. The dialog always closes first; the rooted button maps
 * to mode 1, the non-rooted button to mode 2, and any other button just cancels. When the menu's
 * checkbox is ticked the mode is saved as "open_with", then the menu's file is opened with it.
 */
package app.search.ui;

import android.app.Dialog;
import android.view.View;

import com.cyverix.pro.R;
import com.cyverix.pro.main.TextApp;

import app.files.FileActions;

/**
 * The buttons of the "open as" dialog (kind 2): open with the type read from the content, open as
 * any type, or cancel. With "remember" ticked the choice becomes the file menu's open mode.
 */
public final class OpenAsButtonListener implements View.OnClickListener {
    private final FileMenuDialog menu;
    private final Dialog dialog;

    public OpenAsButtonListener(FileMenuDialog menu, Dialog dialog, int kind) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        int openWith;
        if (v.getId() == R.id.rooted_button) openWith = 1;
        else if (v.getId() == R.id.non_rooted_button) openWith = 2;
        else return;
        if (menu.openFileCheckBox.isChecked()) TextApp.settings.saveInt(openWith, "open_with");
        FileActions.openFile(menu.file, menu.activity, openWith);
    }
}
