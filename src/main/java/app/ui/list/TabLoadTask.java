/*
 * Loads saved search tabs from storage into the list screen, then redraws its list and search
 * panel from the loaded tab. loadTabs gathers a summary of every saved tab and reads the current
 * one, and applyTabState copies a tab's results, selection, filters and query into the activity.
 * doInBackground picks between these by action. It leaves the tab in tabState and a position text
 * in summary, which onPostExecute reads when it fills the panel, so the two must run in that order
 * on the same task.
 */
package app.ui.list;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;

import app.search.ui.ResultCallback;
import app.support.AppCallbacks;

import app.ui.TabData;

/**
 * Restores saved tabs (see start) and refreshes the list in onPostExecute. The action is
 * "restore_tab", "normal_start" or "text_start". The result is "error", "click_row" or "ok".
 */
public final class TabLoadTask extends AsyncTask<String, String, String> {
    /**
     * Held weakly; onPostExecute skips all its work when the reference has been cleared or the
     * activity destroyed.
     */
    public final WeakReference activityRef;
    public final String action;
    public final int tabIndex;
    public final AppCallbacks tabStore;
    /**
     * Position text such as 3/5, set in doInBackground and shown by onPostExecute.
     */
    public String summary;
    /**
     * The tab read from storage; it stays null when loading fails, which doInBackground reports as
     * error.
     */
    public TabData tabState;

    public TabLoadTask(EngListActivity engListActivity, String str, int index) {
        this.activityRef = new WeakReference(engListActivity);
        this.action = str;
        this.tabIndex = index;
        this.tabStore = new AppCallbacks(engListActivity, 7);
    }

    /**
     * Runs the task on the calling (main) thread, since doInBackground fills the screen's lists
     * and commits a fragment; onPostExecute still follows through the main looper.
     */
    public final void start() {
        executeOnExecutor(Runnable::run);
    }

    public static boolean applyTabState(TabData tabData, EngListActivity engListActivity) {
        engListActivity.searcher.searchList.clear();
        engListActivity.searcher.searchBackup.clear();
        engListActivity.searcher.searchList.addAll(tabData.results);
        engListActivity.searcher.searchBackup.addAll(tabData.backupResults);
        engListActivity.selectedRow = tabData.selectedRow;
        engListActivity.listState = tabData.listState;
        // Drops a selection past the end of the list: with 3 results, a saved row of 3 gives 3 < 4
        // and becomes -1, while row 2 gives 3 < 3 and stays.
        if (engListActivity.searcher.searchList.size() < engListActivity.selectedRow + 1) {
            engListActivity.selectedRow = -1;
        }
        engListActivity.searchType = tabData.searchType;
        engListActivity.searchScope = tabData.searchScope;
        engListActivity.sortField = tabData.sortField;
        engListActivity.sortOrder = tabData.sortOrder;
        engListActivity.dateFilter = tabData.dateFilter;
        engListActivity.sizeFilter = tabData.sizeFilter;
        engListActivity.searchPanel.historyItems.clear();
        // Filter tags are optional in saved tabs; null or empty leaves the history list cleared.
        if (tabData.filterTags != null && tabData.filterTags.size() > 0) {
            engListActivity.searchPanel.historyItems.addAll(tabData.filterTags);
        }
        engListActivity.viewMode = tabData.viewMode;
        engListActivity.folderPath = tabData.folderPath;
        engListActivity.indexName = tabData.indexName;
        engListActivity.queryText = tabData.queryText;
        // Rebuilds one unchecked flag per restored result so the flags line up with the list by
        // index.
        engListActivity.selectedFlags.clear();
        Iterator<Searcher4.SearchResult> it = engListActivity.searcher.searchList.iterator();
        while (it.hasNext()) {
            Searcher4.SearchResult result = it.next();
            engListActivity.selectedFlags.add(false);
        }
        ((FileListAdapter) engListActivity.resultListFragment.getListAdapter()).searchText = tabData.queryText;
        int row = engListActivity.selectedRow;
        // True only when a row is selected and its result has type fc; callers turn this into the
        // click_row result.
        return row >= 0 && engListActivity.searcher.searchList.get(row).type.equals("fc");
    }

