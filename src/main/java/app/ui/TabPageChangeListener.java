/*
 * Relays page events from an h_2 source to a SlidingTabLayout. In a, scroll progress moves the tab
 * strip's indicator and scrolls the tab row. In c, a selected position snaps the indicator into
 * place, but only while the state last passed to b is 0. b and c always forward the event to the
 * layout's own pageChangeListener when one is set; a forwards only for a position inside the
 * strip. scrollState is the state shared between b and c.
 */
package app.ui;

import android.view.View;

import androidx.viewpager.widget.h_2;

import com.cyverix.pro.tools.SlidingTabLayout;

public final class TabPageChangeListener implements h_2 {

    public final SlidingTabLayout tabLayout;
    /**
     * Starts at 0 and is written only by b.
     */
    public int scrollState;

    public TabPageChangeListener(SlidingTabLayout slidingTabLayout) {
        this.tabLayout = slidingTabLayout;
    }

    @Override
    public final void a(float offset, int position, int offsetPixels) {
        SlidingTabLayout layout = this.tabLayout;
        TabStripView tabStripView = layout.tabStrip;
        int childCount = tabStripView.getChildCount();
        // An empty strip or an out-of-range position is ignored entirely, including the
        // forwarding.
        if (childCount != 0 && position >= 0 && position < childCount) {
            tabStripView.selectedPosition = position;
            tabStripView.positionOffset = offset;
            tabStripView.invalidate();
            View childAt = tabStripView.getChildAt(position);

            // Converts the fraction into pixels within the current tab: width 200 and offset 0.25
            // give 50.
            int width = childAt != null ? (int) (((float) childAt.getWidth()) * offset) : 0;
            SlidingTabLayout slidingTabLayout = this.tabLayout;

            slidingTabLayout.scrollToTab(position, width);
            h_2 onPageChangeListener = slidingTabLayout.pageChangeListener;

            if (onPageChangeListener != null) {
                onPageChangeListener.a(offset, position, offsetPixels);
            }
        }
    }

    @Override
    public final void b(int state) {
        this.scrollState = state;
        h_2 onPageChangeListener = this.tabLayout.pageChangeListener;

        if (onPageChangeListener != null) {
            onPageChangeListener.b(state);
        }
    }

    @Override
    public final void c(int position) {
        int state = this.scrollState;
        SlidingTabLayout slidingTabLayout = this.tabLayout;

        // In any other state the indicator is left where a last put it.
        if (state == 0) {
            TabStripView tabStripView = slidingTabLayout.tabStrip;
            tabStripView.selectedPosition = position;
            tabStripView.positionOffset = 0.0f;
            tabStripView.invalidate();
            slidingTabLayout.scrollToTab(position, 0);
        }
        h_2 onPageChangeListener = this.tabLayout.pageChangeListener;
        if (onPageChangeListener != null) {
            onPageChangeListener.c(position);
        }
    }
}
