/*
 * Builds the search options as a multi-choice list whose rows line up by index with KEYS. Each row
 * starts from its stored boolean, false when unset, and writes back the moment it is toggled.
 */
package app.search.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cyverix.pro.R;
import com.cyverix.pro.main.TextApp;

/** The search options: match case, match accents, and AND between words. */
public class OptionsFragment extends DialogFragment {
    /**
     * Must stay in the order of the rows of R.array.search_options, since the tapped row index
     * picks the key.
     */
    private static final String[] KEYS = {"match_case", "match_accents", "and_or_setup"};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean[] checked = new boolean[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) checked[i] = TextApp.settings.prefs.getBoolean(KEYS[i], false);
        return new AlertDialog.Builder(requireActivity()).setTitle(R.string.options)
                .setMultiChoiceItems(R.array.search_options, checked, (dialog, which, isChecked) ->
                        TextApp.settings.putBoolean(KEYS[which], isChecked))
                .setPositiveButton(R.string.ok, null).create();
    }
}
