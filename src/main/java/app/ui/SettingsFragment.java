/*
 * Builds the settings screen from R.xml.preferences, stored in the "prefer_file" shared
 * preferences, and attaches a listener object to each entry. It keeps the "default_analyzer" list
 * in step with the analyzer checkboxes. selectedPairs holds one {key, name} pair per checked
 * analyzer: updateSelectedAnalyzer adds or removes pairs, and saveSelection sorts them and copies
 * them into the list's entries and values. Analyzer data comes from the static
 * EngListActivity.analyzerTable, whose rows are {key, name}; when that table is null the activity
 * is closed.
 */
package app.ui;

import android.os.Bundle;
import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.cyverix.pro.R;
import com.cyverix.pro.main.EngListActivity;

import app.parser.BillingPurchaseHandler;
import app.parser.CallbackAdapter;
import app.support.SharedComparator;

import java.util.ArrayList;
import java.util.Collections;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Each element is {key, name}, as built by updateSelectedAnalyzer and read by saveSelection.
     */
    public final ArrayList<String[]> selectedPairs = new ArrayList<>();
    public AppCompatActivity activity;
    public ListPreference analyzerPreference;

    // Returns {name, key} of the analyzer with the given key
    public static String[] lookupAnalyzerNames(String name) {
        String[] resultPair = new String[2];
        // The loop does not stop at a match, so the last matching row wins, and a key with no
        // match returns {null, null}.
        for (int i = 0; i < EngListActivity.analyzerTable.length; i++) {
            if (EngListActivity.analyzerTable[i][0].equals(name)) {
                resultPair[0] = EngListActivity.analyzerTable[i][1];
                resultPair[1] = EngListActivity.analyzerTable[i][0];
            }
        }
        return resultPair;
    }

    public final void updateSelectedAnalyzer(String name, String action) {
        String[] pair = lookupAnalyzerNames(name);
        // The swap stores the pair as {key, name}, the order saveSelection expects.
        String[] entry = {pair[1], pair[0]};

        if (action.equals("add")) {
            // A pair is added without checking whether it is already present.
            selectedPairs.add(entry);
        } else {
            for (int i = 0; i < selectedPairs.size(); i++) {
                // Matching is by name, element [1], against the name returned by the lookup.
                if (selectedPairs.get(i)[1].equals(pair[0])) {
                    selectedPairs.remove(i);
                }
            }
        }
    }

    /** The number settings take digits only, as a number field does. */
    private static final EditTextPreference.OnBindEditTextListener NUMBER = editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER);

    /**
     * Each key must name an EditTextPreference in the fragment's hierarchy, or the cast or the
     * summary call fails.
     */
    public static void bindListeners(PreferenceFragmentCompat fragment, String[] keys, Preference.OnPreferenceChangeListener listener) {
        EditTextPreference[] prefs = new EditTextPreference[keys.length];
        for (int i = 0; i < keys.length; i++) {
            prefs[i] = (EditTextPreference) fragment.findPreference(keys[i]);
            prefs[i].setSummary(prefs[i].getText());
            prefs[i].setOnPreferenceChangeListener(listener);
            prefs[i].setOnBindEditTextListener(NUMBER);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs onCreatePreferences, so the preference tree exists for the
        // findPreference calls below.
        super.onCreate(savedInstanceState);

        Preference infoPref = findPreference("about");
        Preference indexInfoPref = findPreference("cache");
        Preference cacheFolderPref = findPreference("sdcard1");
        Preference configPref = findPreference("sdcard2");
        activity = (AppCompatActivity) getActivity();

        infoPref.setOnPreferenceClickListener(new ActionPreferenceListener(this, 0));
        // Only the click handler is attached here, and it shows the clear-cache confirmation.
        indexInfoPref.setOnPreferenceClickListener(new AnalyzerPreferenceListener(this, 1));
        cacheFolderPref.setOnPreferenceClickListener(new ActionPreferenceListener(this, 1));
        configPref.setOnPreferenceClickListener(new StorePreferenceListener(this));

        analyzerPreference = (ListPreference) findPreference("default_analyzer");
        AnalyzerPreferenceListener analyzerToggle = new AnalyzerPreferenceListener(this, 2);
        CallbackAdapter dialogLauncher = new CallbackAdapter(6);

        bindListeners(this, new String[]{"sent_length", "result_cnt", "prefix_cnt", "font_eng_list"}, dialogLauncher);

        ActionPreferenceListener sizePref = new ActionPreferenceListener(this, 2);

        EditTextPreference fileSize = (EditTextPreference) findPreference("file_size");
        // The summary is a format string filled with the current value.
        fileSize.setSummary(getString(R.string.cachefile_info_summary, fileSize.getText()));
        fileSize.setOnPreferenceChangeListener(sizePref);
        fileSize.setOnBindEditTextListener(NUMBER);

        StorePreferenceListener configFactory = new StorePreferenceListener(this);
        AnalyzerPreferenceListener indexFactory = new AnalyzerPreferenceListener(this, 0);
        EditTextPreference textExtension = (EditTextPreference) findPreference("txt_ext");
        textExtension.setSummary(getString(R.string.file_ext_info_summary) + "\n[" + textExtension.getText() + "]");
        textExtension.setOnPreferenceChangeListener(configFactory);

        EditTextPreference indexExtension = (EditTextPreference) findPreference("txt_indexFileType");
        indexExtension.setSummary(getString(R.string.index_info_summary) + "\n[" + indexExtension.getText() + "]");
        indexExtension.setOnPreferenceChangeListener(indexFactory);

        // This check runs after the other entries are wired; when the table is null the analyzer
        // list is left unset and the activity closes.
        if (EngListActivity.analyzerTable == null) {
            activity.finish();
            return;
        }

        Preference[] analyzers = new Preference[EngListActivity.analyzerTable.length];
        for (int i = 0; i < EngListActivity.analyzerTable.length; i++) {
            // Column 0 of each table row is the key of a CheckBoxPreference in the hierarchy.
            analyzers[i] = findPreference(EngListActivity.analyzerTable[i][0]);
            if (((CheckBoxPreference) analyzers[i]).isChecked()) {
                updateSelectedAnalyzer(analyzers[i].getKey(), "add");
            }
            analyzers[i].setOnPreferenceChangeListener(analyzerToggle);
        }

        // Builds the list entries from the checked boxes before the summary below reads the
        // current entry.
        saveSelection();

        // getEntry is null when the stored value matches none of the rebuilt values, so that value
        // must be among the checked analyzers. The summary keeps only the text before the first
        // "-".
        String[] activeParts = analyzerPreference.getEntry().toString().split("-");
        analyzerPreference.setSummary(activeParts[0]);
        analyzerPreference.setOnPreferenceChangeListener(new BillingPurchaseHandler());
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceManager prefManager = getPreferenceManager();
        // Every preference on this screen is read from and written to this one shared preferences
        // file.
        prefManager.setSharedPreferencesName("prefer_file");
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    /**
     * Writes two parallel arrays in the same order, keys as the entries and names as the entry values. An empty
     * selection gives two empty arrays.
     */
    public final void saveSelection() {
        String[] keys = new String[selectedPairs.size()];
        String[] values = new String[selectedPairs.size()];

        // The order comes from SharedComparator(4), not from the order in which boxes were
        // checked.
        Collections.sort(selectedPairs, new SharedComparator(4));

        int i = 0;
        for (String[] pair : selectedPairs) {
            keys[i] = pair[0];
            values[i] = pair[1];
            i++;
        }

        analyzerPreference.setEntries(keys);
        analyzerPreference.setEntryValues(values);
    }
}
