/*
 * Rebuilds the attached activity's result lists from the stored favorite directories, and captures
 * the activity's current search and view state into a TabData. loadFavorites pairs each directory
 * with the name at the same position in a colon-separated preference, then sorts and refreshes the
 * results panel. buildSearchState reads the same searcher lists and panel widgets, so the activity
 * field must be set before either method is called.
 */
package app.dialog;

import android.widget.Spinner;
import android.widget.TextView;

import app.ui.TabData;

import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public final class FavoritesHelper {
    public EngListActivity activity;

    public final void loadFavorites() {
        EngListActivity activity = this.activity;
        Searcher4 searcher = activity.searcher;
        // With no searcher there are no lists to fill, so the method returns without touching the
        // panel.
        if(searcher == null) {
            return;
        }
        searcher.searchList.clear();
        activity.searcher.searchBackup.clear();
        String[] dirs = TextApp.getExistingDirs("favorite_dir");
        String joinedNames = TextApp.settings.prefs.getString("favorite_name", "");
        // An empty preference gives null, so names must be present whenever any directory is
        // returned; names and dirs are matched by position.
        String[] names = joinedNames.equals("") ? null : joinedNames.split(":");
        if(dirs != null) {
            for(int index = 0; index < dirs.length; ++index) {
                // Numbers come from the position in dirs, not from the count added, so skipped
                // directories leave gaps; the third entry reads "  3".
                String number = String.format(Locale.getDefault(), "%3d", ((int)(index + 1)));
                String dir = dirs[index];
                Objects.requireNonNull(names);
                String name = names[index];
                Searcher4.SearchResult result = new Searcher4.SearchResult(dir, name, "", "", "", null, number, "", "", "fo_v", null);
                String path = dirs[index];
                // Only directories still on disk are added, to both the working list and its
                // backup.
                if(new File(path).exists()) {
                    this.activity.searcher.searchList.add(result);
                    this.activity.searcher.searchBackup.add(result);
                }
            }
        }
        BaseActivity.sortResults(this.activity.searcher.searchList, 1, 0);
        this.activity.panelController.refreshResults(2, null);
    }

    public final TabData buildSearchState() {
        TabData tabData = new TabData();
        tabData.backupResults = new ArrayList();
        tabData.results = new ArrayList();
        tabData.filterTags = new ArrayList();
        EngListActivity activity = this.activity;
        Searcher4 searcher = activity.searcher;
        // These assignments replace the empty lists made above with references to the searcher's
        // own lists, so later changes to them show in the snapshot.
        tabData.results = searcher.searchList;
        tabData.backupResults = searcher.searchBackup;
        tabData.filterTags = activity.searchPanel.historyItems;
        tabData.selectedMode = 0;
        Spinner spinner = activity.searchPanel.modeSpinner;
        if(spinner != null) {
            tabData.selectedMode = ((int)spinner.getSelectedItemId());
        }
        tabData.scrollPosition = activity.scrollPosition;
        tabData.scrollOffset = activity.scrollOffset;
        tabData.sortField = activity.sortField;
        tabData.sortOrder = activity.sortOrder;
        tabData.filterExtension = activity.filterExtension;
        tabData.sizeFilter = activity.sizeFilter;
        tabData.queryText = activity.queryText;
        tabData.searchType = activity.searchType;
        // Any exception reading the pager, such as a missing pager panel, falls back to page 0.
        try {
            tabData.currentPage = activity.pagerPanel.viewPager.getCurrentItem();
        }
        catch(Exception ignored) {
            tabData.currentPage = 0;
        }
        tabData.resultCount = activity.resultCount;
        TextView statusView = activity.searchPanel.statusText;
        tabData.statusText = statusView == null ? "" : statusView.getText().toString();
        TextView summaryView = activity.searchPanel.summaryText;
        tabData.summaryText = (summaryView == null ? "" : summaryView.getText().toString());
        tabData.viewMode = activity.viewMode;
        tabData.savedState = activity.tabStateHelper.captureTabScreenshot(activity, activity.currentTab);
        return tabData;
    }
}
