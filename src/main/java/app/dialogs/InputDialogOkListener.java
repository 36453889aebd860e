/*
 * Reads the dialog's text field when OK is pressed and passes it, trimmed, to
 * FavoriteInputCallback.onInput.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import app.favorites.FavoriteInputCallback;

/** OK of a one-line input dialog (kind 7): hands the typed text to the callback. */
public final class InputDialogOkListener implements DialogInterface.OnClickListener {
    private final FavoriteInputCallback callback;
    private final TextView input;

    public InputDialogOkListener(FavoriteInputCallback callback, int kind, TextView input) {
        this.callback = callback;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Because of the trim, a blank entry arrives as an empty string, which onInput stores as a
        // single space.
        callback.onInput(input.getText().toString().trim());
    }
}
