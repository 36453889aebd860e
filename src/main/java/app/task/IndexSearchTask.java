/*
 * Runs the index search off the main thread. Progress shows first, Searcher4.search then runs in
 * the background with the screen's showAll flag and fixed query, and the count goes to
 * SearchController and the screen. The activity is held weakly: if it is gone, the search returns
 * 0 and the result step is skipped. activityRef must be set before execute.
 */
package app.task;

import android.os.AsyncTask;

import com.cyverix.pro.main.EngListActivity;

import java.lang.ref.WeakReference;

import app.dialog.SearchController;

/**
 * The index search that SearchPanelController.runSearch starts: Searcher4.search in the background,
 * then the results on the screen, as SearchTask does for grep.
 */
public final class IndexSearchTask extends AsyncTask<String, Void, Integer> {
    public WeakReference activityRef;

    @Override
    protected void onPreExecute() {
        ((EngListActivity) activityRef.get()).showProgress();
    }

    @Override
    protected Integer doInBackground(String... params) {
        EngListActivity activity = (EngListActivity) activityRef.get();
        if (activity == null) return 0;
        return activity.searcher.search(activity.panelController.showAll, activity.fixedQuery);
    }

    @Override
    protected void onPostExecute(Integer count) {
        EngListActivity activity = (EngListActivity) activityRef.get();
        if (activity == null || activity.isDestroyed()) return;
        activity.hideProgress();
        SearchController.getInstance().updateResults(count);
        activity.onSearchCompleted();
    }
}
