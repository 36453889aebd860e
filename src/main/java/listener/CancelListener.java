/*
 * Casts target according to the action: action 4 needs a String key and action 7 a SearchTask, and
 * a mismatch throws ClassCastException on click. Any other action does nothing.
 */
package listener;

import android.content.DialogInterface;

import com.cyverix.pro.main.TextApp;

import app.dialog.SearchTask;

/**
 * A dialog's negative button. Action 4: "don't show again" for the tip whose preference key is
 * target. Action 7: cancels the grep task target.
 */
public final class CancelListener implements DialogInterface.OnClickListener {
    private final Object target;
    private final int action;

    public CancelListener(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Writing false under the key turns that tip off.
        if (action == 4) TextApp.settings.putBoolean((String) target, false);
        else if (action == 7) ((SearchTask) target).cancel(true);
    }
}
