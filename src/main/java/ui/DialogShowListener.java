/*
 * An empty OnShowListener; onShow returns at once for whatever dialog it is given.
 */
package ui;

import android.content.DialogInterface;

/** Set on the file chooser when it is shown; the chooser needs nothing done then. */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    @Override
    public void onShow(DialogInterface dialog) {
    }
}
