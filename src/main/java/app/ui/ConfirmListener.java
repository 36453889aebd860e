/*
 * Two-method callback that confirm dialogs call with the user's answer.
 */
package app.ui;

/** Receives the answer to a confirm dialog: onActionSelected for OK, onCancel for Cancel. */
public interface ConfirmListener {
    void onActionSelected();

    void onCancel();
}
