/*
 * Shows the stored help text in a plain alert on the owning search panel's screen. The owner must
 * be a SearchPanel, or the cast in onClick fails.
 */
package app.listener;

import android.content.DialogInterface;

import com.cyverix.pro.main.TextApp;

import app.dialog.SearchPanel;

/** The help picture's negative button (kind 6): shows the help as text. */
public final class DialogTextActionListener implements DialogInterface.OnClickListener {
    private final Object owner;
    private final String text;

    public DialogTextActionListener(Object owner, int kind, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SearchPanel panel = (SearchPanel) owner;
        TextApp.showAlertDialog(text, panel.activity, null, 14);
    }
}
