/*
 * Shows the outcome of a purchase as a dialog on the given activity. run builds dialogs, so it
 * must run on the UI thread.
 */
package billing;

import android.app.Activity;

import com.cyverix.pro.R;
import com.cyverix.pro.main.TextApp;

import app.parser.CallbackAdapter;
import app.support.AppCallbacks;

/**
 * Tells the user how an acknowledged purchase went: mode 0 success, with the offer to restart
 * the app as pro; 1 failure.
 */
public final class PurchaseResultTask implements Runnable {
    private final Activity activity;
    private final int mode;

    public PurchaseResultTask(CallbackAdapter source, Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Returns without a dialog when TextApp.isActivityAlive rejects the activity, because a
        // dialog must attach to a live window.
        if (!TextApp.isActivityAlive(activity)) return;
        // Any mode other than 0 shows the failure alert. On success, the confirm dialog's answer
        // goes to AppCallbacks for this activity.
        if (mode == 0) {
            TextApp.showConfirmDialog("", activity.getString(R.string.purchase_done), activity, new AppCallbacks(activity, 0), 14);
        } else {
            TextApp.showAlertDialog(activity.getString(R.string.purchase_failed), activity, null, 14);
        }
    }
}
