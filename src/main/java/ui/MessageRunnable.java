/*
 * A Runnable carrying a message and a mode; mode 0 gives an alert, and any other value a toast.
 */
package ui;

import com.cyverix.pro.main.TextApp;

/** Shows msg on the main thread: mode 0 as an alert on the current activity, 1 as a toast. */
public final class MessageRunnable implements Runnable {
    private final String msg;
    private final int mode;

    public MessageRunnable(String msg, int mode) {
        this.msg = msg;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Uses whichever activity is current when it runs, which may be null.
        if (mode == 0) TextApp.showAlertDialog(msg, TextApp.currentActivity, null, 14);
        else TextApp.showToast(msg);
    }
}
