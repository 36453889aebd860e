/*
 * Edits three folder lists kept in settings and starts, updates or deletes the indexes. The folder
 * buttons set pickingFor and open the storage-root chooser; the picked folder comes back through
 * onFileSelected, which adds it to the list named by pickingFor. Build and update store the run in
 * the static indexState before a confirm dialog whose callback is AppCallbacks code 5. Messages
 * from a run or a deletion go through handleIndexThreadUpdate, and every change ends in
 * updateIndexStatus, which rebuilds the view from settings.
 */
package com.cyverix.pro.main;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyverix.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;

import app.support.AppCallbacks;
import app.ui.ActivityHolder;
import app.ui.FileChosenListener;
import app.ui.ConfirmListener;

/**
 * The folder screen: the folders whose contents are indexed ("index_dir"), the folders the
 * file-name index takes in or leaves out ("include_dir", "exclude_dir"), and building, updating
 * and deleting the indexes, with the run's messages in the status line.
 */
public class SetDirActivity extends BaseActivity implements FileChosenListener {
    /** The run the index task is to do: 1 build, 2 update; 0 once it has ended. */
    public static int indexState = 0;

    /**
     * Holds the last message passed to handleIndexThreadUpdate, including the one a deletion
     * sends.
     */
    public TextView statusText;
    /**
     * Shows whether the file-name and content indexes are built, read from the "fn" and "fc"
     * flags.
     */
    private TextView indexInfo;
    /** The list the folder chooser adds to. */
    private String pickingFor = "index_dir";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_dir);
        setTitle(R.string.label_index_folders);
        statusText = findViewById(R.id.statusText);
        indexInfo = findViewById(R.id.indexInfo);
        findViewById(R.id.addIndexDir).setOnClickListener(v -> pickFolder("index_dir"));
        findViewById(R.id.addIncludeDir).setOnClickListener(v -> pickFolder("include_dir"));
        findViewById(R.id.addExcludeDir).setOnClickListener(v -> pickFolder("exclude_dir"));
        findViewById(R.id.buildIndex).setOnClickListener(v -> startIndex(1, R.string.build_index_confirm));
        findViewById(R.id.updateIndex).setOnClickListener(v -> startIndex(2, R.string.update_index_confirm));
        // Deletion asks first; cancel does nothing, and OK removes all three index folders.
        findViewById(R.id.deleteIndex).setOnClickListener(v -> TextApp.showConfirmDialog("",
                getString(R.string.delete_index_confirm), this, new ConfirmListener() {
                    @Override
                    public void onActionSelected() {
                        deleteIndex();
                    }

                    @Override
                    public void onCancel() {
                    }
                }, 14));
        // Fills the lists and the built flags on every creation, so the screen matches settings
        // from the start.
        updateIndexStatus();
    }

    private void pickFolder(String key) {
        // Stored before the chooser opens, because onFileSelected reads it to know which list the
        // picked folder joins; a second pick before the first returns would overwrite it.
        pickingFor = key;
        TextApp.showStorageDirChooser(TextApp.settings.storageRoots, this, this);
    }

    /** The folder picked in the chooser joins the list being edited. */
    @Override
    public void onFileSelected(File dir) {
        // Starts from the current list for this key, or an empty one when getExistingDirs returns
        // null.
        ArrayList<String> dirs = listed(pickingFor);
        // A folder already listed is not added again; equality is by path string.
        if (!dirs.contains(dir.getPath())) dirs.add(dir.getPath());
        // The index list goes through saveIndexDirs; the other two are written as the paths joined
        // with ':' plus a trailing ':', so ["/a", "/b"] becomes "/a:/b:".
        if (pickingFor.equals("index_dir")) TextApp.saveIndexDirs(dirs);
        else TextApp.settings.putString(pickingFor, String.join(":", dirs) + ":");
        updateIndexStatus();
    }

    /**
     * Copied into an ArrayList because Arrays.asList alone is fixed-size and callers add to the
     * result.
     */
    private static ArrayList<String> listed(String key) {
        String[] dirs = TextApp.getExistingDirs(key);
        return dirs == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(dirs));
    }

    private void startIndex(int state, int question) {
        // With no index folder there is nothing to index: an alert says where to add one, and
        // indexState is left as it was.
        if (TextApp.getExistingDirs("index_dir") == null) {
            TextApp.showAlertDialog(TextApp.getLocalizedString(this, R.string.no_index_folder, R.string.label_menu, R.string.label_index_folders), this, null, 14);
            return;
        }
        // The dialog's callback is built with only the activity holder and code 5, so the run to
        // do travels in this static field.
        indexState = state;
        TextApp.showConfirmDialog("", getString(question), this, new AppCallbacks(new ActivityHolder(this), 5), 14);
    }

    private void deleteIndex() {
        // All three folders are removed whichever of them exist; deleteQuietly ignores missing
        // ones and does not throw on failure.
        for (File dir : new File[]{TextApp.settings.filenameIndex, TextApp.settings.contentIndex, TextApp.settings.lemmIndex}) {
            FileUtils.deleteQuietly(dir);
        }
        // Goes through the same message path as an index run, with action "del_index", so the
        // flags and the status line are updated the same way.
        handleIndexThreadUpdate(getString(R.string.index_deleted), "del_index");
    }

    /** The index run's messages: the status line, and the index state after a run or deletion. */
    @Override
    public void handleIndexThreadUpdate(String message, String action) {
        // The message may come from outside the UI thread, so all view work is posted to it.
        BaseActivity.runOnUi(() -> {
            if (action.equals("del_index")) {
                updateIndexStatus();
                onIndexDeleted();
            } else if (action.equals("finish_index")) {
                updateIndexStatus();
            }
            // Any other action only changes the status text.
            statusText.setText(message);
        });
    }

    /** The deleted indexes are no longer built or searched. */
    public void onIndexDeleted() {
        // Clears the four built flags "fn", "fc", "dn" and "dc" to 0; updateIndexStatus reads only
        // "fn" and "fc".
        for (String flag : new String[]{"fn", "fc", "dn", "dc"}) TextApp.settings.saveInt(0, flag);
        updateIndexStatus();
    }

    /** Shows the folder lists and which indexes are built. */
    public void updateIndexStatus() {
        // A flag counts as built only when it is exactly 1; a missing key reads as 0.
        boolean names = TextApp.settings.prefs.getInt("fn", 0) == 1;
        boolean contents = TextApp.settings.prefs.getInt("fc", 0) == 1;
        indexInfo.setText(getString(R.string.index_info, getString(names ? R.string.built : R.string.not_built),
                getString(contents ? R.string.built : R.string.not_built)));
        showDirs(R.id.indexDirs, "index_dir");
        showDirs(R.id.includeDirs, "include_dir");
        showDirs(R.id.excludeDirs, "exclude_dir");
    }

    private void showDirs(int listId, String key) {
        LinearLayout list = findViewById(listId);
        // Rows are rebuilt from scratch each time, so the list matches settings after any add or
        // remove.
        list.removeAllViews();
        for (String dir : listed(key)) {
            LinearLayout row = new LinearLayout(this);
            TextView path = new TextView(this);
            path.setText(dir);
            // Zero width with weight 1 lets the path take the room left beside the button.
            row.addView(path, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button remove = new Button(this);
            remove.setText(R.string.remove);
            remove.setOnClickListener(v -> {
                // Reread at click time rather than captured when the row was drawn, so an earlier
                // removal is taken into account.
                String[] dirs = listed(key).toArray(new String[0]);
                // The predicate is true for every index whose path differs from this row's, so
                // this row's path is the one left out.
                TextApp.keepDirs(key, dirs, i -> !dirs[i].equals(dir));
                updateIndexStatus();
            });
            row.addView(remove);
            list.addView(row);
        }
    }
}
