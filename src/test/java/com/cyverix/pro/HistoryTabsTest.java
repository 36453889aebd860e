/*
 * Covers the search screen's history commands, favourites and result tabs, and checks that each
 * survives App.restart. Before every test, two text files are written under docs, an empty archive
 * folder is made, and docs is indexed. Rows are acted on through their type_change button, which
 * opens a menu dialog. The commands "@rf", "@ff", "@rd" and "@fd" are typed as searches, and their
 * rows are compared as "path|title" lines.
 */
package com.cyverix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Recent and frequent files and folders, favourites and result tabs, kept over a restart. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabsTest {
    /**
     * Reassigned after each App.restart so the helpers always act on the live activity.
     */
    private EngListActivity screen;
    private File docs;
    private File archive;

    @Before
    public void indexFiles() throws Exception {
        docs = new File(TextApp.settings.storageRoots[0], "docs");
        archive = new File(TextApp.settings.storageRoots[0], "archive");
        // archive holds no files and is outside docs; the tests reach it by searching its name.
        archive.mkdirs();
        Fixtures.text(docs, "memo.txt", "quarterly memo text");
        Fixtures.text(docs, "notes.txt", "budget notes");
        screen = App.launch(EngListActivity.class);
        App.buildIndex(screen, docs);
    }

    private void tapMenuItem(String rowName, int item) {
        List<Searcher4.SearchResult> rows = screen.searcher.searchList;
        // The row index is searched by file name; if no row matches, rows.get runs past the end
        // and the test fails with an exception.
        int row = 0;
        while (!new File(rows.get(row).fileName).getName().equals(rowName)) row++;
        ListView list = screen.resultListFragment.getListView();
        // A fresh row view is built from the adapter for that position instead of being looked up
        // among the list's children; its type_change button opens the row menu.
        list.getAdapter().getView(row, null, list).findViewById(R.id.type_change).performClick();
        App.idle();
        // The menu just opened is the latest dialog, and item is a view id inside it, not a list
        // position.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(item).performClick();
        App.idle();
    }

    /** Makes the listed folder rowName a favourite under the name typed. */
    private void addFavourite(String rowName, String name) {
        // The rename_favorite item opens a dialog whose custom view's first child is the name
        // field.
        tapMenuItem(rowName, R.id.rename_favorite);
        ((EditText) ((android.view.ViewGroup) App.dialog().findViewById(android.R.id.custom)).getChildAt(0)).setText(name);
        App.pressOk();
    }

    /** The rows a history command lists, as "path|second column". */
    private String listed(String command) {
        App.search(screen, command);
        // A history listing must leave searchList and searchBackup the same size, so nothing in it
        // is filtered.
        assertEquals(screen.searcher.searchList.size(), screen.searcher.searchBackup.size());
        StringBuilder rows = new StringBuilder();
        for (Searcher4.SearchResult r : screen.searcher.searchList) rows.append(r.fileName).append('|').append(r.title).append('\n');
        return rows.toString();
    }

    @Test
    public void openedFilesAndFoldersAreListedAfterARestart() {
        File memo = new File(docs, "memo.txt");
        App.search(screen, "quarterly");
        tapMenuItem("memo.txt", R.id.open_file);
        tapMenuItem("memo.txt", R.id.open_file);
        App.search(screen, "archive");
        tapMenuItem("archive", R.id.open_file);

        // memo.txt was opened twice and archive once, so the frequent lists read 2 and 1 while
        // both recent lists show the same access text.
        assertEquals(memo + "|Last access:less than 1 minute ago\n", listed("@rf"));
        assertEquals(memo + "|frequency:   2\n", listed("@ff"));
        assertEquals(archive + "|Last access:less than 1 minute ago\n", listed("@rd"));
        assertEquals(archive + "|frequency:   1\n", listed("@fd"));

        screen = App.restart(EngListActivity.class);
        // The saved queries come back newest first: "archive" was searched after "quarterly".
        assertEquals("archive", screen.searchPanel.itemNames[0]);
        assertEquals("quarterly", screen.searchPanel.itemNames[1]);
        assertEquals(memo + "|frequency:   2\n", listed("@ff"));
        assertEquals(archive + "|Last access:less than 1 minute ago\n", listed("@rd"));
    }

    @Test
    public void aFavouriteFolderIsListedUntilRemoved() {
        App.search(screen, "archive");
        addFavourite("archive", "old papers");

        screen = App.restart(EngListActivity.class);
        screen.searchPanel.favoriteButton.performClick();
        App.idle();
        assertEquals(1, screen.searcher.searchList.size());
        assertEquals("old papers", screen.searcher.searchList.get(0).title);

        // On a folder that is already a favourite, the same menu item removes it at once, with no
        // dialog.
        tapMenuItem("archive", R.id.rename_favorite);
        assertTrue(screen.searcher.searchList.isEmpty());
        screen = App.restart(EngListActivity.class);
        screen.searchPanel.favoriteButton.performClick();
        App.idle();
        assertTrue(screen.searcher.searchList.isEmpty());
    }

    @Test
    public void aFavouriteWithAnEmptyNameIsListed() {
        App.search(screen, "archive");
        addFavourite("archive", "");
        screen.searchPanel.favoriteButton.performClick();
        App.idle();
        // A favourite saved with an empty name is still listed by its path.
        assertEquals(archive.getPath(), screen.searcher.searchList.get(0).fileName);
        App.search(screen, "quarterly");
        // The favourite does not leak into an ordinary search: "quarterly" still gives its one
        // file.
        assertEquals(1, screen.searcher.searchList.size());
    }

    @Test
    public void tabsKeepTheirQueriesAndResults() {
        App.search(screen, "quarterly");
        // Status and summary lines are kept so the check after switching tabs can compare them as
        // one string.
        String quarterlyLines = screen.searchPanel.statusText.getText() + "|" + screen.searchPanel.summaryText.getText();
        screen.searchPanel.detailText.performClick();
        // The neutral button of the tab dialog opens a second tab, so the next search lands there
        // and the counter reads 2/2.
        App.press(DialogInterface.BUTTON_NEUTRAL);
        App.search(screen, "notes");
        assertEquals("2/2", screen.searchPanel.detailText.getText().toString());
        String budgetLines = screen.searchPanel.statusText.getText() + "|" + screen.searchPanel.summaryText.getText();

        screen.searchPanel.detailText.performClick();
        ListView tabs = App.dialog().getListView();
        TextView first = (TextView) tabs.getAdapter().getView(0, null, tabs);
        assertTrue(first.getText().toString().startsWith("1. quarterly"));
        // Index 0 of getCompoundDrawables is the left drawable, which the first tab row must
        // carry.
        assertNotNull(first.getCompoundDrawables()[0]);
        shadowOf(App.dialog()).clickOnItem(0);
        App.idle();
        assertEquals("quarterly", screen.searchPanel.searchInput.getText().toString());
        assertEquals("memo.txt", screen.searcher.searchList.get(0).fileName);
        assertEquals("1/2", screen.searchPanel.detailText.getText().toString());
        // Switching back restores the tab's query, its results, its 1/2 counter and its status
        // lines exactly.
        assertEquals(quarterlyLines, screen.searchPanel.statusText.getText() + "|" + screen.searchPanel.summaryText.getText());

        screen.searchPanel.detailText.performClick();
        // Picking the second tab before the restart makes it the current tab, which the restart
        // restores with its query, results and lines.
        shadowOf(App.dialog()).clickOnItem(1);
        App.idle();
        screen = App.restart(EngListActivity.class);
        assertEquals("notes", screen.searchPanel.searchInput.getText().toString());
        assertEquals("notes.txt", screen.searcher.searchList.get(0).fileName);
        assertEquals("2/2", screen.searchPanel.detailText.getText().toString());
        assertEquals(budgetLines, screen.searchPanel.statusText.getText() + "|" + screen.searchPanel.summaryText.getText());
    }
}
