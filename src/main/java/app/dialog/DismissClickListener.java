/*
 * Dismisses the given dialog on click; with action 0 it first stores false under "help9_1", while
 * any other action only dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.cyverix.pro.main.TextApp;

public final class DismissClickListener implements View.OnClickListener {
    public final int action;
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if(this.action != 0) {
            this.dialog.dismiss();
            return;
        }
        // Runs only when action is 0, so other actions leave the stored flag unchanged.
        TextApp.settings.putBoolean("help9_1", false);
        this.dialog.dismiss();
    }
}
