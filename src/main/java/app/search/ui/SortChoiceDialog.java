/*
 * Shows the sort orders for request 2 and the sort columns otherwise. It passes the tapped row
 * index straight to the target fragment's onActivityResult as the "which" extra, with result code
 * 0. A target fragment must be set before the dialog is shown.
 */
package app.search.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cyverix.pro.R;

/** Picks a sort column (request 1) or direction (request 2) for its target fragment. */
public class SortChoiceDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int items = getTargetRequestCode() == 2 ? R.array.sort_orders : R.array.sort_columns;
        return new AlertDialog.Builder(requireActivity()).setItems(items, (dialog, which) ->
                getTargetFragment().onActivityResult(getTargetRequestCode(), 0, new Intent().putExtra("which", which))).create();
    }
}
