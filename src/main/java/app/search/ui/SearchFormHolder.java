/*
 * Holds the advanced search dialog's views for its handlers and carries out their list actions.
 * applyTypeSelection turns the seven type checkboxes into a result list: the known kinds come
 * through the session's filter, and the other and no-extension boxes come from scanning a fresh
 * listing. runCommand instead feeds the normal search box. Both finish by closing the dialog
 * through the session.
 */
package app.search.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.commons.io.FilenameUtils;

import app.ui.FilterOption;

/**
 * The views of the advanced search dialog (DocSession) that its handlers touch. Its pages: 0 what
 * is searched, 1 list by type, 2 list by size or date, 3 regex search.
 */
public final class SearchFormHolder {
    public EngListActivity activity;
    public DocSession session;
    public FileSearchEngine searchEngine;
    public ViewPager pager;
    /** videos, audios, documents, archives, images, other types, no extension */
    public CheckBox[] typeBoxes = new CheckBox[7];
    /** Size unit (B, KB, MB, GB) and time unit (minutes ... years) of page 2. */
    public Spinner primarySpinner;
    public Spinner secondarySpinner;
    public EditText regexInput;

    /**
     * Moves the pager to that page with a smooth scroll.
     */
    public void showSection(int section) {
        pager.setCurrentItem(section, true);
    }

    /** Lists the files of the types ticked in the type dialog ("type_select"). */
    public void applyTypeSelection() {
        // With "fn" at 0 only nameIndexMessage is shown and nothing is listed.
        if (TextApp.settings.prefs.getInt("fn", 0) == 0) {
            TextApp.showAlertDialog(activity.nameIndexMessage, activity, null, 14);
            return;
        }
        // Order follows typeBoxes 0 to 4: videos, audios, documents, archives, images.
        String[][] lists = {FilterOption.vTypes, FilterOption.aTypes, FilterOption.dTypes, FilterOption.zTypes, FilterOption.iTypes};
        // Every listed extension, used below to tell the other types apart.
        ArrayList<String> known = new ArrayList<>();
        for (String[] list : lists) known.addAll(Arrays.asList(list));
        ArrayList<String> wanted = new ArrayList<>();
        for (int i = 0; i < lists.length; i++) {
            if (typeBoxes[i].isChecked()) wanted.addAll(Arrays.asList(lists[i]));
        }
        boolean other = typeBoxes[5].isChecked();
        boolean noExtension = typeBoxes[6].isChecked();
        // The session is attached before its filter is taken as the engine.
        session.attach(activity);
        searchEngine = session.filter;
        ArrayList<Searcher4.SearchResult> found = new ArrayList<>();
        // The type hits are copied out of searchList now, because the size filter below refills
        // that list.
        if (!wanted.isEmpty()) {
            searchEngine.filterByTypes(true, wanted.toArray(new String[0]));
            found.addAll(activity.searcher.searchList);
        }
        if (other || noExtension) {
            // Refills the list for the scan below; found already holds the type hits.
            searchEngine.filterBySize(0, 0, Long.MAX_VALUE);
            for (Iterator<Searcher4.SearchResult> it = activity.searcher.searchList.iterator(); it.hasNext(); ) {
                Searcher4.SearchResult r = it.next();
                // Lower-cased to match the lists; a name without a dot, such as "README", gives
                // "".
                String ext = FilenameUtils.getExtension(r.fileName).toLowerCase();
                // Folders are skipped. A file with no extension counts only when that box is
                // ticked, and one with an extension counts only when other is ticked and it is in
                // none of the five lists, e.g. "notes.xyz" but not "song.mp3"; so no file is added
                // twice.
                boolean keep = new File(r.path, r.fileName).isFile()
                        && (ext.isEmpty() ? noExtension : other && !known.contains(ext));
                if (keep) found.add(r);
            }
        }
        // The combined hits replace the list in one step; update(4) then redraws it and the dialog
        // closes.
        activity.searcher.searchList.clear();
        activity.searcher.searchList.addAll(found);
        session.resultUpdater.update(4);
        session.closeDialog(false, false);
    }

    /** Puts a list command into the search box and runs it. */
    void runCommand(String command) {
        // Setting the text and clicking the button sends the command down the same path as a typed
        // search.
        activity.searchPanel.searchInput.setText(command);
        activity.searchPanel.searchButton.performClick();
        session.closeDialog(false, false);
    }

    /**
     * Trimmed text of the view with that id under root, which must be an EditText.
     */
    static String text(View root, int id) {
        return ((EditText) root.findViewById(id)).getText().toString().trim();
    }
}
