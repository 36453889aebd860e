/*
 * Pastes files in the background and keeps the indexes in step. Each job is {source, target,
 * existing target or null}: a move deletes the target and then moves the source, and a copy
 * overwrites the target. Failures are counted rather than thrown, and the count picks the closing
 * message. Afterwards the entries of replaced targets are dropped, every target is added to each
 * index folder, and for a move the emptied folders and their entries are removed before the
 * visible listing is refreshed.
 */
package app.tasks;

import android.os.AsyncTask;

import com.cyverix.pro.index.IndexBase;
import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.FileBrowserActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * Copies ("copy") or moves ("move") each job {source, target, existing target or null} into
 * destPath, then updates the indexes: the targets are added, moved sources removed.
 */
public final class PasteTask extends AsyncTask<Void, Void, Integer> {
    private final ArrayList<Searcher4.SearchResult> accepted;
    private final ArrayList<File[]> jobs;
    private final String destPath;
    private final BaseActivity activity;
    private final String action;

    public PasteTask(ArrayList accepted, ArrayList jobs, String destPath, BaseActivity activity, String action) {
        this.accepted = accepted;
        this.jobs = jobs;
        this.destPath = destPath;
        this.activity = activity;
        this.action = action;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        int failed = 0;
        for (File[] job : jobs) {
            try {
                if (action.equals("move")) {
                    // Deleting first lets moveFile succeed, because it refuses a destination that
                    // already exists.
                    FileUtils.deleteQuietly(job[1]);
                    FileUtils.moveFile(job[0], job[1]);
                } else {
                    FileUtils.copyFile(job[0], job[1]);
                }
            } catch (IOException e) {
                // A failed job does not stop the rest; each failure adds one to the count.
                failed++;
            }
        }
        IndexBase index = new IndexBase();
        // A replaced file's entries go before the target's are made, as a rename does.
        for (File[] job : jobs) if (job[2] != null) index.deleteIdx(job[1].getPath(), false);
        // Null entries are skipped; each remaining index folder gets every target.
        for (File dest : index.getIdxFile()) {
            if (dest == null) continue;
            for (File[] job : jobs) index.createIdx(job[1].getPath(), false, dest);
        }
        if (action.equals("move")) {
            for (Searcher4.SearchResult result : accepted) {
                File source = new File(result.path, result.fileName);
                // A moved folder goes once everything in it has moved.
                if (source.isDirectory() && FileUtils.listFiles(source, null, true).isEmpty()) FileUtils.deleteQuietly(source);
                // A source's entries go only once the source is gone, so a source still on disk
                // keeps its entries.
                if (!source.exists()) index.deleteIdx(source.getPath(), false);
            }
        }
        return failed;
    }

    @Override
    protected void onPostExecute(Integer failed) {
        // With 2 failures the message reads "2 file(s) could not be pasted."
        if (failed > 0) TextApp.showMessage(failed + " file(s) could not be pasted.");
        else TextApp.showMessage(action.equals("move") ? "Moved." : "Copied.");
        // The browser reopens its current path; the search screen redraws its results from row 0.
        if (activity instanceof FileBrowserActivity) {
            FileBrowserActivity browser = (FileBrowserActivity) activity;
            browser.openDirectory(browser.pathView.getText().toString(), null);
        } else if (activity instanceof EngListActivity) {
            ((EngListActivity) activity).panelController.refreshResults(0, null);
        }
    }
}
