package app.ui2;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.n_2;
import androidx.preference.o_2;

import com.cyverix.pro.R;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import app.ui.AnalyzerDialogAction;

import app.core.AppConfig;

/**
 * Type 0 rewrites the index-file-type summary on change. Every other type handles analyzer
 * checkbox toggles. A click always asks to confirm clearing the cache.
 */
public final class AnalyzerPreferenceListener implements n_2, o_2 {

    public final int type;
    public final SettingsFragment fragment;

    public AnalyzerPreferenceListener(SettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void e(Preference preference, Object obj) {
        switch (type) {
            // The summary is the fixed text plus the new value in brackets on a second line.
            case 0:
                ((EditTextPreference) preference).v(fragment.getString(R.string.index_info_summary) + "\n["
                        + obj.toString() + "]");
                break;

            default:
                // Boolean.valueOf(String) is true only for "true", ignoring case. Any other text
                // counts as unchecked.
                if (Boolean.valueOf(obj.toString())) {
                    fragment.updateSelectedAnalyzer(preference.y, "add");
                    // Any key other than "standard" is treated as the stemming analyzer.
                    if (preference.y.equalsIgnoreCase("standard")) {
                        EngListActivity.useStandardAnalyzer = true;
                    } else {
                        EngListActivity.useStemmingAnalyzer = true;
                    }
                } else {
                    // At least one of "standard" and "stemming" stays checked
                    String key = preference.y;
                    CheckBoxPreference partnerPreference;
                    if (key.equalsIgnoreCase("standard")) {
                        EngListActivity.useStandardAnalyzer = false;
                        EngListActivity.useStemmingAnalyzer = true;
                        partnerPreference = (CheckBoxPreference) fragment.findPreference("stemming");
                    } else {
                        EngListActivity.useStemmingAnalyzer = false;
                        EngListActivity.useStandardAnalyzer = true;
                        partnerPreference = (CheckBoxPreference) fragment.findPreference("standard");
                    }
                    // The partner is checked and added before this key is removed, so the
                    // selection list is never empty in between.
                    if (!partnerPreference.a0) {
                        partnerPreference.y(true);
                        fragment.updateSelectedAnalyzer(partnerPreference.y, "add");
                    }
                    fragment.updateSelectedAnalyzer(key, "remove");
                    fragment.saveSelection();
                    String[] names = SettingsFragment.lookupAnalyzerNames(key);
                    // names[0] is the analyzer name, not its key. If the removed analyzer was the
                    // default, the default is reloaded from "default_analyzer", falling back to
                    // "0".
                    if (TextApp.settings.defaultAnalyzer.equals(names[0])) {
                        fragment.analyzerPreference.C();
                        AppConfig config = TextApp.settings;
                        config.defaultAnalyzer = config.prefs.getString("default_analyzer", "0");
                        fragment.analyzerPreference.v(fragment.analyzerPreference.z());
                    }
                }
                // This runs in both branches, so the unchecked path saves twice.
                fragment.saveSelection();
                break;
        }
    }

    @Override
    public void i(Preference preference) {
        TextApp.showConfirmDialog("", fragment.getString(R.string.alert_clear_cache),
                fragment.activity, new AnalyzerDialogAction(this, 3), 14);
    }
}
