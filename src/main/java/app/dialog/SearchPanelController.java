/*
 * Runs the search panel's three actions: starting a search from the query box, rebuilding the
 * result list after the shared result list changes, and opening a result in the viewer. runSearch
 * reads the trimmed query and branches on its first token. The @rd, @fd, @rf and @ff tokens list
 * recent or frequent folders and files straight from the history. A fixed set of other @-commands
 * goes to CommandTask. Any other query is normalised by fixSearchStr and then handed to
 * IndexSearchTask, or to SearchTask for a slash-wrapped grep. The history branches call
 * refreshResults(2, null) to number and display what they put into activity.searcher.searchList
 * and searchBackup.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.cyverix.pro.R;
import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.index.ShowBase;
import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import app.search.ui.DocSession;
import app.support.SharedComparator;
import app.task.IndexSearchTask;
import app.ui.CountedPath;
import app.ui.DialogButtonListener;
import app.ui.PathSize;
import app.ui.list.CommandTask;
import app.ui.list.FileListAdapter;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class SearchPanelController {
    public EngListActivity activity;
    public boolean showAll;
    public SearchPanel viewHolder;

    /**
     * Renumbers, relabels and redisplays activity.searcher.searchList in its current order. It
     * also rebuilds the keyword drop-down from the summed hit scores. mode 1 numbers content hits
     * separately, mode 2 zeroes every original serial, and any other mode leaves original serials
     * as they are. statusText is stored on the list adapter as its searchText.
     */
    public final void refreshResults(int mode, String statusText) {
	int j, selectedInd;
	EngListActivity activity = this.activity;
	SearchPanel holder = this.viewHolder;
	if(mode == 1) {
	    // only content hits ("fc") get an original serial, counted among themselves
	    j = 0;
	    Iterator serialIterator = activity.searcher.searchList.iterator();
	    Searcher4.SearchResult result;
	    Locale locale;
	    Object[] formatArgs;
	     while(serialIterator.hasNext()) {
	       result = (Searcher4.SearchResult)serialIterator.next();
	       if(result.type.equals("fc")) {
	          locale = Locale.getDefault();
	          formatArgs = new Object[1];
	          formatArgs[0] = Integer.valueOf(j + 1);
	          // For result types [fc, fn, fc], original_serial becomes "  1", "0", "  2": "%3d"
	          // pads the 1-based count to width three.
	          result.original_serial = String.format(locale, "%3d", formatArgs);
	          ++j;
		}
	       else {
	         result.original_serial = "0";
		}
	    }
    }
	else if(mode == 2) {
        Iterator serialIterator = activity.searcher.searchList.iterator();
        while(serialIterator.hasNext()) {
          ((Searcher4.SearchResult)serialIterator.next()).original_serial = "0";
	}
    }
	
    // Every result then gets a display serial by list position, whatever its type; the [fc, fn,
    // fc] example gets "  1", "  2", "  3".
    j = 0;
    Iterator iterator = activity.searcher.searchList.iterator();
    while(iterator.hasNext()) {
     Searcher4.SearchResult result= (Searcher4.SearchResult)iterator.next();
     Locale locale = Locale.getDefault();
     Object[] formatArgs = new Object[1];
     formatArgs[0] = Integer.valueOf(j + 1);
     result.serial = String.format(locale, "%3d", formatArgs);
     j++;
}

    String switchText = activity.getString(R.string.status_label);
    // Shown count over backup count, e.g. "12/40" when 12 of 40 results remain in the list.
    String infoText = activity.searcher.searchList.size() + "/" + activity.searcher.searchBackup.size();
    
    if(switchText != null) {
        holder.statusText.setText(switchText);
    }
    if(infoText != null) {
        holder.hintText.setText(infoText);
    }
    if(holder.modeLabel != null) {
        holder.updateModeLabel();
    }

    // selectedFlags is refilled with one FALSE per result, so its size matches searchList and
    // nothing stays checked from the previous list.
    activity.selectedFlags.clear();
     Iterator flagIterator = activity.searcher.searchList.iterator();
    while(flagIterator.hasNext()) {
        Searcher4.SearchResult result = (Searcher4.SearchResult)flagIterator.next();
        activity.selectedFlags.add(Boolean.FALSE);
    }
    
    selectedInd = -1;
    
    FileListAdapter adapter = (FileListAdapter)activity.resultListFragment.getListAdapter();
    adapter.searchText = statusText;
    // -1 means no row is highlighted after the refresh.
    adapter.selectedPosition = selectedInd;
    adapter.notifyDataSetChanged();
    ListFragment panelFrag = activity.resultListFragment;
    // The same adapter is set on the list view again after notifyDataSetChanged, so the view
    // rebinds to it.
    panelFrag.getListView().setAdapter(adapter);
    // The keyword list is emptied first so entries from the previous result set are not carried
    // over.
    if((holder.historyItems != null) && (holder.historyItems.size() > 0)) {
        holder.historyItems.clear();
    }

    // sum up the hit scores of every keyword over all results
    TreeMap<String, Float> set = new TreeMap();
    Iterator resultIterator = activity.searcher.searchList.iterator();
    while(resultIterator.hasNext()) {
        Searcher4.SearchResult result = (Searcher4.SearchResult)resultIterator.next();
        // Results without hit data, such as history entries built with a null last argument, add
        // nothing to the totals.
        if (result.hitsData == null) {
            continue;
        }
        Iterator entryIterator = result.hitsData.entrySet().iterator();
        while(entryIterator.hasNext()) {
            Map.Entry<String, Float> entry = (Map.Entry)entryIterator.next();
            // The first time a keyword is seen its score is stored as is; later hits are added to
            // it. For example, "cat" with 2.0 in one result and 3.4 in another totals 5.4.
            if(!set.containsKey(entry.getKey())) {
                set.put(entry.getKey(), entry.getValue());
                continue;
            }
            set.put(entry.getKey(), set.get(entry.getKey()) + entry.getValue());
        }
    }
    // "--Reset--" is always inserted as the first drop-down entry, ahead of the ranked keywords.
    holder.historyItems.add("--Reset--");
    // The summed entries are re-ordered by SharedComparator(3). A TreeSet keeps only one of any
    // entries that comparator treats as equal.
    TreeSet<Map.Entry<String, Float>> ranked = new TreeSet(new SharedComparator(3));
    ranked.addAll(set.entrySet());

    for(Map.Entry kv: ranked) {
        // Each entry reads keyword, slash, rounded total; the 5.4 total for "cat" becomes "cat/5".
        holder.historyItems.add((String)kv.getKey() + "/" + (int)Math.round(((Float)kv.getValue()).floatValue()));
    }
    
    // The keyword view is only refreshed through EngListActivity.updateKeywordList when the list
    // has entries.
    if((holder.historyItems != null) && (holder.historyItems.size() > 0)) {
        EngListActivity.updateKeywordList(activity, 0);
    }
}

    /**
     * Loads the given file's text for the current fixed query, shares it with the viewer and
     * preview panels, and moves the pager to position. It needs a prior search: without
     * activity.fixedQuery it only shows an alert. The scroll offset is reset in both cases.
     */
    public final void showOpenedFile(int position, File file) {
        SearchPanel holder = this.viewHolder;
        EngListActivity activity = this.activity;
        activity.viewerPanel.scrollOffset = 0.0F;
        if(activity.fixedQuery == null) {
            TextApp.showAlertDialog(activity.getString(R.string.open_needs_search), activity, null, 14);
        }
        else {
            // The drop-down lists are emptied before getOpenText runs, so whatever they hold
            // afterwards belongs to this file.
            if((holder.listItems != null) && (holder.listItems.size() > 0) && (holder.listItems != null) && (holder.listItems.size() > 0)) {
                holder.listItems.clear();
                holder.filterItems.clear();
            }

            ShowBase open = activity.searcher.getOpenText(file, activity.fixedQuery, activity, this.showAll);
            // When the list has entries, the spinner replaces the title text, is resized to its
            // content and jumps to its first entry.
            if((holder.listItems != null) && (holder.listItems.size() > 0)) {
                if(holder.selectorSpinner.getVisibility() == View.GONE) {
                    holder.selectorSpinner.setVisibility(View.VISIBLE);
                    holder.titleText.setVisibility(View.GONE);
                }
                holder.choiceAdapter.notifyDataSetChanged();
                holder.setDropDownWidthToContent(holder.selectorSpinner, holder.choiceAdapter);
                holder.selectorSpinner.setSelection(0);
            }

            // Hit position is 1-based: curHit 0 with maxHit 7 shows "1/7". The two labels swap
            // roles compared with refreshResults: statusText gets the result counts and hintText
            // the hit position.
            String switchText = (open.curHit + 1) + "/" + open.maxHit;
            String infoText = activity.searcher.searchList.size() + "/" + activity.searcher.searchBackup.size();   
            holder.statusText.setText(infoText);
            holder.hintText.setText(switchText);

            // Both panels share the same ShowBase object, and the viewer also gets its content
            // string directly.
            activity.viewerPanel.showBase = open;
            activity.previewPanel.showBase = open;
            activity.viewerPanel.contentText = open.contentString;
            file.toString();
            ViewPager pager = activity.pagerPanel.viewPager;
            // The pager moves with smooth scrolling, and its adapter is notified afterwards so its
            // pages are rebuilt.
            pager.setCurrentItem(position, true);
            activity.pagerPanel.pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears both status labels and, when marck is 0, shows the search help dialog with its
     * localized sections. In that case, while searchWithinResults is set, it also appends
     * searchResultBackup to searchList. The result list adapter is notified for any marck value.
     */
    public final void showHelpDialog(int marck) {
        EngListActivity activity = this.activity;
        SearchPanel holder = this.viewHolder;
        holder.statusText.setText("");
        holder.hintText.setText("");
        if(marck == 0) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View helpView = inflater.inflate(R.layout.search_help, null);
            TextView explainText = (TextView)helpView.findViewById(R.id.help_explain_text);
            TextView modeText = (TextView)helpView.findViewById(R.id.help_mode_text);
            TextView stemText = (TextView)helpView.findViewById(R.id.help_stem_text);
            TextView wildText = (TextView)helpView.findViewById(R.id.help_wild_text);
            explainText.setText(TextApp.getLocalizedString(activity, R.string.help_explain));
            modeText.setText(TextApp.getLocalizedString(activity, R.string.help_mode));
            // The Integer arrays list resource ids that getLocalizedString fills into the help
            // text, here the menu and build labels.
            stemText.setText(TextApp.getLocalizedString(activity, R.string.help_stem, new Integer[]{R.string.label_menu, R.string.label_build}));
            wildText.setText(TextApp.getLocalizedString(activity, R.string.help_wild, new Integer[]{R.string.label_settings, R.string.label_and_setting, R.string.label_prefix, R.string.label_regex}));
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.main_icon);
            builder.setView(helpView);
            builder.setPositiveButton(TextApp.getLocalizedString(activity, R.string.btn_ok), new DialogButtonListener(2));
            builder.create().show();
            // Appending the backup here restores results saved by runSearch before a
            // within-results search cleared the list. The appended entries are not de-duplicated.
            if(EngListActivity.searchWithinResults) {
                activity.searcher.searchList.addAll(activity.searcher.searchResultBackup);
            }
    }
    ((FileListAdapter)activity.resultListFragment.getListAdapter()).notifyDataSetChanged();
}

    /**
     * Starts whatever the query box asks for. First it resets per-search activity state and hides
     * the soft keyboard, then it branches on the first space-separated token. Most branches end by
     * handing work to another task or by calling refreshResults. Nothing past the keyboard step
     * runs once the activity is destroyed.
     */
    public final void runSearch(AutoCompleteTextView editText, ArrayList infoList) {
        EngListActivity activity = this.activity;
        // trim() strips the outer whitespace before the query is stored, so a leading space does
        // not stop the "@" tokens from being recognised.
        String queryText = editText.getText().toString().trim();
        if(queryText != null) {
            queryText.isEmpty();
        }
        activity.queryText = queryText;
        // The caller's list and the activity's current index and pending result and selection are
        // cleared for every query, before the branch is known.
        infoList.clear();
        activity.currentIndex = -1;
        activity.pendingResult = null;
        activity.pendingSelection = null;
        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // The shared SearchController is pointed at this activity; the history branches and the
        // search paths below all reach the activity through it.
        SearchController controller = SearchController.getInstance();

        if(!activity.isDestroyed()) {
            controller.activity = activity;

            // Splitting on runs of spaces makes partInfo[0] the command token, e.g. "@r  foo bar"
            // gives "@r", "foo", "bar".
            String[] partInfo = activity.queryText.split(" +");
            String statusText;
            if(partInfo[0].equalsIgnoreCase("@rd")) {
                // Both the shown list and its backup are emptied, so the history listing replaces
                // any earlier results entirely.
                controller.activity.searcher.searchList.clear();
                controller.activity.searcher.searchBackup.clear();
                // recentFolders is walked from its last entry to its first, and each entry keeps
                // its own 1-based index as serial. With three entries the rows read "  3", "  2",
                // "  1".
                int i = EngListActivity.history.recentFolders.size() - 1;
                while(i >= 0) {
                    Object[] formatArgs;
                        Locale locale = Locale.getDefault();
                        formatArgs = new Object[1];
                        formatArgs[0] = Integer.valueOf(i + 1);
                        statusText = String.format(locale, "%3d", formatArgs);
                        StringBuilder accessText = new StringBuilder("Last access:");

                    try {
                        // Milliseconds since access are split into whole days, then leftover
                        // hours, then leftover minutes, and only the largest non-zero unit is
                        // shown. For 7,500,000 ms, days is 0, hours is 2 and minutes is 5, giving
                        // "Last access:2 hours ago". Under one minute gives "Last access:less than
                        // 1 minute ago".
                        long curMillis = System.currentTimeMillis();
                        long timeMillisDiff = curMillis - ((PathSize)EngListActivity.history.recentFolders.get(i)).accessTime;
                        long days = timeMillisDiff / 86400000L;
                        long hours = (timeMillisDiff - 86400000L * days) / 3600000L;
                        long minutes = (timeMillisDiff - 86400000L * days - 3600000L * hours) / 60000L;
                        if(days > 0L) {
                            accessText.append(days);
                            accessText.append(" days ago");
                        }
                        else {
                            if(hours > 0L) {
                                accessText.append(hours);
                                accessText.append(" hours ago");
                            }
                            else {
                                if(minutes > 0L) {
                                    accessText.append(minutes);
                                    accessText.append(" minutes ago");
                                }      
                                else {
                                    accessText.append("less than 1 minute ago");                                    
                                }
                            }
                        }
                    }
                    catch(Exception e) {
                        // If the age computation throws, the trace is printed and the entry is
                        // still built with the bare "Last access:" text.
                        e.printStackTrace();
                    }

                    String 原FN = ((PathSize)EngListActivity.history.recentFolders.get(i)).path;
                    // The history row carries the path, the age text and the serial; "fo_r" marks
                    // it as a recent-folder entry.
                    Searcher4.SearchResult historyResult = new Searcher4.SearchResult(原FN, accessText.toString(), "", "", "", null, statusText, "", "", "fo_r", null);
                    String path = ((PathSize)EngListActivity.history.recentFolders.get(i)).path;
                    File historyFile = new File(path);
                    // Folders that no longer exist are skipped.
                    if(historyFile.exists()) {
                        // The same object goes into both lists. Because missing paths are skipped,
                        // the serials can have gaps.
                        controller.activity.searcher.searchList.add(historyResult);
                        controller.activity.searcher.searchBackup.add(historyResult);
                    }

                    i--;
                }

                // Mode 2 zeroes original serials and renumbers the display serials in list order.
                controller.activity.panelController.refreshResults(2, null);   
            }
            else if(partInfo[0].equalsIgnoreCase("@fd")) {
                // Frequent folders are walked from first to last and then sorted by sortResults
                // with arguments 7 and 1 before display.
                controller.activity.searcher.searchList.clear();
                controller.activity.searcher.searchBackup.clear();
                for(int i = 0; i < EngListActivity.history.frequentFolders.size(); i++) {
                    Locale locale = Locale.getDefault();
                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = Integer.valueOf(i + 1);
                    statusText = String.format(locale, "%3d", formatArgs);

                    // "%4s" right-pads the count to four characters, so a count of 12 becomes
                    // "frequency:  12".
                    String freqStr = String.format(Locale.getDefault(), "%4s", ((CountedPath)EngListActivity.history.frequentFolders.get(i)).count);
                    String 原FN = ((CountedPath)EngListActivity.history.frequentFolders.get(i)).path;
                    freqStr = "frequency:" + freqStr;
                    Searcher4.SearchResult historyResult = new Searcher4.SearchResult(原FN, freqStr, "", "", "", null, statusText, "", "", "fo_f", null);
                    String path = ((CountedPath)EngListActivity.history.frequentFolders.get(i)).path;
                    File historyFile = new File(path);
                    if(historyFile.exists()) {
                        controller.activity.searcher.searchList.add(historyResult);
                        controller.activity.searcher.searchBackup.add(historyResult);
                    }   
                }

                BaseActivity.sortResults(controller.activity.searcher.searchList, 7, 1);
                controller.activity.panelController.refreshResults(2, null);
            }
             else if(partInfo[0].equalsIgnoreCase("@rf")) {
                // Same procedure as the recent-folder branch, but over recentFiles, with type
                // "fn_r".
                controller.activity.searcher.searchList.clear();
                controller.activity.searcher.searchBackup.clear();
                int i = EngListActivity.history.recentFiles.size() - 1;
                while(i >= 0) {
                    Object[] formatArgs;
                        Locale locale = Locale.getDefault();
                        formatArgs = new Object[1];
                        formatArgs[0] = Integer.valueOf(i + 1);
                        statusText = String.format(locale, "%3d", formatArgs);
                        StringBuilder accessText = new StringBuilder("Last access:");

                    try {
                        long curMillis = System.currentTimeMillis();
                        long timeMillisDiff = curMillis - ((PathSize)EngListActivity.history.recentFiles.get(i)).accessTime;
                        long days = timeMillisDiff / 86400000L;
                        long hours = (timeMillisDiff - 86400000L * days) / 3600000L;
                        long minutes = (timeMillisDiff - 86400000L * days - 3600000L * hours) / 60000L;
                        if(days > 0L) {
                            accessText.append(days);
                            accessText.append(" days ago");
                        }
                        else {
                            if(hours > 0L) {
                                accessText.append(hours);
                                accessText.append(" hours ago");
                            }
                            else {
                                if(minutes > 0L) {
                                    accessText.append(minutes);
                                    accessText.append(" minutes ago");
                                }      
                                else {
                                    accessText.append("less than 1 minute ago");                                    
                                }
                            }
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }

                    String 原FN = ((PathSize)EngListActivity.history.recentFiles.get(i)).path;
                    Searcher4.SearchResult historyResult = new Searcher4.SearchResult(原FN, accessText.toString(), "", "", "", null, statusText, "", "", "fn_r", null);
                    String path = ((PathSize)EngListActivity.history.recentFiles.get(i)).path;
                    File historyFile = new File(path);
                    if(historyFile.exists()) {
                        controller.activity.searcher.searchList.add(historyResult);
                        controller.activity.searcher.searchBackup.add(historyResult);
                    }

                    i--;
                }

                controller.activity.panelController.refreshResults(2, null);   
            }
            else if(partInfo[0].equalsIgnoreCase("@ff")) {
                // Same procedure as the frequent-folder branch, but over frequentFiles, with type
                // "fn_f".
                controller.activity.searcher.searchList.clear();
                controller.activity.searcher.searchBackup.clear();
                for(int i = 0; i < EngListActivity.history.frequentFiles.size(); i++) {
                    Locale locale = Locale.getDefault();
                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = Integer.valueOf(i + 1);
                    statusText = String.format(locale, "%3d", formatArgs);

                    String freqStr = String.format(Locale.getDefault(), "%4s", ((CountedPath)EngListActivity.history.frequentFiles.get(i)).count);
                    String 原FN = ((CountedPath)EngListActivity.history.frequentFiles.get(i)).path;
                    freqStr = "frequency:" + freqStr;
                    Searcher4.SearchResult historyResult = new Searcher4.SearchResult(原FN, freqStr, "", "", "", null, statusText, "", "", "fn_f", null);
                    String path = ((CountedPath)EngListActivity.history.frequentFiles.get(i)).path;
                    File historyFile = new File(path);
                    if(historyFile.exists()) {
                        controller.activity.searcher.searchList.add(historyResult);
                        controller.activity.searcher.searchBackup.add(historyResult);
                    }  
                }

                BaseActivity.sortResults(controller.activity.searcher.searchList, 7, 1);
                controller.activity.panelController.refreshResults(2, null);
            }
            else {
                // These tokens are matched with contains, so unlike the history tokens above they
                // must match case exactly.
                String[] commands = new String[]{"@v", "@a", "@z", "@d", "@i", "@p", "@e", "@du", "@la", "@s", "@t", "@m"};
                // The viewer and preview lose their current text and the viewer title is reset
                // before any other command or search runs.
                activity.viewerPanel.showBase = null;
                activity.previewPanel.showBase = null;
                activity.viewerPanel.titleView.setText(activity.getString(R.string.viewer_title));
                activity.pagerPanel.pagerAdapter.notifyDataSetChanged();
                if(Arrays.asList(commands).contains(partInfo[0])) {
                    // With the "fn" preference at 0, every listed command stops at
                    // nameIndexMessage without starting a task.
                    if(TextApp.settings.prefs.getInt("fn", 0) == 0) {
                        TextApp.showAlertDialog(activity.nameIndexMessage, activity, null, 14);
                        return;
                    }
                    // The whole split query, command token included, is passed to CommandTask,
                    // which runs in the background on a new DocSession.
                    DocSession session = new DocSession();
                    CommandTask task = new CommandTask(activity, session, partInfo);
                    task.execute(new Void[0]);
                    return;
                }

                // The "@r" token is matched case-insensitively and stripped with the spaces after
                // it.
                if(partInfo[0].equalsIgnoreCase("@r")) {
                    activity.queryText = activity.queryText.substring(partInfo[0].length()).trim();
                    activity.panelController.showAll = true;
                }
                else
                    activity.panelController.showAll = false;

                // The multi-word hint is only considered while the "help_10" preference is true,
                // which is its default.
                if(TextApp.settings.prefs.getBoolean("help_10", true)) {
                    String query = controller.activity.queryText;
                    // matches() needs the whole query to be two or more word runs separated by
                    // whitespace: "red apple" qualifies, while "red" or "red-apple" does not.
                    if((query != null) && (query.matches("^\\s*(\\w+\\s+)+\\w+"))) {
                        
                        TextApp.showMessageDialogIfEnabled("help_10", TextApp.getLocalizedString(controller.activity, R.string.multi_word_hint, new Integer[] { R.string.label_and_setting, R.string.label_and, R.string.label_or }), controller.activity, 12);
                    }
                }

                EngListActivity current = controller.activity;
                // fixSearchStr returns null for a query it rejects. Otherwise element 0 is the
                // rewritten query and element 1 names the search method.
                String[] fixedSearchCond = current.searcher.fixSearchStr(current.queryText, current.panelController.showAll);

                if(fixedSearchCond == null) {
                    TextApp.showAlertDialog(TextApp.getLocalizedString(controller.activity, R.string.bad_query), controller.activity, null, 14);
                    controller.activity.searchPanel.statusText.setText("");
                    controller.activity.searchPanel.hintText.setText("");
                }
                else {
                    // fixedQuery is stored before the method checks, so it keeps the new value
                    // even when one of the alerts below ends the search.
                    controller.activity.fixedQuery = fixedSearchCond[0];
                    String method = fixedSearchCond[1];
                    // These two method values only produce an alert pointing to settings, and the
                    // search stops with the result list unchanged.
                    if (method.equals("regex++not++stem")) {
                        TextApp.showAlertDialog(TextApp.getLocalizedString(controller.activity, R.string.regex_not_stem, new Integer[] { R.string.label_settings }), controller.activity, null, 14);
                        return;
                    }
                    if(method.equals("Proximity++not++spec")) {
                        TextApp.showAlertDialog(TextApp.getLocalizedString(controller.activity, R.string.proximity_not_stem, new Integer[] { R.string.label_settings }), controller.activity, null, 14);
                        return;
                    }
                    try {
                        // A within-results search first copies the current results into a fresh
                        // backup list; showHelpDialog can later append it back.
                        if(EngListActivity.searchWithinResults) {
                            controller.activity.searcher.searchResultBackup = new ArrayList();
                            controller.activity.searcher.searchResultBackup.addAll(controller.activity.searcher.searchList);
                        }

                        // The shown list is cleared before any search task runs; the tasks then
                        // add their matches to this same list.
                        controller.activity.searcher.searchList.clear();
                        // Every method except "simple++grep" is handed to IndexSearchTask, which
                        // holds the activity weakly, and this method ends here.
                        if(!method.equals("simple++grep")) {
                            EngListActivity target = controller.activity;
                            IndexSearchTask searchTask = new IndexSearchTask();
                            searchTask.activityRef = new WeakReference(target);
                            searchTask.execute(new String[0]);
                            return;
                        }
                        // statusText is reused to hold the first character in fixedQuery that
                        // belongs to the quoted character set, or "" when none is present.
                        statusText = controller.activity.fixedQuery;

                        Matcher matcher = Pattern.compile("[" + Pattern.quote(".*^$*+?\\[\\]{}()|") + "]").matcher(statusText);
                        if(matcher.find()) {
                            statusText = matcher.group();
                        }
                        else {
                            statusText = "";
                        }

                        // For "a+b" the match is "+", and the grep hint naming that character is
                        // shown if "help_14" allows it.
                        if(!statusText.equals("")) {
                            TextApp.showMessageDialogIfEnabled("help_14", TextApp.getLocalizedString(controller.activity, R.string.grep_hint, new Serializable[] { statusText, Integer.valueOf(R.string.label_and), Integer.valueOf(R.string.label_or) }), controller.activity, 12);
                        }

                        // Only a query wrapped in slashes starts a grep: "/ab.c/" passes "ab.c" to
                        // SearchTask as its single query.
                        Matcher slashMatcher = Pattern.compile("^\\s*/(.+)/\\s*$").matcher(controller.activity.fixedQuery);
                        if(slashMatcher.find()) {
                            SearchTask grepTask = new SearchTask(controller.activity);
                            grepTask.execute(new String[] { slashMatcher.group(1) });
                            return;
                        }
                    }
                    catch(Exception e) {
                        // Any exception in the backup, clear or grep steps reports zero results
                        // through the controller.
                        controller.updateResults(0);
                    }
                }
            }
        }
    }

    }
