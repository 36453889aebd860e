package app.ui;

/** Receives the answer to a confirm dialog: onActionSelected for OK, onEvent for Cancel. */
public interface TabUpdateListener {
    void onActionSelected();

    void onEvent();
}
