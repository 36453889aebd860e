/*
 * Shows a fixed message with an OK button; because the dialog is built in onCreateDialog, the
 * fragment manager can rebuild it after rotation.
 */
package common.core.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.cyverix.pro.R;

/** More about earning reward time with surveys. */
public class MoreInfoDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener makes OK only close the dialog.
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.survey_more_info)
                .setPositiveButton(R.string.strOk, null).create();
    }
}
