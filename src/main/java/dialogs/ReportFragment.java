/*
 * Builds an alert from the serialized report in the fragment's arguments: the title is
 * index_error_report formatted with the total error count, and the body lists errorList.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.cyverix.pro.R;
import com.cyverix.pro.index.IndexBase;

/**
 * The error report at the end of an index run: the argument "error_report" is the run's
 * IndexBase.IndexReport, listed as file, message and, for the first ones, the stack trace.
 */
public class ReportFragment extends DialogFragment {
    public final int kind;

    /**
     * The framework recreates the fragment with this constructor; the report comes from the
     * arguments, which survive recreation.
     */
    public ReportFragment() {
        this(0);
    }

    public ReportFragment(int kind) {
        this.kind = kind;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold "error_report"; getArguments() is null if none were set.
        IndexBase.IndexReport report = (IndexBase.IndexReport) getArguments().getSerializable("error_report");
        StringBuilder sb = new StringBuilder();
        for (String[] error : report.errorList) {
            sb.append(error[0]).append("\n").append(error[1]).append("\n");
            // Each entry is file, message and trace; an empty trace is left out, and a blank line
            // separates the entries.
            if (!error[2].isEmpty()) sb.append(error[2]).append("\n");
            sb.append("\n");
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.index_error_report, report.totalError))
                .setMessage(sb.toString())
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
