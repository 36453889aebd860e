package app.search.ui;

/**
 * Runnable that sets one of the holder's spinners to position 2:
 * index 0 resets the secondary spinner, any other index the primary one.
 */
public final class SelectionResetTask implements Runnable {
    public final int index;
    public final SearchFormHolder holder;

    public SelectionResetTask(SearchFormHolder holder, int index) {
        this.index = index;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Position 2 must exist in both spinners' adapters, so each needs at least three entries.
        switch (index) {
            case 0: {
                holder.secondarySpinner.setSelection(2);
                break;
            }
            default: {
                holder.primarySpinner.setSelection(2);
                break;
            }
        }
    }
}
