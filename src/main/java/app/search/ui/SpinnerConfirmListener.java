/*
 * On OK, copies the two spinner choices into the file browser: the charset by its shown name and
 * the line ending by position.
 */
package app.search.ui;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.cyverix.pro.main.FileBrowserActivity;

/** OK of the file browser's charset dialog (kind 1): the charset and line ending to convert to. */
public final class SpinnerConfirmListener implements DialogInterface.OnClickListener {
    private final FileBrowserActivity activity;
    private final Spinner charset;
    private final Spinner newLine;

    public SpinnerConfirmListener(FileBrowserActivity activity, Spinner charset, Spinner newLine, int kind) {
        this.activity = activity;
        this.charset = charset;
        this.newLine = newLine;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.charsetName = charset.getSelectedItem().toString();
        // Position 0 gives "\n", 1 gives "\r\n" and 2 gives "\r", so the newline spinner's rows
        // must follow that order.
        String[] endings = {"\n", "\r\n", "\r"};
        activity.lineEnding = endings[newLine.getSelectedItemPosition()];
    }
}
