/*
 * Handles clicks on the file browser screen, choosing its behaviour by the action code fixed at
 * construction. Code 0 pops up the browser menu, 1 binds a FileMenuDialog and reopens the current
 * directory, 2 shows a charset and line-ending chooser, and 3 processes the search list unless it
 * is empty or the view is at <Home>. Any other code rebuilds the home listing of storage roots.
 * Every branch reads or rewrites the activity's pathView and searcher state.
 */
package app.ui;

import actions.ActivityActionListener;

import android.app.AlertDialog;
import android.os.StatFs;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.search.ui.FileMenuDialog;
import app.search.ui.SpinnerConfirmListener;
import app.support.StringHelpers;

import com.cyverix.pro.R;
import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.FileBrowserActivity;
import com.cyverix.pro.main.TextApp;

import java.util.Locale;

import androidx.appcompat.widget.PopupMenu;

public final class FileBrowserMenuListener implements View.OnClickListener {
    public final int action;
    public final FileBrowserActivity activity;

    public FileBrowserMenuListener(FileBrowserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FileBrowserActivity activity = this.activity;
        switch (action) {
            case 0:
                PopupMenu popup = new PopupMenu(activity, v);
                popup.getMenuInflater().inflate(R.menu.file_browser, popup.getMenu());
                popup.setOnMenuItemClickListener(new ActivityActionListener(activity, 15));
                popup.show();
                break;
            case 1:
                // The dialog is created and given the activity but not kept. The listing is then
                // reloaded from the path shown in pathView.
                new FileMenuDialog(0).setActivity(activity);
                activity.openDirectory(activity.pathView.getText().toString(), null);
                break;
            case 2:
                View layout = activity.getLayoutInflater().inflate(R.layout.charset_dialog, null);
                final Spinner charset = layout.findViewById(R.id.charset);
                final Spinner newLine = layout.findViewById(R.id.new_line);
                ArrayAdapter<CharSequence> charsetAdapter = ArrayAdapter.createFromResource
                        (activity, R.array.charsets, R.layout.spinner_item);
                charsetAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                charset.setAdapter(charsetAdapter);
                ArrayAdapter<CharSequence> newLineAdapter = ArrayAdapter.createFromResource
                        (activity, R.array.line_endings, R.layout.spinner_item);
                newLineAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                newLine.setAdapter(newLineAdapter);
                // Both spinners are handed to SpinnerConfirmListener with code 1, so their
                // selections are available when OK is pressed. No negative button is set.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setIcon(R.drawable.main_icon).setView(layout)
                        .setPositiveButton(activity.getString(R.string.btn_ok)
                                , new SpinnerConfirmListener(activity, charset, newLine, 1));
                builder.create().show();
                break;
            case 3:
                // An empty list shows an alert instead. A non-empty list is processed only away
                // from the <Home> pseudo-path, so the storage-root listing itself is never
                // converted.
                if (activity.searcher.searchList.size() <= 0)
                    TextApp.showAlertDialog(activity.getString(R.string.nothing_to_convert), activity, null, 14);
                else if (!activity.pathView.getText().toString().equals("<Home>")) {
                    activity.processResults();
                }
                break;
            default:
                // Clearing first means repeated presses rebuild the listing rather than append to
                // it.
                activity.searcher.searchList.clear();
                int count = 0;
                for (String root : TextApp.settings.storageRoots) {
                    // count is post-incremented, so only the first root is labelled internal
                    // storage and every later root external. After the increment, count is 1 for
                    // the first root, 2 for the second, and so on.
                    String type = count++ == 0 ? activity.getString(R.string.label_internal_storage) : activity.getString(R.string.label_external_storage);
                    String memory = null, availableMemory = null;
                    // If StatFs fails for a root, the trace is printed and both sizes stay null,
                    // but the root is still listed.
                    try {
                        StatFs stat = new StatFs(root);
                        long size = stat.getBlockSizeLong();
                        // Sizes are block counts times block size in long arithmetic; for example,
                        // 1000 blocks of 4096 bytes give 4,096,000 bytes before formatting.
                        memory = TextApp.formatFileSize(stat.getBlockCountLong() * size);
                        availableMemory = TextApp.formatFileSize(stat.getAvailableBlocksLong() * size);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The rank column pads count to width three, so the first root shows "  1".
                    Searcher4.SearchResult item = new Searcher4.SearchResult(root, StringHelpers.concatFour("Total:", memory, "   Free:"
                            , availableMemory), type, "", "", null, String.format(Locale.getDefault(), "%3d", count)
                            , "", "", "fr", null);
                    activity.searcher.searchList.add(item);
                }
                activity.showResults(null);
                // The <Home> text marks the root listing, which branch 3 here and
                // FileBrowserNavListener test for.
                activity.pathView.setText("<Home>");
                activity.pathControls.setVisibility(View.GONE);
                break;
        }
    }
}
