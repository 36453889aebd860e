/*
 * Click and change callbacks for settings rows, each holding one SettingsFragment and a fixed type
 * code. The host activity is reached through the fragment's activity field, which
 * SettingsFragment.onCreate assigns before it attaches these listeners.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.cyverix.pro.R;
import com.cyverix.pro.main.AboutActivity;

import app.search.ui.StoreDialogFragment;

/**
 * Type 0 opens About on click and every other type opens the store dialog with store_type 1. The
 * change callback formats the file-size summary from the new value.
 */
public final class ActionPreferenceListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * SettingsFragment passes 0 for the about row, 1 for a store row and 2 for the file-size
     * field, which only uses the change callback.
     */
    public final int type;
    public final SettingsFragment fragment;

    public ActionPreferenceListener(SettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * The cast requires an EditTextPreference, and returning true lets the new value be saved.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ((EditTextPreference) preference).setSummary(fragment.getString(R.string.cachefile_info_summary, new Object[]{newValue.toString()}));
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent;
        switch (type) {
            case 0:
                intent = new Intent(fragment.activity, AboutActivity.class);
                fragment.activity.startActivity(intent);
                break;

            // Every non-zero type lands here.
            default:
                StoreDialogFragment dialogFragment = new StoreDialogFragment();
                // Arguments are set before show so the dialog has them when it is created.
                Bundle configArgs = new Bundle();
                configArgs.putInt("store_type", 1);
                dialogFragment.setArguments(configArgs);
                dialogFragment.show(fragment.activity.getSupportFragmentManager(), "tag");
                break;
        }
        return true;
    }
}
