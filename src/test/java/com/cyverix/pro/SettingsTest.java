/*
 * Drives the settings screen opened from the search screen and checks each setting where the app
 * reads it: summaries, which files an index takes in, result count and sentence length, the
 * analyzer choice, prefix length, cache clearing, storage moves, the text size field and settings
 * import. Each test starts with four files in the docs folder of the first storage root and a
 * launched search screen, but no index. openSettings() must run before back() or returnResult(),
 * because it sets the settings field they use. change() and pickStore() act on the fragment that
 * openSettings() returns.
 */
package com.cyverix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.cyverix.pro.main.AboutActivity;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.PopupDetailActivity;
import com.cyverix.pro.main.SetDirActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The settings screen, from the search screen: each setting where the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private EngListActivity screen;
    private File docs;
    /**
     * Replaced on each openSettings() call, so back() and returnResult() always act on the
     * settings screen opened last.
     */
    private PopupDetailActivity settings;

    @Before
    public void makeFiles() throws Exception {
        // Each test gets fresh files and a fresh search screen but builds the index itself, so a
        // test can change the file types first.
        docs = new File(TextApp.settings.storageRoots[0], "docs");
        Fixtures.text(docs, "a.txt", "a quiet river bank in the morning light");
        Fixtures.text(docs, "b.txt", "river stones");
        Fixtures.text(docs, "notes.md", "markdown river notes");
        Fixtures.pdf(docs, "r.pdf", "river report");
        screen = App.launch(EngListActivity.class);
    }

    private PreferenceFragmentCompat openSettings() {
        screen.searchPanel.settingsButton.performClick();
        settings = App.follow(screen, PopupDetailActivity.class);
        // The preferences are the fragment hosted in the activity's content view; if none is
        // there, every later findPreference call fails.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Sets a preference as its dialog or checkbox does: the listener first, then the value. */
    private void change(PreferenceFragmentCompat fragment, String key, Object value) {
        Preference pref = fragment.findPreference(key);
        // callChangeListener gives false when the listener refuses the value, so a refused value
        // fails the test here instead of being stored by the next line.
        assertTrue(pref.callChangeListener(value));
        // Only text and checkbox preferences are handled; any other kind throws ClassCastException
        // on the cast.
        if (pref instanceof EditTextPreference) ((EditTextPreference) pref).setText((String) value);
        else ((CheckBoxPreference) pref).setChecked((Boolean) value);
    }

    private String summary(PreferenceFragmentCompat fragment, String key) {
        // String.valueOf turns a missing summary into the text null, so a comparison fails instead
        // of throwing.
        return String.valueOf(fragment.findPreference(key).getSummary());
    }

    /** Back from the settings, with their result handed to the search screen. */
    private void back() {
        settings.onBackPressed();
        // Idling runs the work the back press posted, such as finishing the activity and any alert
        // it shows.
        App.idle();
    }

    private void returnResult() {
        Intent started = new Intent(screen, PopupDetailActivity.class);
        // receiveResult passes the result code and data set by the settings activity to the search
        // screen's onActivityResult, matched to the start request through this intent.
        shadowOf(screen).receiveResult(started, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        App.idle();
    }

    /** Taps the storage setting key, then entry of its storage list. */
    private void pickStore(PreferenceFragmentCompat prefs, String key, int entry) {
        // Entry 0 is the storage the files are on now; entry 1 exists only after storageRoots has
        // been given a second root.
        prefs.findPreference(key).performClick();
        App.idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        App.idle();
    }

    @Test
    public void summariesAndTheSettingsThatSearchAndIndexRead() {
        PreferenceFragmentCompat prefs = openSettings();
        // These are the defaults before any change: at most 1000 results, a cache size shown
        // through cachefile_info_summary with 100, only the txt extension, and the stemming
        // analyzer.
        assertEquals("1000", summary(prefs, "result_cnt"));
        assertEquals(settings.getString(R.string.cachefile_info_summary, "100"), summary(prefs, "file_size"));
        assertTrue(summary(prefs, "txt_ext").endsWith("[txt]"));
        assertEquals("stemming", summary(prefs, "default_analyzer"));

        change(prefs, "txt_ext", "txt,md");
        change(prefs, "txt_indexFileType", "pdf");
        assertTrue(summary(prefs, "txt_ext").endsWith("[txt,md]"));
        assertTrue(summary(prefs, "txt_indexFileType").endsWith("[pdf]"));
        // Leaving the settings finishes their activity, and the index is built only after that, so
        // it uses the new extensions.
        back();
        assertTrue(settings.isFinishing());
        App.buildIndex(screen, docs);
        // notes.md now comes in through the md extension, while r.pdf is not listed under these
        // settings.
        assertEquals(Set.of("a.txt", "b.txt", "notes.md"), App.listed(screen, "river"));

        prefs = openSettings();
        change(prefs, "result_cnt", "1");
        // A brief of up to 10 characters around the hit: the viewer's first brief is then checked
        // to be at most "river" plus 10, that is 5 + 10 = 15 characters.
        change(prefs, "sent_length", "10");
        assertEquals("1", summary(prefs, "result_cnt"));
        back();
        // Three files hold river, but only one row is listed because result_cnt is 1.
        assertEquals(1, App.listed(screen, "river").size());
        screen.resultListFragment.getListView().performItemClick(null, 0, 0);
        App.idle();
        assertTrue(screen.viewerPanel.showBase.briefString[0].length() <= "river".length() + 10);
    }

    @Test
    public void standardOnlySwitchesTheAnalyzerAndAsksForANewIndex() {
        // The index is built first, so changing the analyzer leaves an index made with the old
        // one, and the prog36 alert follows.
        App.buildIndex(screen, docs);
        PreferenceFragmentCompat prefs = openSettings();
        change(prefs, "stemming", false);
        // Unticking stemming ticks standard on its own and stores analyzer "0", which the search
        // screen shows as STD.
        assertTrue(((CheckBoxPreference) prefs.findPreference("standard")).isChecked());
        assertEquals("0", TextApp.settings.prefs.getString("default_analyzer", ""));
        back();
        assertEquals(settings.getString(R.string.prog36), App.alertText());
        App.pressOk();
        // The mode label is checked only after the settings result has reached the search screen.
        returnResult();
        assertEquals("STD", screen.searchPanel.modeLabel.getText().toString());

        // Confirming the alert started SetDirActivity from the search screen; its build button and
        // another OK rebuild the index with the standard analyzer.
        SetDirActivity setDir = App.follow(screen, SetDirActivity.class);
        setDir.findViewById(R.id.buildIndex).performClick();
        App.pressOk();
        App.idle();
        // The standard index matches the prefix riv in all three files; notes.md is absent because
        // md is not one of this test's extensions.
        assertEquals(Set.of("a.txt", "b.txt", "r.pdf"), App.listed(screen, "riv"));
        prefs = openSettings();
        change(prefs, "prefix_cnt", "4");
        back();
        // With prefix_cnt at 4, the three-letter query riv lists nothing.
        assertTrue(App.listed(screen, "riv").isEmpty());
    }

    @Test
    public void clearCacheAndAbout() {
        App.buildIndex(screen, docs);
        // Building the index fills the cache folder, so its deletion through the cache setting and
        // OK can be checked.
        assertTrue(TextApp.settings.cacheDir.exists());
        PreferenceFragmentCompat prefs = openSettings();
        prefs.findPreference("cache").performClick();
        App.pressOk();
        assertFalse(TextApp.settings.cacheDir.exists());

        // The fragment is still usable after the clear, and About opens from the settings
        // activity, not from the search screen.
        prefs.findPreference("about").performClick();
        AboutActivity about = App.follow(settings, AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.aboutText)).getText().toString().contains("1.0"));
    }

    @Test
    public void indexAndCacheMoveToAnotherStorage() {
        App.buildIndex(screen, docs);
        // Kept so the test can check that the old index folder is removed and not left behind
        // after the move.
        File oldIndex = TextApp.settings.filenameIndex;
        // a second volume, as a memory card gives one (the host has only one)
        String secondRoot = ShadowEnvironment.addExternalDir("card").getPath();
        // storageRoots gets two entries so the storage list offers entry 1; the first root still
        // holds docs.
        TextApp.settings.storageRoots = new String[]{TextApp.settings.storageRoots[0], secondRoot};

        PreferenceFragmentCompat prefs = openSettings();
        pickStore(prefs, "sdcard1", 1);
        // The move happens on the pick, before the OK: the old index is gone and the lemmIndex
        // folder on the new root already has files.
        assertFalse(oldIndex.exists());
        assertTrue(TextApp.settings.filenameIndex.getPath().startsWith(secondRoot));
        assertTrue(TextApp.settings.lemmIndex.list().length > 0);
        App.pressOk();
        // The moved index still answers the search with the same three files.
        assertEquals(Set.of("a.txt", "b.txt", "r.pdf"), App.listed(screen, "river"));

        File oldCache = TextApp.settings.cacheDir;
        assertTrue(oldCache.list().length > 0);
        // The same fragment moves the cache through sdcard2; the cache has contents after the
        // searches, and they arrive on the second root.
        pickStore(prefs, "sdcard2", 1);
        assertFalse(oldCache.exists());
        assertTrue(TextApp.settings.cacheDir.getPath().startsWith(secondRoot));
        assertTrue(TextApp.settings.cacheDir.list().length > 0);
    }

    @Test
    public void theTextSizeTakesDigitsOnly() {
        App.buildIndex(screen, docs);
        PreferenceFragmentCompat prefs = openSettings();
        prefs.findPreference("font_eng_list").performClick();
        App.idle();
        EditText size = ShadowDialog.getLatestDialog().findViewById(android.R.id.edit);
        size.setText("");
        // The digits-only field drops A and takes 1 and 6, which gives 16.
        for (int key : new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_6}) {
            size.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals("16", summary(prefs, "font_eng_list"));
        back();
        // A changed text size leaves search working, and three files still match river.
        assertEquals(3, App.listed(screen, "river").size());
    }

    @Test
    public void theStorageTheIndexIsOnLeavesItThere() {
        App.buildIndex(screen, docs);
        PreferenceFragmentCompat prefs = openSettings();
        // Entry 0 is the storage the index and cache already use, so both stay in place and
        // usable.
        pickStore(prefs, "sdcard1", 0);
        pickStore(prefs, "sdcard2", 0);
        assertTrue(TextApp.settings.cacheDir.list().length > 0);
        assertEquals(Set.of("a.txt", "b.txt", "r.pdf"), App.listed(screen, "river"));
    }

    @Test
    public void importsASettingsMapAndRefusesOtherFiles() throws Exception {
        // A String, a Boolean and an Integer, so the import is checked to keep each type when it
        // is read back with getString, getBoolean and getInt.
        HashMap<String, Object> map = new HashMap<>();
        map.put("result_cnt", "7");
        map.put("match_case", true);
        map.put("search_history", 1);
        // Written with Java serialization as one HashMap object at the first storage root.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(TextApp.settings.storageRoots[0], "saved.settings")))) {
            out.writeObject(map);
        }
        screen.searchPanel.menuButton.performClick();
        // Menu item 2 starts the settings import, which then asks for a file.
        shadowOf(App.dialog()).clickOnItem(2);
        App.chooseFolder("saved.settings");
        assertEquals(screen.getString(R.string.import_all_settings_done), App.alertText());
        assertEquals("7", TextApp.settings.prefs.getString("result_cnt", ""));
        assertTrue(TextApp.settings.prefs.getBoolean("match_case", false));
        assertEquals(1, TextApp.settings.prefs.getInt("search_history", 0));

        screen.searchPanel.menuButton.performClick();
        shadowOf(App.dialog()).clickOnItem(2);
        // A plain text file is not a serialized map, so the import reports failure.
        App.chooseFolder("docs", "a.txt");
        assertEquals(screen.getString(R.string.import_all_settings_notSuccess), App.alertText());
    }
}
