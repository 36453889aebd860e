/*
 * Builds the advanced search dialog from four inflated pages in a ViewPager. Their controls are
 * wired to a shared SearchFormHolder that carries the activity and this session. Checkboxes start
 * from integer preferences equal to 1 and save through their listeners. Buttons go to
 * ViewClickHandler kinds, and the size and date buttons run "@s" or "@m" commands. attach is
 * separate from dialog creation: it sets the session's filter engine and result updater for an
 * EngListActivity.
 */
package app.search.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.cyverix.pro.R;
import com.cyverix.pro.index.IndexBase;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.util.ArrayList;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.search.IndexSearcher;

/**
 * The advanced search dialog, and the session the list commands run in: attach gives the commands
 * a FileSearchEngine on the file-name index (filter) and the screen that shows their results.
 */
public class DocSession extends DialogFragment {

    /** Shows a command's results, sorted by a BaseActivity.sortResults column unless it is -1. */
    public interface ResultUpdater {
        void update(int sortColumn);
    }

    /**
     * Set both by attach and again in onCreateDialog from the hosting activity.
     */
    public EngListActivity activity;
    /**
     * Built by attach; its searcher stays unassigned when the file-name index cannot be opened.
     */
    public FileSearchEngine filter;
    public ResultUpdater resultUpdater;

    /**
     * Whether path is one of the app's own data folders (text cache, indexes), which searches
     * leave out unless "dt" is set.
     */
    public static boolean isExcludedPath(String path) {
        // The trailing slash makes the folder itself match and keeps look-alike siblings out. With
        // cacheDir /d/cache, the path /d/cache gives /d/cache/ and matches, but /d/cache2/x gives
        // /d/cache2/x/ and does not.
        String p = path + "/";
        return p.startsWith(TextApp.settings.cacheDir.getPath() + "/")
                || p.startsWith(TextApp.settings.filenameIndex.getParent() + "/");
    }

    public void attach(EngListActivity activity) {
        this.activity = activity;
        // The activity itself serves as the ResultUpdater, so command results land on the search
        // screen.
        this.resultUpdater = activity;
        filter = new FileSearchEngine();
        filter.activity = activity;
        filter.index = new IndexBase();
        filter.searchState = activity.searcher;
        DirectoryReader reader = IndexBase.openReader(TextApp.settings.filenameIndex);
        // A null reader leaves the searcher as it was, so users of filter must allow for that.
        if (reader != null) filter.searcher = new IndexSearcher(reader);
    }

