/*
 * Exercises the menu opened from a search result row: info, rename, delete, copy, cut and paste,
 * share, open, open-with, name search, export as text, and the file browser with its folder,
 * refresh and charset conversion actions. Each test starts from a docs folder holding memo.txt and
 * page.html, indexed through the search screen, plus an empty archive folder used as a target.
 * Actions are driven by clicking views and pressing dialog buttons through App helpers, then
 * checked against the file system, the searcher's result list or the intents the activity started.
 */
package com.cyverix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.FileBrowserActivity;
import com.cyverix.pro.main.TextApp;
import com.cyverix.pro.main.WebActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A result's file menu, on files made here and found through the search screen. */
@RunWith(RobolectricTestRunner.class)
public class FileMenuTest {
    private EngListActivity screen;
    private File docs;
    private File archive;

    @Before
    public void indexFiles() throws Exception {
        // archive starts empty and serves as the paste and export target.
        docs = new File(TextApp.settings.storageRoots[0], "docs");
        archive = new File(TextApp.settings.storageRoots[0], "archive");
        archive.mkdirs();
        Fixtures.text(docs, "memo.txt", "quarterly memo text");
        Fixtures.text(docs, "page.html", "<html><body>webpage words</body></html>");
        screen = App.launch(EngListActivity.class);
        App.buildIndex(screen, docs);
    }

    /** Taps the menu button of result row and returns the menu. */
    private Dialog menuOf(int row) {
        // Builds the row's view from the adapter rather than finding it on screen, then clicks its
        // type_change button; the newest dialog is the menu it opened.
        ListView list = screen.resultListFragment.getListView();
        list.getAdapter().getView(row, null, list).findViewById(R.id.type_change).performClick();
        App.idle();
        return ShadowDialog.getLatestDialog();
    }

    private void tap(Dialog menu, int item) {
        menu.findViewById(item).performClick();
        App.idle();
    }

    /**
     * Assumes list rows follow searchList order, and fails the test when the name is absent.
     */
    private int rowOf(String name) {
        for (int i = 0; i < screen.searcher.searchList.size(); i++) {
            if (screen.searcher.searchList.get(i).fileName.equals(name)) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void infoRenameAndDelete() {
        App.search(screen, "quarterly");
        tap(menuOf(0), R.id.show_path);
        String details = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fileInfoDialogMsg3View)).getText().toString();
        // The info dialog must show both the file name and its folder path.
        assertTrue(details, details.contains("memo.txt") && details.contains(docs.getPath()));

        tap(menuOf(0), R.id.rename_basename_file);
        ((EditText) ((android.view.ViewGroup) App.dialog().findViewById(android.R.id.custom)).getChildAt(0)).setText("renamed.txt");
        App.pressOk();
        assertTrue(new File(docs, "renamed.txt").exists());
        // The result list is updated in place to the new name without another search.
        assertEquals("renamed.txt", screen.searcher.searchList.get(0).fileName);

        tap(menuOf(0), R.id.delete_file);
        App.pressOk();
        assertFalse(new File(docs, "renamed.txt").exists());
        // Deleting also removes the entry from the current results.
        assertTrue(screen.searcher.searchList.isEmpty());
    }

    @Test
    public void copyAndCutPasteIntoAFolder() throws Exception {
        App.search(screen, "quarterly");
        tap(menuOf(0), R.id.copy_file);
        App.search(screen, "archive");
        Dialog menu = menuOf(rowOf("archive"));
        // After copy_file, a folder's paste item names that folder and says it will copy.
        assertEquals("Paste into \"archive\" (copy)", ((TextView) menu.findViewById(R.id.paste_file).findViewById(R.id.menu_text)).getText().toString());
        tap(menu, R.id.paste_file);
        assertTrue(new File(archive, "memo.txt").exists());
        // A copy leaves the source in place; the move below must not.
        assertTrue(new File(docs, "memo.txt").exists());

        App.search(screen, "webpage");
        tap(menuOf(0), R.id.move_file);
        App.search(screen, "archive");
        tap(menuOf(rowOf("archive")), R.id.paste_file);
        assertTrue(new File(archive, "page.html").exists());
        assertFalse(new File(docs, "page.html").exists());
    }

    @Test
    public void pastingOverAFileInTheBrowserListsItOnce() throws Exception {
        // A second memo.txt already in archive, indexed too, so the paste below meets a name
        // clash.
        Fixtures.text(archive, "memo.txt", "older quarterly memo");
        App.buildIndex(screen, archive);
        App.search(screen, "quarterly");
        tap(menuOf(rowOf("memo.txt")), R.id.copy_file);
        tap(menuOf(0), R.id.view_in_file_manager);
        FileBrowserActivity browser = App.follow(screen, FileBrowserActivity.class);
        browser.openDirectory(archive.getPath(), null);
        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(browser, browser.pathView);
        popup.inflate(R.menu.file_browser);
        // Calls the browser's popup handler directly with the paste item, then resolves the clash
        // through btnRenameCurrent.
        new actions.ActivityActionListener(browser, 15).onMenuItemClick(popup.getMenu().findItem(R.id.menu_paste));
        App.dialog().findViewById(R.id.btnRenameCurrent).performClick();
        App.idle();

        // The archive memo.txt must hold the pasted docs text, not its older one.
        assertEquals("quarterly memo text", new String(Files.readAllBytes(new File(archive, "memo.txt").toPath()), StandardCharsets.UTF_8));
        App.search(screen, "quarterly");
        // Exactly two "quarterly" entries: the pasted-over file is not listed twice.
        assertEquals(2, screen.searcher.searchList.size());
    }

