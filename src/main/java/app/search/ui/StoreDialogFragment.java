/*
 * Lists activity.storeNames and, on a tap, starts moving the store chosen by the "store_type"
 * argument. The current store is read from "index_store" for type 1 and from "cache_store"
 * otherwise, and tapping it does nothing. For any other row, the choice is stored in the activity
 * and access is requested before StorageChangeTask starts.
 */
package app.search.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cyverix.pro.R;
import com.cyverix.pro.main.PopupDetailActivity;
import com.cyverix.pro.main.TextApp;

/**
 * Picks the storage the index ("store_type" 1) or the text cache (2) moves to, then moves it
 * (PopupDetailActivity.StorageChangeTask).
 */
public class StoreDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PopupDetailActivity activity = (PopupDetailActivity) requireActivity();
        // Any value other than 1 is treated as the cache, both for the title and for the
        // preference read.
        int storeType = requireArguments().getInt("store_type");
        return new AlertDialog.Builder(activity)
                .setTitle(storeType == 1 ? R.string.index_storage : R.string.cache_storage)
                .setItems(activity.storeNames, (dialog, which) -> {
                    // The storage it is already on leaves it where it is.
                    if (which == TextApp.settings.prefs.getInt(storeType == 1 ? "index_store" : "cache_store", 0)) return;
                    activity.selectedStore = which;
                    activity.requestStorageAccess();
                    new PopupDetailActivity.StorageChangeTask(activity, storeType).execute();
                }).create();
    }
}
