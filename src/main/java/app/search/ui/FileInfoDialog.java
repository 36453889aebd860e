/*
 * Builds a dialog with the details of one search result, whose index is read from the "pos"
 * argument. The result's file is looked up through the hosting activity's searcher. The dialog
 * shows the text from buildResultDetails and, for files with an extension listed in
 * FilterOption.extensions, the text from readExifInfo as well. A missing file or a
 * SecurityException dismisses the fragment instead.
 */
package app.search.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyverix.pro.R;
import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.TextApp;

import app.ui.FilterOption;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class FileInfoDialog extends DialogFragment {
    public BaseActivity activity;
    public int position;
    public Searcher4 searcher;

    public FileInfoDialog() {}

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        this.activity = (BaseActivity) getActivity();
        this.searcher = this.activity.searcher;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The arguments must contain "pos". getArguments() returns null when no bundle was set,
        // and the call would then throw.
        this.position = getArguments().getInt("pos");
        BaseActivity baseActivity = (BaseActivity) getActivity();
        this.activity = baseActivity;
        View view = baseActivity.getLayoutInflater().inflate(R.layout.fragment_loading, null);
        TextView textView = (TextView) view.findViewById(R.id.fileInfoDialogMsg3View);
        TextView detailsView = (TextView) view.findViewById(R.id.fileInfoDetails);
        File resultFile = TextApp.getResultFile(this.position, searcher);
        // onCreateDialog still has to return a dialog, so an empty AlertDialog is returned after
        // dismissing.
        if (resultFile == null) {
            dismiss();
            return new AlertDialog.Builder(this.activity).create();
        }
        try {
            textView.setText(TextApp.buildResultDetails(this.position, searcher));
            // The path is lowercased before the extension check, so "IMG.JPG" matches an entry
            // written as "jpg".
            if (FilenameUtils.isExtension(resultFile.toString().toLowerCase(), FilterOption.extensions)) {
                detailsView.setText(TextApp.readExifInfo(resultFile, false));
            }
        } catch (SecurityException unused) {
            dismiss();
            TextApp.showAlertDialog("Permission Denial", this.activity, null, 14);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setView(view);
        return builder.create();
    }

    /**
     * The argument is ignored, and the fields are filled in onCreateDialog.
     */
    public FileInfoDialog(int i) {}
}
