/*
 * Uses cancel rather than dismiss, so a cancel listener set on the dialog also fires, while the
 * FavoriteInputCallback never hears of it.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.favorites.FavoriteInputCallback;

/** Cancel of a one-line input dialog (kind 9): closes it, the callback gets nothing. */
public final class InputDialogCancelListener implements DialogInterface.OnClickListener {

    public InputDialogCancelListener(FavoriteInputCallback callback, int kind) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