    public void closeDialog(boolean allowStateLoss, boolean fromOnDismiss) {
        // Dismisses only when a dialog exists, allowing state loss so that it also works after the
        // activity has saved its state.
        if (getDialog() != null) dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EngListActivity activity = (EngListActivity) requireActivity();
        this.activity = activity;
        SearchFormHolder holder = new SearchFormHolder();
        holder.activity = activity;
        holder.session = this;
        View root = activity.getLayoutInflater().inflate(R.layout.advanced_search, null);
        ArrayList<View> pages = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // Page order is fixed: 0 options, 1 types, 2 range, 3 regex. The code below reaches pages
        // by these indexes, and advanced_pages must hold at least four titles in the same order.
        int[] layouts = {R.layout.adv_options, R.layout.adv_types, R.layout.adv_range, R.layout.adv_regex};
        String[] names = getResources().getStringArray(R.array.advanced_pages);
        for (int i = 0; i < layouts.length; i++) {
            pages.add(activity.getLayoutInflater().inflate(layouts[i], null));
            titles.add(names[i]);
        }
        View options = pages.get(0);
        View range = pages.get(2);

        CheckBox contentsBox = options.findViewById(R.id.chkContents);
        // Each box is ticked only when its stored int is exactly 1, with 0 as the default.
        contentsBox.setChecked(TextApp.settings.prefs.getInt("dc", 0) == 1);
        contentsBox.setOnCheckedChangeListener(new CheckedChangeHandler(holder, 0));
        CheckBox namesBox = options.findViewById(R.id.chkNames);
        namesBox.setChecked(TextApp.settings.prefs.getInt("dn", 0) == 1);
        namesBox.setOnCheckedChangeListener(new CheckedChangeHandler(holder, 1));
        CheckBox hideHistory = options.findViewById(R.id.chkHideHistory);
        hideHistory.setChecked(TextApp.settings.prefs.getInt("search_history", 0) == 1);
        hideHistory.setOnCheckedChangeListener(new CheckedChangeHandler(holder, 2));
        CheckBox appData = options.findViewById(R.id.chkAppData);
        appData.setChecked(TextApp.settings.prefs.getInt("dt", 0) == 1);
        appData.setOnCheckedChangeListener(new AppDataCheckListener());
        options.findViewById(R.id.btnClearHistory).setOnClickListener(new ViewClickHandler(holder, 3));
        options.findViewById(R.id.btnPresets).setOnClickListener(new ViewClickHandler(holder, 1));
        options.findViewById(R.id.btnSort).setOnClickListener(new ViewClickHandler(holder, 2));

        String selected = TextApp.settings.prefs.getString("type_select", "");
        for (int i = 0; i < holder.typeBoxes.length; i++) {
            // These type boxes are created in code rather than found in a layout.
            holder.typeBoxes[i] = new CheckBox(activity);
            // A type is ticked when its index appears wrapped in commas. With "0,3," the test
            // string is ",0,3,", so boxes 0 and 3 are ticked; the last index needs a trailing
            // comma to match.
            holder.typeBoxes[i].setChecked(("," + selected).contains("," + i + ","));
        }
        pages.get(1).findViewById(R.id.btnTypes).setOnClickListener(new ViewClickHandler(holder, 0));

        holder.primarySpinner = range.findViewById(R.id.sizeUnit);
        holder.primarySpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.size_units, android.R.layout.simple_spinner_dropdown_item));
        holder.secondarySpinner = range.findViewById(R.id.timeUnit);
        holder.secondarySpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.time_units, android.R.layout.simple_spinner_dropdown_item));
        // MB and days to begin with.
        range.post(new SelectionResetTask(holder, 0));
        range.post(new SelectionResetTask(holder, 1));
        // Codes are picked by spinner position, so size_units must list four units and time_units
        // six, in these orders. With From 1, To 10 and the third size unit, the command is "@s 1
        // 10 m".
        String[] sizeCodes = {"b", "k", "m", "g"};
        String[] timeCodes = {"mi", "h", "d", "w", "mo", "y"};
        range.findViewById(R.id.btnBySize).setOnClickListener(v -> holder.runCommand("@s " + SearchFormHolder.text(range, R.id.sizeFrom)
                + " " + SearchFormHolder.text(range, R.id.sizeTo) + " " + sizeCodes[holder.primarySpinner.getSelectedItemPosition()]));
        range.findViewById(R.id.btnByDate).setOnClickListener(v -> holder.runCommand("@m " + SearchFormHolder.text(range, R.id.timeFrom)
                + " " + SearchFormHolder.text(range, R.id.timeTo) + " " + timeCodes[holder.secondarySpinner.getSelectedItemPosition()]));

        holder.regexInput = pages.get(3).findViewById(R.id.regexInput);
        // A second engine for the regex page; only its activity is set here, unlike the filter
        // built in attach.
        holder.searchEngine = new FileSearchEngine();
        holder.searchEngine.activity = activity;
        pages.get(3).findViewById(R.id.btnRegex).setOnClickListener(new ViewClickHandler(holder, 4));

        holder.pager = root.findViewById(R.id.advancedPager);
        holder.pager.setAdapter(new PageAdapter(pages, titles));
        holder.pager.addOnPageChangeListener(new PageChangeHandler(holder, holder.pager));
        root.findViewById(R.id.btnSectionTypes).setOnClickListener(new ViewClickHandler(holder, 5));
        root.findViewById(R.id.btnSectionRange).setOnClickListener(new ViewClickHandler(holder, 6));
        root.findViewById(R.id.btnSectionRegex).setOnClickListener(new ViewClickHandler(holder, 7));
        // Only a Close button is added, because the search actions all live on the pages.
        return new AlertDialog.Builder(activity).setTitle(R.string.advanced_search).setView(root)
                .setNegativeButton(R.string.close, null).create();
    }
}
