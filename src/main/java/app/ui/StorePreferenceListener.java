/*
 * Serves two roles on the settings screen. As a change listener it rewrites an edit-text summary
 * with the file-extension caption and the new value. As a click listener it opens a
 * StoreDialogFragment with "store_type" set to 2.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.cyverix.pro.R;

import app.search.ui.StoreDialogFragment;

public final class StorePreferenceListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    public final SettingsFragment fragment;

    public StorePreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ((EditTextPreference) preference).setSummary(fragment.getString(R.string.file_ext_info_summary) + "\n[" + newValue.toString() + "]");
        // Returning true lets the new value be stored.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        StoreDialogFragment dialogFragment = new StoreDialogFragment();
        Bundle configArgs = new Bundle();
        // The dialog reads its mode from this argument.
        configArgs.putInt("store_type", 2);
        dialogFragment.setArguments(configArgs);
        // This uses the fragment's manager, whereas ActionPreferenceListener passes the activity's.
        dialogFragment.show(fragment.getParentFragmentManager(), "tag");
        return true;
    }
}
