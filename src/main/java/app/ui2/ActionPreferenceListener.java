package app.ui2;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.n_2;
import androidx.preference.o_2;

import com.cyverix.pro.R;
import com.cyverix.pro.main.AboutActivity;

import app.search.ui.StoreDialogFragment;

/**
 * Type 0 opens About on click and every other type opens the store dialog with store_type 1. The
 * change callback formats the file-size summary from the new value.
 */
public final class ActionPreferenceListener implements o_2, n_2 {

    public final int type;
    public final SettingsFragment fragment;

    public ActionPreferenceListener(SettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void e(Preference preference, Object obj) {
        ((EditTextPreference) preference).v(fragment.getString(R.string.cachefile_info_summary, new Object[]{obj.toString()}));
    }

    @Override
    public void i(Preference preference) {
        Intent intent;
        switch (type) {
            case 0:
                intent = new Intent(fragment.activity, AboutActivity.class);
                fragment.activity.startActivity(intent);
                break;

            // Every non-zero type lands here.
            default:
                StoreDialogFragment dialogFragment = new StoreDialogFragment();
                Bundle configArgs = new Bundle();
                configArgs.putInt("store_type", 1);
                dialogFragment.setArguments(configArgs);
                dialogFragment.n(fragment.activity.w(), "tag");
                break;
        }
    }
}
