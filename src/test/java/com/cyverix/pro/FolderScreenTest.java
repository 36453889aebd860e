/*
 * Drives the folder screen under Robolectric, reached from the search screen's menu. Each test
 * writes text files under the first storage root, launches the search screen and opens the folder
 * screen. It then adds index, include or exclude folders and presses build, update or delete,
 * confirming each with OK. Results are read back through the search screen's searcher list, the
 * folder screen's status text, and the settings' index file and preferences. The helpers keep the
 * order the screens need: a button tap, then a dialog item, then following the activity that tap
 * started.
 */
package com.cyverix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.MainActivity;
import com.cyverix.pro.main.SetDirActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The folder screen reached from the search screen's menu: folders, build, update, delete. */
@RunWith(RobolectricTestRunner.class)
public class FolderScreenTest {

    /**
     * Collects the current results' file names into a set, so the assertions ignore row order and
     * duplicate rows.
     */
    private static Set<String> names(EngListActivity screen) {
        Set<String> names = new HashSet<>();
        for (Searcher4.SearchResult r : screen.searcher.searchList) names.add(r.fileName);
        return names;
    }

    /** The folder screen, from the search screen's menu. */
    private static SetDirActivity openFolders(EngListActivity screen) {
        // The menu button opens a dialog whose first item starts the folder screen, and App.follow
        // returns the activity that tap started.
        screen.searchPanel.menuButton.performClick();
        shadowOf(App.dialog()).clickOnItem(0);
        return App.follow(screen, SetDirActivity.class);
    }

    /** Taps an add button, the first storage, then the folders of path. */
    private static void addFolder(SetDirActivity folders, int button, String... path) {
        // The add button opens a storage choice; item 0 is the first storage, the same root the
        // tests write their fixtures under, and chooseFolder then walks down the given folder
        // names.
        folders.findViewById(button).performClick();
        shadowOf(App.dialog()).clickOnItem(0);
        App.chooseFolder(path);
    }

    @Test
    public void chooseFoldersBuildUpdateAndDelete() throws Exception {
        File root = new File(TextApp.settings.storageRoots[0]);
        Fixtures.text(root, "Work/plan.txt", "quarterly budget plan");
        Fixtures.text(root, "Work/sub/notes.txt", "budget notes in a sub-folder");
        Fixtures.text(root, "Private/diary.txt", "private budget diary");
        EngListActivity screen = App.launch(EngListActivity.class);
        SetDirActivity folders = openFolders(screen);

        addFolder(folders, R.id.addIndexDir, "Work");
        addFolder(folders, R.id.addIndexDir, "Private");
        // Private is both an index folder and an exclude folder, so the index list holds two rows
        // (Work, Private) and the exclude list one.
        addFolder(folders, R.id.addExcludeDir, "Private");
        assertEquals(2, ((LinearLayout) folders.findViewById(R.id.indexDirs)).getChildCount());
        // Each exclude row is a LinearLayout whose first child TextView shows the folder's full
        // path under the root.
        assertEquals(new File(root, "Private").getPath(),
                ((TextView) ((LinearLayout) ((LinearLayout) folders.findViewById(R.id.excludeDirs)).getChildAt(0)).getChildAt(0)).getText().toString());

        folders.findViewById(R.id.buildIndex).performClick();
        App.pressOk();
        String status = folders.statusText.getText().toString();
        // Total:3 counts plan.txt, notes.txt found in Work's sub-folder, and diary.txt; startsWith
        // is used because the status text goes on after the error count.
        assertTrue(status, status.startsWith(folders.getString(R.string.index_completed) + "(Total:3 Error:0"));

        App.search(screen, "budget");
        assertEquals(Set.of("plan.txt", "notes.txt", "diary.txt"), names(screen));
        // the excluded folder (named with capitals) is left out of the file-name index
        App.search(screen, "diary");
        assertEquals(Set.of("diary.txt"), names(screen));
        // The only hit for "diary" is of type "fc", even though the file's own name contains the
        // word.
        assertEquals("fc", screen.searcher.searchList.get(0).type);
        App.search(screen, "plan");
        assertTrue(names(screen).contains("plan.txt"));

        File plan = Fixtures.text(root, "Work/plan.txt", "revised forecast");
        // The timestamp is moved 5000 ms past the rewrite so the update sees a modification time
        // that differs from the one seen at build.
        plan.setLastModified(plan.lastModified() + 5000);
        folders.findViewById(R.id.updateIndex).performClick();
        App.pressOk();
        App.search(screen, "forecast");
        // Only the rewritten plan.txt holds "forecast", so the update replaced that file's
        // content.
        assertEquals(Set.of("plan.txt"), names(screen));

        folders.findViewById(R.id.deleteIndex).performClick();
        App.pressOk();
        assertEquals(folders.getString(R.string.index_deleted), folders.statusText.getText().toString());
        assertFalse(TextApp.settings.filenameIndex.exists());
        // getInt defaults to 0 here, so this passes whether delete reset the "fc" count to 0 or
        // removed the key.
        assertEquals(0, TextApp.settings.prefs.getInt("fc", 0));
    }

