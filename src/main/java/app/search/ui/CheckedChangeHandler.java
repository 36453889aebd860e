/*
 * Reacts to a search-form checkbox toggle, with the behaviour chosen by the mode fixed at
 * construction. Modes 0 and 1 store the box state under "dc" or "dn" only while the "fc" or "fn"
 * setting is nonzero. Otherwise they show an alert built from three label strings and force the
 * box back off. Any other mode switches the search input's dropdown and saves "search_history".
 * The holder supplies the activity whose views and strings are used.
 */
package app.search.ui;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cyverix.pro.R;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 and 1 pick the setting-guarded boxes; any other value is the search-history box.
     */
    public final int mode;
    public final SearchFormHolder owner;

    public CheckedChangeHandler(SearchFormHolder holder, int mode) {
        this.mode = mode;
        this.owner = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int mode = this.mode;
        SearchFormHolder holder = this.owner;
        switch (mode) {
            case 0: {
                EngListActivity activity = holder.activity;
                // While "fc" is 0 the choice is not kept: an alert is shown, and the box is cleared
                // and "dc" saved as 0.
                if (TextApp.settings.prefs.getInt("fc", 0) != 0) {
                    // With "fc" nonzero the box state is stored directly, 1 for checked and 0 for
                    // unchecked.
                    TextApp.settings.saveInt(isChecked ? 1 : 0, "dc");
                    return;
                } else {
                    // The box is cleared again, which brings this back here unchecked.
                    if (isChecked) {
                        // The alert text fills content_index_missing with the menu, build and
                        // index-folders labels as format arguments.
                        TextApp.showAlertDialog(activity.getString(R.string.content_index_missing, new Object[]{activity.getString(R.string.label_menu), activity.getString(R.string.label_build), activity.getString(R.string.label_index_folders)}), activity, null, 14);
                        buttonView.setChecked(false);
                    }
                    TextApp.settings.saveInt(0, "dc");
                    return;
                }
            }
            case 1: {
                EngListActivity activity = holder.activity;
                // Same guard as mode 0, but keyed on "fn" and storing "dn", with the name-index
                // message in the alert.
                if (TextApp.settings.prefs.getInt("fn", 0) != 0) {
                    TextApp.settings.saveInt(isChecked ? 1 : 0, "dn");
                    return;
                } else {
                    if (isChecked) {
                        TextApp.showAlertDialog(activity.getString(R.string.name_index_not_built, new Object[]{activity.getString(R.string.label_menu), activity.getString(R.string.label_build), activity.getString(R.string.label_name_index)}), activity, null, 14);
                        buttonView.setChecked(false);
                    }
                    TextApp.settings.saveInt(0, "dn");
                    return;
                }
            }
            // No setting gates this choice, so the box state always reaches "search_history".
            default: {
                EngListActivity activity = holder.activity;
                if (isChecked) {
                    // Checking sets the dropdown height to 0 and saves 1. Unchecking restores
                    // WRAP_CONTENT.
                    activity.searchPanel.searchInput.setDropDownHeight(0);
                    TextApp.settings.saveInt(1, "search_history");
                    return;
                } else {
                    activity.searchPanel.searchInput.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextApp.settings.saveInt(0, "search_history");
                    return;
                }
            }
        }

    }

}
