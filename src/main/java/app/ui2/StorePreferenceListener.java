package app.ui2;

import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.n_2;
import androidx.preference.o_2;

import com.cyverix.pro.R;

import app.search.ui.StoreDialogFragment;

/**
 * A click opens the store dialog with store_type 2. A change writes the extension summary with the
 * new value in brackets.
 */
public final class StorePreferenceListener implements o_2, n_2 {

    public final SettingsFragment fragment;

    public StorePreferenceListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void e(Preference preference, Object obj) {
        ((EditTextPreference) preference).v(fragment.getString(R.string.file_ext_info_summary) + "\n[" + obj.toString() + "]");
    }

    @Override
    public void i(Preference preference) {
        StoreDialogFragment dialogFragment = new StoreDialogFragment();
        Bundle configArgs = new Bundle();
        configArgs.putInt("store_type", 2);
        dialogFragment.setArguments(configArgs);
        // This uses the fragment's manager, whereas ActionPreferenceListener passes the activity's
        // w().
        dialogFragment.n(fragment.getFragmentManager(), "tag");
    }
}
