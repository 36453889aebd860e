/*
 * Sorts by clicking the search screen's own sort button in code, so sorting behaves exactly as
 * when tapped, and skips this when the screen is finishing.
 */
package actions;

import com.cyverix.pro.main.EngListActivity;

/** From the advanced search dialog (kind 2): the search screen's sort choice. */
public final class ActivityCallback implements Runnable {
    private final EngListActivity activity;

    public ActivityCallback(EngListActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) activity.searchPanel.sortButton.performClick();
    }
}
