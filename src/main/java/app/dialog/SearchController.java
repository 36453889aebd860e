/*
 * Turns a finished search into what the screen shows and remembers. updateResults may narrow the
 * shared searcher's list to hits that were also in the previous results, then summarizes and sorts
 * it, copies it into searchBackup and refreshes the result panel. It then applies a saved preset
 * if one is set and records the typed keyword in the recent-keyword array, a private history file
 * and the "history" setting. showKeywords rebuilds the search box's suggestion list from that
 * array. All state lives on the activity field, which must be set before either method runs.
 */
package app.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.ui.SearchHelper;
import app.ui.SearchSummary;
import app.ui.SearchSettings;

import com.cyverix.pro.R;
import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;

public final class SearchController {
    public static SearchController instance;

    public EngListActivity activity;

    public static SearchController getInstance() {

        if (instance == null) {
            instance = new SearchController();
        }
        return instance;
    }

    public final void updateResults(int searchResult) {
        // A count of zero or less goes to the help dialog as it is, and the lists, history and
        // title stay unchanged.
        if (searchResult <= 0) {
            activity.panelController.showHelpDialog(searchResult);
            return;
        }

        if (EngListActivity.searchWithinResults) {
            // Keep only the results that were also part of the previous result set
            ArrayList<Searcher4.SearchResult> newSearchList = new ArrayList<Searcher4.SearchResult>();
            for (Searcher4.SearchResult current : activity.searcher.searchList)
                for (Searcher4.SearchResult previous : activity.searcher.searchResultBackup) {
                    // File.equals compares path strings, so the same file reached through
                    // different path text does not count as a match.
                    File currentFile = new File(current.path, current.fileName);
                    File previousFile = new File(previous.path, previous.fileName);
                    if (currentFile.equals(previousFile)) {
                        newSearchList.add(current);
                        // break stops at the first match, so each current result is added at most
                        // once even if the backup holds duplicates.
                        break;
                    }
                }
            activity.searcher.searchList.clear();
            activity.searcher.searchList.addAll(newSearchList);
            int size = activity.searcher.searchList.size();
            // Narrowing can leave nothing even when the search found hits; the help dialog then
            // gets 0 and nothing below runs.
            if (size == 0) {
                activity.panelController.showHelpDialog(size);
                return;
            }
        }

        SearchSummary result = SearchHelper.summarize(activity.searcher,
                activity.searchOptions, activity);
        activity.summaryContentMatches = result.contentMatches;
        activity.summaryNameMatches = result.nameMatches;
        activity.summaryFolderMatches = result.folderMatches;
        activity.summaryHits = result.hits;
        activity.summaryHitFolders = result.hitFolders;
        activity.summaryRows = result.rows;

        BaseActivity.sortResults(activity.searcher.searchList, 1, 0);
        // A search's results are its backup too, as a list command's are (EngListActivity.update).
        activity.searcher.searchBackup.clear();
        activity.searcher.searchBackup.addAll(activity.searcher.searchList);

        activity.panelController.refreshResults(1, activity.fixedQuery);

        String[] sortSettingForMain = TextApp.getMainSortSetting();
        if (sortSettingForMain != null) {
            // "-1" in the first slot means no preset; any other value is shown in both messages
            // and passed to loadSettings as the preset name.
            if (!sortSettingForMain[0].equals("-1")) {
                TextApp.showMessageDialogIfEnabled("help_13",
                        TextApp.getLocalizedString(activity,
                                R.string.preset_applied, new Serializable[]{
                                        R.string.label_filter, R.string.label_presets,
                                        sortSettingForMain[0]}),
                        activity, 14);
                TextApp.showMessage(TextApp.getLocalizedString(activity,
                        R.string.preset_applied_short, new String[]{sortSettingForMain[0]}));

                SearchSettings ss = new SearchSettings();
                ss.loadSettings(sortSettingForMain[0]);
                SearchHelper.applySettings(activity, ss);
            }
        }

        String keyWord = activity.searchPanel.searchInput.getText().toString();
        // equalsIgnoreCase returns false for a null first slot, so the first keyword is always
        // stored, while a repeat of the latest keyword in any letter case is skipped.
        if (!keyWord.equalsIgnoreCase(activity.searchPanel.itemNames[0])) {
            // Shifting from the end drops the oldest entry; e.g. slots [b, a, null] with keyword c
            // become [c, b, a].
            for (int i = activity.searchPanel.itemNames.length - 1; i > 0; i--) {
                activity.searchPanel.itemNames[i] = activity.searchPanel.itemNames[i - 1];
            }
            activity.searchPanel.itemNames[0] = keyWord;

            try {
                // MODE_APPEND adds each keyword as a new line after the older ones; a write
                // failure is only printed and the later steps still run.
                FileOutputStream out = activity.openFileOutput("history.txt",
                        Context.MODE_APPEND);
                OutputStreamWriter osw = new OutputStreamWriter(out);
                osw.write(keyWord + "\n");
                osw.flush();
                osw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        showKeywords();
        // Cycle through the available titles
        if (activity.titleIndex >= activity.titles.length) {
            activity.titleIndex = 0;
        }
        // The post-increment picks the next title for the following search; the check above wraps
        // an index past the end back to 0.
        String title = activity.titles[activity.titleIndex++];
        activity.searchPanel.setTitle(title);

        String keywords = "";
        for (int i = 0; i < activity.searchPanel.itemNames.length; i++) {
            if (activity.searchPanel.itemNames[i] != null) {
                keywords = keywords + activity.searchPanel.itemNames[i] + ",";
            }
        }
        // Only non-empty text loses its trailing comma; e.g. [c, b, a] is saved as "c,b,a", and an
        // all-null array leaves the setting unchanged.
        if (keywords.length() > 0) {
            keywords = keywords.substring(0, keywords.length() - 1);
            TextApp.settings.putString("history", keywords);
        }
    }

    /** The search box's keyword list: "-- More --", then the recent keywords in itemNames. */
    public final void showKeywords() {
        int dicCount = 0;
        for (int i = 0; i < activity.searchPanel.itemNames.length; i++) {
            if (activity.searchPanel.itemNames[i] != null) {
                dicCount++;
            }
        }
        // Copies the first dicCount slots, which are the stored keywords while non-null entries
        // sit at the front, as the shift in updateResults keeps them.
        String[] recent = new String[dicCount];
        for (int i = 0; i < recent.length; i++) {
            recent[i] = activity.searchPanel.itemNames[i];
        }

        String[] items = new String[recent.length + 1];
        System.arraycopy(recent, 0, items, 1, recent.length);
        items[0] = "-- More --";
        activity.searchPanel.searchInput.setAdapter(new ArrayAdapter<String>(
                activity.searchPanel.activity,
                android.R.layout.simple_list_item_1,
                items
        ));
    }
}
