/*
 * Drives the search screen with list commands typed into the search box, with the advanced search
 * dialog and with the filter presets, and checks which of seven indexed files each one lists.
 * Before each test, setup writes the same files into one folder under the first storage root, sets
 * their modification times, launches the activity and builds the index over that folder. Results
 * are read either as a set of names through App.listed or straight from screen.searcher.searchList
 * and the settings prefs.
 */
package com.cyverix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.search.ui.PageAdapter;

/** The search box's list commands, the advanced search dialog and the filter presets. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    private EngListActivity screen;
    private File dir;
    /**
     * All seven fixture files, old.txt included; one test sorts this list in place by size.
     */
    private final List<File> files = new ArrayList<>();

    @Before
    public void indexFiles() throws Exception {
        // Registers MediaStoreFiles under the MediaStore authority, so content queries the app
        // sends to that authority reach it during the test.
        Robolectric.setupContentProvider(MediaStoreFiles.class, MediaStore.AUTHORITY);
        dir = new File(TextApp.settings.storageRoots[0], "mixed");
        files.add(Fixtures.text(dir, "a.txt", "photo album list"));
        files.add(Fixtures.text(dir, "b.txt", "photo album list"));
        // Differs from a.txt and b.txt only in the case of one letter, and the "@du" check expects
        // only a.txt and b.txt, so that difference keeps it out of the duplicates.
        files.add(Fixtures.text(dir, "c.txt", "photo album lisT"));
        File old = Fixtures.text(dir, "old.txt", "ancient notes");
        // 2 * 86400000 ms puts old.txt two days back, inside "@m 1 3 d" and outside "@m 0 10 mi".
        old.setLastModified(System.currentTimeMillis() - 2 * 86400000L);
        files.add(old);
        files.add(Fixtures.pdf(dir, "big.pdf", "a report in a portable document"));
        // Only photo.jpg gets EXIF tags, which is what separates "@p" (photo.jpg alone) from "@i"
        // (both images).
        files.add(Fixtures.image(dir, "photo.jpg", "jpg", true));
        files.add(Fixtures.image(dir, "shot.png", "png", false));
        // made a minute ago: the time range's ends are exclusive, in whole seconds
        for (File f : files) if (f != old) f.setLastModified(System.currentTimeMillis() - 60000);
        // The activity must exist before buildIndex, which takes it as an argument.
        screen = App.launch(EngListActivity.class);
        App.buildIndex(screen, dir);
    }

    @Test
    public void commandsFilterTheIndexedFiles() {
        assertEquals(Set.of("a.txt", "b.txt"), App.listed(screen, "@du"));

        // Largest first, so the first two names are the ones "@la 2" must list; the later size
        // loop does not rely on this order.
        files.sort(Comparator.comparingLong(File::length).reversed());
        assertEquals(Set.of(files.get(0).getName(), files.get(1).getName()), App.listed(screen, "@la 2"));

        // From 0 to 20 bytes: the four text files hold 13 to 16 bytes each, while the pdf and the
        // images are far larger.
        assertEquals(Set.of("a.txt", "b.txt", "c.txt", "old.txt"), App.listed(screen, "@s 0 20 b"));
        // Built from the real file lengths, since the pdf and image sizes depend on how their
        // libraries write them.
        Set<String> underOneKb = new HashSet<>();
        for (File f : files) if (f.length() <= 1024) underOneKb.add(f.getName());
        assertEquals(underOneKb, App.listed(screen, "@s 0 1 k"));

        // From 1 to 3 days: only old.txt, set two days back; all others are one minute old.
        assertEquals(Set.of("old.txt"), App.listed(screen, "@m 1 3 d"));
        assertEquals(Set.of("a.txt", "b.txt", "c.txt", "big.pdf", "photo.jpg", "shot.png"), App.listed(screen, "@m 0 10 mi"));

        // "@e" takes a list of extensions, and "@d" is expected to give the same set of text and
        // pdf files.
        assertEquals(Set.of("a.txt", "b.txt", "c.txt", "old.txt", "big.pdf"), App.listed(screen, "@e pdf txt"));
        assertEquals(Set.of("a.txt", "b.txt", "c.txt", "old.txt", "big.pdf"), App.listed(screen, "@d"));
        assertEquals(Set.of("photo.jpg", "shot.png"), App.listed(screen, "@i"));
        assertEquals(Set.of("photo.jpg"), App.listed(screen, "@p"));
        assertEquals(Set.of("a.txt", "b.txt", "c.txt", "old.txt"), App.listed(screen, "@t"));
    }

    @Test
    public void badParametersAreRefused() {
        // A non-numeric count, a fractional size, an unknown time unit and "@e" with no extension;
        // each must raise the same alert, and OK dismisses it before the next try.
        for (String bad : new String[]{"@la x", "@s 1.5 2 k", "@m 1 2 parsecs", "@e"}) {
            App.search(screen, bad);
            assertEquals(bad, "Parameter error!", App.alertText());
            App.pressOk();
        }
    }

    /**
     * Opens the advanced dialog through the filter button each call, so every page view comes from
     * a freshly shown dialog.
     */
    private View advancedPage(int page) {
        screen.searchPanel.filterButton.performClick();
        App.idle();
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("advanced")).getDialog();
        ViewPager pager = dialog.findViewById(R.id.advancedPager);
        return (View) ((PageAdapter) pager.getAdapter()).pages.get(page);
    }

    @Test
    public void advancedDialogChoosesWhatIsSearchedAndIsKept() {
        ((CheckBox) advancedPage(0).findViewById(R.id.chkNames)).setChecked(false);
        // With names off, "photo" matches only file contents, so photo.jpg, which has it only in
        // its name, drops out.
        assertEquals(Set.of("a.txt", "b.txt", "c.txt"), App.listed(screen, "photo"));
        CheckBox contents = advancedPage(0).findViewById(R.id.chkContents);
        // A reopened dialog still shows contents checked, so the choice outlives the dialog.
        assertTrue(contents.isChecked());
        contents.setChecked(false);
        ((CheckBox) advancedPage(0).findViewById(R.id.chkNames)).setChecked(true);
        ((CheckBox) advancedPage(0).findViewById(R.id.chkHideHistory)).setChecked(true);
        // Hiding history is expected to shrink the search box's drop-down to zero height.
        assertEquals(0, screen.searchPanel.searchInput.getDropDownHeight());
        assertEquals(Set.of("photo.jpg"), App.listed(screen, "photo"));

        // From 1 to 3 in the unit at spinner position 2 must select old.txt alone, as the asserts
        // below require.
        View range = advancedPage(2);
        ((EditText) range.findViewById(R.id.timeFrom)).setText("1");
        ((EditText) range.findViewById(R.id.timeTo)).setText("3");
        ((Spinner) range.findViewById(R.id.timeUnit)).setSelection(2);
        range.findViewById(R.id.btnByDate).performClick();
        App.idle();
        assertEquals("old.txt", screen.searcher.searchList.get(0).fileName);
        assertEquals(1, screen.searcher.searchList.size());

        // Checking cb5 is stored as "4," under "type_select" and reruns the search, leaving only
        // the two images.
        advancedPage(1).findViewById(R.id.btnTypes).performClick();
        ((CheckBox) App.dialog().findViewById(R.id.cb5)).setChecked(true);
        App.pressOk();
        assertEquals("4,", TextApp.settings.prefs.getString("type_select", ""));
        Set<String> names = new HashSet<>();
        for (Searcher4.SearchResult r : screen.searcher.searchList) names.add(r.fileName);
        assertEquals(Set.of("photo.jpg", "shot.png"), names);
    }

    @Test
    public void aPresetWithASizeRangeFiltersTheNextSearch() {
        // Saves a preset of 0 to 100 in the unit at spinner position 0 under the name "small",
        // typed into the name prompt that presetSave opens.
        advancedPage(0).findViewById(R.id.btnPresets).performClick();
        App.idle();
        Dialog form = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("presets")).getDialog();
        ((EditText) form.findViewById(R.id.minSizeEdit)).setText("0");
        ((EditText) form.findViewById(R.id.maxSizeEdit)).setText("100");
        ((Spinner) form.findViewById(R.id.sizeUnitSpinner)).setSelection(0);
        ((CheckBox) form.findViewById(R.id.saveCheck)).setChecked(true);
        form.findViewById(R.id.presetSave).performClick();
        ((EditText) ((android.view.ViewGroup) App.dialog().findViewById(android.R.id.custom)).getChildAt(0)).setText("small");
        App.press(DialogInterface.BUTTON_POSITIVE);
        form.dismiss();

        // The preset stays in force after its form closes: the images, whose names match "photo",
        // exceed 100 and are left out.
        assertEquals(Set.of("a.txt", "b.txt", "c.txt"), App.listed(screen, "photo"));
    }
}
