/*
 * Keeps the pager off pages 1 and 2 while the "fn" setting is 0. Selecting either shows the
 * activity's name-index message and jumps back to page 0. Pages 0 and 3 and above are never
 * blocked.
 */
package app.search.ui;

import androidx.viewpager.widget.ViewPager;

import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

public final class PageChangeHandler extends ViewPager.SimpleOnPageChangeListener {

    public final SearchFormHolder owner;
    public final ViewPager pager;

    public PageChangeHandler(SearchFormHolder holder, ViewPager pager) {
        this.owner = holder;
        this.pager = pager;
    }

    @Override
    public final void onPageSelected(int position) {
        if (TextApp.settings.prefs.getInt("fn", 0) == 0 && position > 0 && position < 3) {
            EngListActivity activity = owner.activity;
            TextApp.showAlertDialog(activity.nameIndexMessage, activity, null, 14);
            pager.setCurrentItem(0);
        }
    }
}
