/*
 * Handles OK for two file dialogs: a null newName means delete, otherwise rename. Both change the
 * file on disk first and stop with an alert if that fails. They then update the index through
 * IndexBase and redraw the hosting screen's results, removing the row on delete or renaming it in
 * place.
 */
package app.files;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.cyverix.pro.R;
import com.cyverix.pro.index.IndexBase;
import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.FileBrowserActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;

import org.apache.commons.io.FileUtils;

import app.search.ui.ResultCallback;

/**
 * The OK of the delete confirm (file, activity, result, callback) or of the rename prompt
 * (name, file, activity, result). Either way the file's index entries and its result row follow.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final EditText newName;
    private final File file;
    private final Activity activity;
    private final Searcher4.SearchResult result;

    public DeleteConfirmListener(File file, Activity activity, Searcher4.SearchResult result, ResultCallback callback) {
        // Delete mode is marked by passing null for newName.
        this(null, file, activity, result);
    }

    public DeleteConfirmListener(EditText newName, File file, Activity activity, Searcher4.SearchResult result) {
        this.newName = newName;
        this.file = file;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IndexBase index = new IndexBase();
        if (newName == null) {
            // Neither call reports failure, so success is judged by the exists check that follows;
            // deleteQuietly also removes a folder's contents.
            if (file.isDirectory()) FileUtils.deleteQuietly(file);
            else file.delete();
            if (file.exists()) {
                TextApp.showAlertDialog(activity.getString(R.string.delete_failed), activity, null, 14);
                return;
            }
            index.deleteIdx(file.getPath(), false);
            removeRow();
        } else {
            // The new name is trimmed and kept in the same folder. An empty name yields the parent
            // folder itself, which exists, so the rename is refused.
            File target = new File(file.getParentFile(), newName.getText().toString().trim());
            // Checking exists first keeps renameTo from replacing another file.
            if (target.exists() || !file.renameTo(target)) {
                TextApp.showAlertDialog(activity.getString(R.string.rename_failed), activity, null, 14);
                return;
            }
            index.deleteIdx(file.getPath(), false);
            // The old path's entries are removed first, then the new path is indexed into each
            // index file, skipping null slots.
            for (File dest : index.getIdxFile()) {
                if (dest != null) index.createIdx(target.getPath(), false, dest);
            }
            result.fileName = target.getName();
            refresh();
        }
    }

    private void removeRow() {
        // The activity must be a BaseActivity. The row is dropped from both lists so neither shows
        // it again.
        Searcher4 searcher = ((BaseActivity) activity).searcher;
        searcher.searchList.remove(result);
        searcher.searchBackup.remove(result);
        refresh();
    }

    private void refresh() {
        // Only these two screens are redrawn, and any other activity gets no refresh.
        if (activity instanceof EngListActivity) ((EngListActivity) activity).panelController.refreshResults(0, null);
        else if (activity instanceof FileBrowserActivity) ((FileBrowserActivity) activity).showResults(null);
    }
}
