/*
 * Handles edits and clicks on settings entries for a SettingsFragment, choosing its behavior from
 * the integer type given at construction. With type 0 a change only rewrites an edit-text summary
 * with the new value. With any other type a change is treated as an analyzer checkbox toggle: it
 * updates the fragment's selected-analyzer list and the static index flags on EngListActivity,
 * then rebuilds the analyzer list through saveSelection. A click asks for confirmation before
 * running a ClearCacheAction.
 */
package app.ui;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.cyverix.pro.R;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import config.AppConfig;

public final class AnalyzerPreferenceListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Selects the branch in onPreferenceChange: 0 for the summary update, anything else for the
     * checkbox toggle; SettingsFragment passes 0, 1 and 2.
     */
    public final int type;
    public final SettingsFragment fragment;

    public AnalyzerPreferenceListener(SettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (type) {
            case 0:
                ((EditTextPreference) preference).setSummary(fragment.getString(R.string.index_info_summary) + "\n["
                        + newValue.toString() + "]");
                break;

            default:
                // A checkbox delivers a Boolean, and Boolean.valueOf on its text is true only for
                // "true" in any case.
                if (Boolean.valueOf(newValue.toString())) {
                    fragment.updateSelectedAnalyzer(preference.getKey(), "add");
                    // Any key other than "standard" is treated as the stemming analyzer when
                    // setting the flags.
                    if (preference.getKey().equalsIgnoreCase("standard")) {
                        EngListActivity.contentIndexEnabled = true;
                    } else {
                        EngListActivity.lemmIndexEnabled = true;
                    }
                } else {
                    // At least one of "standard" and "stemming" stays checked
                    String key = preference.getKey();
                    CheckBoxPreference partnerPreference;
                    if (key.equalsIgnoreCase("standard")) {
                        EngListActivity.contentIndexEnabled = false;
                        EngListActivity.lemmIndexEnabled = true;
                        partnerPreference = (CheckBoxPreference) fragment.findPreference("stemming");
                    } else {
                        EngListActivity.lemmIndexEnabled = false;
                        EngListActivity.contentIndexEnabled = true;
                        partnerPreference = (CheckBoxPreference) fragment.findPreference("standard");
                    }
                    // setChecked does not go through this listener, so the partner is added to the
                    // selection here by hand.
                    if (!partnerPreference.isChecked()) {
                        partnerPreference.setChecked(true);
                        fragment.updateSelectedAnalyzer(partnerPreference.getKey(), "add");
                    }
                    // The removal comes after the partner is re-added, so the two checkboxes never
                    // leave the selection empty between them.
                    fragment.updateSelectedAnalyzer(key, "remove");
                    fragment.saveSelection();
                    String[] names = SettingsFragment.lookupAnalyzerNames(key);
                    // names[0] is the analyzer name, not its key. If the removed analyzer was the
                    // default, the default is reloaded from "default_analyzer", falling back to
                    // "1".
                    if (TextApp.settings.searchMode.equals(names[0])) {
                        // Index 0 is the first entry of the list just rebuilt and sorted by
                        // saveSelection.
                        fragment.analyzerPreference.setValueIndex(0);
                        AppConfig config = TextApp.settings;
                        config.searchMode = config.prefs.getString("default_analyzer", "1");
                        fragment.analyzerPreference.setSummary(fragment.analyzerPreference.getEntry());
                    }
                }
                fragment.saveSelection();
                break;
        }
        // Returning true lets the preference store newValue.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Every click asks first; ClearCacheAction receives this listener and the code 3.
        TextApp.showConfirmDialog("", fragment.getString(R.string.alert_clear_cache),
                fragment.activity, new ClearCacheAction(this, 3), 14);
        return true;
    }
}
