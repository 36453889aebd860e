/*
 * Maps a button code to the listener: 1 calls onCancel, and any other code calls onActionSelected.
 */
package ui;

import android.content.DialogInterface;

import app.ui.ConfirmListener;

/**
 * The buttons of TextApp's confirm and alert dialogs: 2 OK and 1 Cancel of a confirm, 0 OK of an
 * alert. listener may be null.
 */
public final class ConfirmButtonListener implements DialogInterface.OnClickListener {
    private final ConfirmListener listener;
    private final int button;

    public ConfirmButtonListener(ConfirmListener listener, int button) {
        this.listener = listener;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no listener the click only closes the dialog.
        if (listener == null) return;
        if (button == 1) listener.onCancel();
        else listener.onActionSelected();
    }
}
