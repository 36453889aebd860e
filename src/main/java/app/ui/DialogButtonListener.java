package app.ui;

import android.content.DialogInterface;

import com.cyverix.pro.main.TextApp;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;

    public DialogButtonListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Actions 0 and any unknown value cancel the dialog. Action 1 calls saveInt with 0 and
        // "rating". Action 2 does nothing.
        switch (action) {
            case 0:
                dialog.cancel();
                break;
            case 1:
                TextApp.settings.saveInt(0, "rating");
                break;
            case 2:
                break;
            default:
                dialog.cancel();
        }
    }
}
