/*
 * Rebuilds the file-name index and then each enabled content index in the background, reporting
 * progress to the given listener. A content index is updated in place only when indexState is 2,
 * its folder exists and a reader opens; otherwise it is created from scratch. When done,
 * indexState returns to 0 and the folder screen refreshes its status if it still exists.
 */
package app.task;

import android.os.AsyncTask;

import com.cyverix.pro.index.IndexBase;
import com.cyverix.pro.index.IndexThreadListener;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.SetDirActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.IndexSearcher;

/**
 * The index run the folder screen starts (SetDirActivity.indexState 1 builds, 2 updates): the
 * file-name index, then the standard and the stemming content index as the settings enable them.
 * An update re-indexes only the files changed since the last run.
 */
public final class IndexTask extends AsyncTask<Integer, Void, Void> {
    private final IndexThreadListener listener;
    private final SetDirActivity activity;

    public IndexTask(SetDirActivity listener, SetDirActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        IndexBase index = new IndexBase();
        index.setListener(listener, activity);
        // Stops before any writing when no index is available; onPostExecute still resets the
        // state.
        if (!IndexBase.IsIndexAvailable()) return null;
        boolean update = SetDirActivity.indexState == 2;
        // A null writer skips only the file-name index; the content indexes still run.
        IndexWriter writer = IndexBase.getWriter(TextApp.settings.filenameIndex);
        if (writer != null) {
            index.buildFilenameIndex(writer, true);
            IndexBase.closeWriter(writer);
        }
        // Null marks a disabled index, which the loop skips, so at most two content indexes run,
        // standard first.
        File[] contents = {EngListActivity.contentIndexEnabled ? TextApp.settings.contentIndex : null,
                EngListActivity.lemmIndexEnabled ? TextApp.settings.lemmIndex : null};
        for (File dest : contents) {
            if (dest == null) continue;
            // A build (state 1), a missing folder or a null reader all fall through to a full
            // create.
            DirectoryReader reader = update && dest.exists() ? IndexBase.openReader(dest) : null;
            if (reader == null) {
                index.createIndexContent(dest);
                continue;
            }
            IndexBase.IndexReport report = index.updateIndexContent(new IndexSearcher(reader), dest);
            try {
                reader.close();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            // Only updates report here, with the report and the total file count.
            index.notifyIndexCompleted(report, index.getTotalFiles());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        SetDirActivity.indexState = 0;
        if (!activity.isDestroyed()) activity.updateIndexStatus();
    }
}
