/*
 * Opens the filter presets sheet over the search screen when run, as the advanced search dialog's
 * presets action, and does nothing once that screen is finishing.
 */
package actions;

import com.cyverix.pro.main.EngListActivity;

import app.search.ui.PresetsFragment;

/** From the advanced search dialog (kind 1): opens the filter presets. */
public final class ActivityAction implements Runnable {
    private final EngListActivity activity;

    public ActivityAction(EngListActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) new PresetsFragment().show(activity.getSupportFragmentManager(), "presets");
    }
}