    @Test
    public void shareAndOpenUseAContentUri() {
        App.search(screen, "quarterly");
        tap(menuOf(0), R.id.share_file);
        // Sharing starts a chooser wrapping the ACTION_SEND intent, and the stream is a content:
        // URI rather than a file: one.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        tap(menuOf(0), R.id.open_file);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        // The MIME type follows the .txt extension.
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void openAsAnyTypeAndSearchForItsName() {
        App.search(screen, "quarterly");
        tap(menuOf(0), R.id.open_with);
        ShadowDialog.getLatestDialog().findViewById(R.id.non_rooted_button).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals("*/*", view.getType());
        assertEquals(2, TextApp.settings.prefs.getInt("open_with", 0));

        App.search(screen, "webpage");
        // The name prompt is prefilled with the base name without its extension, and OK puts it
        // into the search box and runs the search.
        tap(menuOf(0), R.id.fspotlight);
        assertEquals("page", ((EditText) ((android.view.ViewGroup) App.dialog().findViewById(android.R.id.custom)).getChildAt(0)).getText().toString());
        App.pressOk();
        assertEquals("page", screen.searchPanel.searchInput.getText().toString());
        assertEquals("page.html", screen.searcher.searchList.get(0).fileName);
    }

    @Test
    public void exportAsTextIntoAChosenFolder() throws Exception {
        App.search(screen, "quarterly");
        // add_included_dir exports the file's text into the chosen folder, under the same name.
        tap(menuOf(0), R.id.add_included_dir);
        App.chooseFolder("archive");
        App.pressOk();
        assertEquals("quarterly memo text", new String(Files.readAllBytes(new File(archive, "memo.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void htmlOpensInTheWebViewAndFolderInTheBrowser() throws Exception {
        App.search(screen, "webpage");
        tap(menuOf(0), R.id.open_file);
        Intent web = shadowOf(screen).getNextStartedActivity();
        // HTML opens in WebActivity, which gets the file path as the "html_file" extra, not
        // through an outside viewer.
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(new File(docs, "page.html").getPath(), web.getStringExtra("html_file"));

        tap(menuOf(0), R.id.view_in_file_manager);
        FileBrowserActivity browser = App.follow(screen, FileBrowserActivity.class);
        // The browser opens on the file's folder, listing its two files.
        assertEquals(docs.getPath(), browser.pathView.getText().toString());
        assertEquals(2, browser.searcher.searchList.size());

        // Up from the storage root reaches a "<Home>" entry whose list starts with that root.
        browser.findViewById(R.id.upButton).performClick();
        assertEquals(TextApp.settings.storageRoots[0], browser.pathView.getText().toString());
        browser.findViewById(R.id.upButton).performClick();
        assertEquals("<Home>", browser.pathView.getText().toString());
        assertEquals(TextApp.settings.storageRoots[0], browser.searcher.searchList.get(0).fileName);

        browser.openDirectory(docs.getPath(), null);
        // the browser's popup menu, and its handler for "new folder"
        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(browser, browser.pathView);
        popup.inflate(R.menu.file_browser);
        new actions.ActivityActionListener(browser, 15).onMenuItemClick(popup.getMenu().findItem(R.id.menu_new_folder));
        ((EditText) ((android.view.ViewGroup) App.dialog().findViewById(android.R.id.custom)).getChildAt(0)).setText("made");
        App.pressOk();
        assertTrue(new File(docs, "made").isDirectory());
        // The new folder shows at once; one made outside the app appears only after refresh.
        assertEquals(3, browser.searcher.searchList.size());
        new File(docs, "made2").mkdir();
        browser.findViewById(R.id.refreshButton).performClick();
        assertEquals(4, browser.searcher.searchList.size());

        // the charset dialog, then converting the listed text files
        File lines = Fixtures.text(docs, "lines.txt", "caf\u00e9\nnext");
        // Refresh so lines.txt is listed, since conversion works on the listed text files.
        browser.findViewById(R.id.refreshButton).performClick();
        new actions.ActivityActionListener(browser, 15).onMenuItemClick(popup.getMenu().findItem(R.id.menu_charset));
        ((android.widget.Spinner) App.dialog().findViewById(R.id.charset)).setSelection(2);
        ((android.widget.Spinner) App.dialog().findViewById(R.id.new_line)).setSelection(1);
        App.pressOk();
        new actions.ActivityActionListener(browser, 15).onMenuItemClick(popup.getMenu().findItem(R.id.menu_convert));
        // Charset position 2 and newline position 1 must leave é as one byte and turn the newline
        // into CRLF, read back as ISO-8859-1.
        assertEquals("caf\u00e9\r\nnext", new String(Files.readAllBytes(lines.toPath()), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void aVanishedFileDropsOut() {
        App.search(screen, "quarterly");
        // The file vanishes behind the index; opening its menu must raise the "disappeared" alert
        // with its path, and the next search drops it.
        assertTrue(new File(docs, "memo.txt").delete());
        menuOf(0);
        assertTrue(App.shownAlerts().contains(new File(docs, "memo.txt") + ":" + screen.getString(R.string.disappeared)));
        App.search(screen, "quarterly");
        assertTrue(screen.searcher.searchList.isEmpty());
    }
}
