/*
 * Deletes history.txt off the main thread, then on the main thread clears the "history" setting
 * and empties the search box's suggestions.
 */
package tasks;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.util.Arrays;

import app.search.ui.DocSession;

/** Forgets the keyword history: the "history" setting, history.txt and the search box's list. */
public final class ClearHistoryTask extends AsyncTask<Void, Void, Void> {
    private final EngListActivity activity;

    public ClearHistoryTask(DocSession session) {
        this.activity = session.activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The result of delete is ignored, so a missing file is no error.
        new File(activity.getFilesDir(), "history.txt").delete();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        TextApp.settings.putString("history", "");
        // Nulls every entry but keeps the array's length.
        Arrays.fill(activity.searchPanel.itemNames, null);
        // A new empty adapter replaces the old one, so the dropdown offers nothing from now on.
        activity.searchPanel.searchInput.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[0]));
    }
}
