package app.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.cyverix.pro.main.TextApp;

public final class DismissClickListener implements View.OnClickListener {
    public final int action;
    public final AlertDialog dialog;

    public DismissClickListener(AlertDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Any nonzero action only dismisses. Action 0 first saves false under "help9_1".
        if(this.action != 0) {
            this.dialog.dismiss();
            return;
        }
        TextApp.instance.saveBoolean("help9_1", false);
        this.dialog.dismiss();
    }
}