    public final void loadTabs() {
        EngListActivity engListActivity = (EngListActivity) this.activityRef.get();
        // The tab count defaults to 1 and the current tab to 0, and nothing loads unless the
        // current index is below the count.
        int tabCount = TextApp.settings.prefs.getInt("total_tab", 1);
        engListActivity.currentTab = TextApp.settings.prefs.getInt("current_tab", 0);
        int current = engListActivity.currentTab;
        if (tabCount >= 1 && current < tabCount) {
            // Summaries of all saved tabs; loading stops if any tab cannot be read
            LinkedList<String[]> summaries = new LinkedList<>();
            // Each tab i must have a tabs_i.dat file in the tabs folder of the app's files
            // directory.
            File tabsDir = new File(((EngListActivity) this.tabStore.owner).getFilesDir(), "tabs");
            for (int i = 0; i < tabCount; i++) {
                boolean loaded = false;
                try {
                    if (new File(tabsDir, "tabs_" + i + ".dat").exists()) {
                        TabData tabData = this.tabStore.loadTab(i);
                        if (tabData != null) {
                            summaries.add(new String[]{tabData.title, tabData.queryText, "(" + tabData.results.size() + " matches)"});
                            loaded = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing, null or failing tab ends loading early, leaving tabSummaries as it
                // was and tabState unset by this call.
                if (!loaded) {
                    return;
                }
            }
            // The summaries replace the activity's list only after every tab has loaded, and the
            // current tab is then read again as the full state.
            engListActivity.tabSummaries.clear();
            engListActivity.tabSummaries.addAll(summaries);
            this.tabState = this.tabStore.loadTab(engListActivity.currentTab);
        }
    }

    public final String doInBackground(String[] params) {
        EngListActivity engListActivity = (EngListActivity) this.activityRef.get();
        // restore_tab switches to tabIndex; currentTab moves to it only after the state has been
        // applied.
        if (this.action.equals("restore_tab")) {
            int index = this.tabIndex;
            TabData restored = this.tabStore.loadTab(index);
            this.tabState = restored;
            if (restored == null) {
                return "error";
            }
            boolean clickRow = applyTabState(restored, engListActivity);
            // For example, restoring index 2 with 5 saved tabs gives 3/5.
            this.summary = (index + 1) + "/" + engListActivity.tabSummaries.size();
            engListActivity.currentTab = index;
            if (clickRow) {
                return "click_row";
            }
        }
        // A restore_tab that needs no row click falls through these checks, which cannot match it,
        // and ends at ok.
        if (this.action.equals("normal_start")) {
            loadTabs();
            if (this.tabState == null) {
                return "error";
            }
            boolean clickRow = applyTabState(this.tabState, engListActivity);
            this.summary = (engListActivity.currentTab + 1) + "/" + engListActivity.tabSummaries.size();
            // In view mode 1 a ResultCallback fragment is added with the selected row as pos;
            // commitAllowingStateLoss lets the commit go through even after the activity's state
            // has been saved.
            if (this.tabState.viewMode == 1) {
                ResultCallback resultCallback = new ResultCallback();
                Bundle bundle = new Bundle();
                bundle.putInt("pos", engListActivity.selectedRow);
                resultCallback.setArguments(bundle);
                engListActivity.getSupportFragmentManager().beginTransaction().add(resultCallback, null).commitAllowingStateLoss();
            }
            if (clickRow) {
                return "click_row";
            }
        }
        // text_start only loads the tab list and returns ok whether or not loading succeeded; its
        // search runs in onPostExecute.
        if (this.action.equals("text_start")) {
            loadTabs();
        }
        return "ok";
    }

    public final void onCancelled() {
        super.onCancelled();
    }

    public final void onPostExecute(String str) {
        super.onPostExecute(str);
        EngListActivity engListActivity = (EngListActivity) this.activityRef.get();
        if (engListActivity != null && !engListActivity.isDestroyed()) {
            engListActivity.hideProgress();
            ListFragment listFragment = engListActivity.resultListFragment;
            FileListAdapter fileListAdapter = (FileListAdapter) listFragment.getListAdapter();
            ListView listView = listFragment.getListView();
            // text_start is handled first, so it never shows the error toast; it puts initialText
            // into the search box and triggers the search button.
            if (this.action.equals("text_start")) {
                engListActivity.setTabBarVisible(false);
                engListActivity.searchPanel.searchInput.setText(engListActivity.initialText);
                engListActivity.searchPanel.searchButton.performClick();
                engListActivity.updateTitle();
            } else if (engListActivity.tabSummaries.size() == 0) {
                engListActivity.setTabBarVisible(false);
            } else if (Objects.equals(str, "error")) {
                TextApp.showToast("Failed to restore or switch page.");
            } else {
                // Clears the choice list, preview text and detail list before the restored list is
                // shown.
                engListActivity.searchPanel.listItems.clear();
                engListActivity.searchPanel.choiceAdapter.notifyDataSetChanged();
                EngListActivity.restoreListState(engListActivity, engListActivity.listState);
                engListActivity.previewPanel.previewText.setText("");
                ListFragment detailFragment = engListActivity.detailList;
                detailFragment.getListView().setAdapter(null);
                if (Objects.equals(str, "click_row")) {
                    // openOnSelect is cleared before the simulated click that reselects the
                    // restored row.
                    engListActivity.openOnSelect = false;
                    // getChildAt takes an index among the visible children, so the first visible
                    // position is subtracted from the row.
                    View childAt = listView.getChildAt(engListActivity.selectedRow - listView.getFirstVisiblePosition());
                    int row = engListActivity.selectedRow;
                    listView.performItemClick(childAt, row, (long) row);
                    listView.setSelection(engListActivity.selectedRow);
                } else {
                    fileListAdapter.selectedPosition = -1;
                }
                fileListAdapter.notifyDataSetChanged();
                // The panel texts are read from tabState and the position from summary, both of
                // which doInBackground sets.
                engListActivity.searchPanel.setDetailText(this.summary);
                engListActivity.searchPanel.titleText.setText(this.tabState.heading);
                engListActivity.searchPanel.statusText.setText(this.tabState.statusText);
                engListActivity.searchPanel.summaryText.setText(this.tabState.summaryText);
                engListActivity.searchPanel.detailText.setText(this.tabState.details);
                engListActivity.searchPanel.searchInput.setText(engListActivity.queryText);
                engListActivity.updateTitle();
            }
        }
    }

    public final void onPreExecute() {
        super.onPreExecute();
        ((EngListActivity) this.activityRef.get()).showProgress();
    }

    public final void onProgressUpdate(String[] values) {
        super.onProgressUpdate(values);
        ((EngListActivity) this.activityRef.get()).progressDialog.setMessage(values[0]);
    }
}
