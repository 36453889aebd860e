/*
 * Handles OK in the export dialog by writing the extracted plain text of source, as UTF-8, to the
 * typed name inside targetDir. After the write it either opens the share sheet or reports the
 * saved path. A failed write shows the IOException message and returns early, so nothing is shared
 * or reported as done.
 */
package app.search.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyverix.pro.R;
import com.cyverix.pro.index.ShowBase;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

import app.files.FileActions;

/**
 * The OK of the export dialog: writes the plain text of source into the named file in the target
 * folder, and shares it when the box is ticked.
 */
public final class ExportConfirmListener implements DialogInterface.OnClickListener {
    private final EditText name;
    private final File targetDir;
    private final File source;
    private final Activity activity;
    private final CheckBox share;

    public ExportConfirmListener(EditText name, File targetDir, File source, Activity activity, CheckBox share) {
        this.name = name;
        this.targetDir = targetDir;
        this.source = source;
        this.activity = activity;
        this.share = share;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name is trimmed, so " notes.txt " becomes notes.txt; the write below replaces any
        // file already there.
        File target = new File(targetDir, name.getText().toString().trim());
        try {
            FileUtils.writeStringToFile(target, ShowBase.getPlainText(source, true), StandardCharsets.UTF_8);
        } catch (IOException e) {
            TextApp.showAlertDialog(activity.getString(R.string.export_failed) + "\n" + e.getMessage(), activity, null, 14);
            return;
        }
        // Only reached after a successful write, so the shared file always holds the new text.
        if (share.isChecked()) FileActions.shareFile(activity, target, "text/plain");
        else TextApp.showAlertDialog(activity.getString(R.string.export_done) + "\n" + target, activity, null, 14);
    }
}