    @Test
    public void aNestedIncludeFolderIsReachedAndAnExcludeFolderInsideItStaysOut() throws Exception {
        File root = new File(TextApp.settings.storageRoots[0]);
        // Docs is indexed whole, Other/deep is only included, and Other/deep/Skip is excluded
        // inside it; the four other files sit at each of those boundaries.
        Fixtures.text(root, "Other/deep/inner/alpha.txt", "words");
        Fixtures.text(root, "Other/deep/Skip/beta.txt", "words");
        Fixtures.text(root, "Other/gamma.txt", "words");
        Fixtures.text(root, "Another/delta.txt", "words");
        Fixtures.text(root, "Docs/note.txt", "words");
        EngListActivity screen = App.launch(EngListActivity.class);
        SetDirActivity folders = openFolders(screen);
        addFolder(folders, R.id.addIndexDir, "Docs");
        addFolder(folders, R.id.addIncludeDir, "Other", "deep");
        addFolder(folders, R.id.addExcludeDir, "Other", "deep", "Skip");
        folders.findViewById(R.id.buildIndex).performClick();
        App.pressOk();

        assertEquals(Set.of("alpha.txt"), App.listed(screen, "alpha"));
        assertTrue(App.listed(screen, "beta").isEmpty());
        // gamma.txt lies in Other, above the included deep folder, so including a sub-folder does
        // not pull in its parent.
        assertTrue(App.listed(screen, "gamma").isEmpty());
        // delta.txt lies in Another, a folder that was never added, and is not found.
        assertTrue(App.listed(screen, "delta").isEmpty());
    }

    @Test
    public void aFileThatFailsIsReportedAndTheRunNotified() throws Exception {
        File docs = new File(TextApp.settings.storageRoots[0], "docs");
        Fixtures.text(docs, "good.txt", "readable words");
        // A .pdf that holds plain text is the one file that fails, while good.txt still counts
        // toward Total:2.
        Fixtures.text(docs, "broken.pdf", "not a pdf at all");
        EngListActivity screen = App.launch(EngListActivity.class);
        SetDirActivity folders = App.buildIndex(screen, docs);
        String status = folders.statusText.getText().toString();
        assertTrue(status, status.contains("Total:2 Error:1"));
        String report = App.alertText();
        assertTrue(report, report.contains(new File(docs, "broken.pdf").getPath()));
        android.app.NotificationManager manager = folders.getSystemService(android.app.NotificationManager.class);
        // The failed run also posts at least one notification besides the alert that lists the
        // failing path.
        assertFalse(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void backOnTheLauncherAsksToExit() {
        // The launcher's back press asks first; only after OK does the activity finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        App.pressOk();
        assertTrue(main.isFinishing());
    }
}
