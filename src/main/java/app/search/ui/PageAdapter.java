/*
 * Supplies a ViewPager with prebuilt page views from one list and titles from a parallel list.
 * Pages are added to and removed from the pager rather than created, and each view serves as its
 * own key.
 */
package app.search.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public final class PageAdapter extends PagerAdapter {
   public final ArrayList pages;
   public final ArrayList titles;

   public PageAdapter(ArrayList pages, ArrayList titles) {
      this.pages = pages;
      this.titles = titles;
   }

   @Override
   public final void destroyItem(ViewGroup pager, int position, Object object) {
      pager.removeView((View)object);
   }

   @Override
   public final int getCount() {
      return this.pages.size();
   }

   @Override
   public final CharSequence getPageTitle(int position) {
      // A missing title gives an empty string; for example, three pages with two titles leaves the
      // third untitled.
      return this.titles.size() > position ? (CharSequence)this.titles.get(position) : "";
   }

   @Override
   public final Object instantiateItem(ViewGroup pager, int position) {
      View page = (View)this.pages.get(position);
      pager.addView(page);
      return page;
   }

   @Override
   public final boolean isViewFromObject(View view, Object object) {
      return view == object;
   }
}
