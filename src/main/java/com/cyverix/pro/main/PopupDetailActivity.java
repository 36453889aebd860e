/*
 * Runs the settings screen and moves the index or cache directories to a newly chosen storage
 * root. onCreate snapshots the tokenizer, stemming and analyzer preferences, and onBackPressed
 * compares them with the live preferences: when they differ and an index exists, a dialog either
 * returns RESULT_OK or restores the snapshot. StorageChangeTask runs relocateIndex or
 * relocateCache off the UI thread, and both read selectedStore and storeNames, so those must be
 * set before the task starts. Each relocation saves the new store, reloads the config so its
 * directory fields point at the new location, then moves data out of the old directories captured
 * before the reload.
 */
package com.cyverix.pro.main;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import androidx.fragment.app.FragmentTransaction;

import com.cyverix.pro.R;
import com.cyverix.pro.index.IndexBase;
import com.cyverix.pro.index.IndexUtils;
import app.ui.ConfirmListener;
import app.ui.SettingsFragment;
import org.apache.commons.io.FileUtils;
import config.AppConfig;
import util.PathUtils;

public class PopupDetailActivity extends BaseActivity {
    /**
     * Read from the "fragsel" intent extra; only 0 installs the settings fragment.
     */
    int fragmentSelection  = 0;

    /**
     * Values taken when the screen opens; saveSettings writes them back to undo edits.
     */
    private String defaultAnalyzer;
    private boolean useStandardTokenizer;
    private boolean useStemming;
    private ProgressDialog progressDialog;

    /**
     * Storage roots from settings; selectedStore indexes into this array for relocation and access
     * requests.
     */
    public String storeNames[];
    public int selectedStore;

    private void dismissProgress() {
        // Guard covers a dialog never created or already hidden.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showProgress() {
        // One dialog is built lazily and reused; it cannot be cancelled, so back cannot hide it
        // mid-move.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    // Moves the index (taskType 1) or the cache (taskType 2) to the selected storage in the background
    public static class StorageChangeTask extends AsyncTask<Void, Void, Integer> {
        private final int taskType;

        /**
         * Weak reference so the running task does not keep the activity alive.
         */
        WeakReference<PopupDetailActivity> activityRef;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activityRef.get().showProgress();
        }

        @Override
        protected Integer doInBackground(Void... unused) {
            final PopupDetailActivity activity = activityRef.get();

            if (taskType == 1)
                activity.relocateIndex();

            if (taskType == 2)
                activity.relocateCache();

            // The result is unused; completion alone matters.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            final PopupDetailActivity activity = activityRef.get();
            // A collected activity took its dialog with it; the message then shows as a toast.
            if (activity != null) activity.dismissProgress();

            // Any taskType other than 1 gets the cache message.
            if (taskType == 1) {
                TextApp.showAlertDialog("You have changed the storage of index data, please re-create the index.", activity,
                        null, 14);
            } else {
                TextApp.showAlertDialog("You have changed the storage of cache data.", activity,
                        null, 14);
            }
        }

        public StorageChangeTask(PopupDetailActivity activity, int taskType) {
            activityRef = new WeakReference<>(activity);
            this.taskType = taskType;
        }
    }

    private void moveCacheFiles(File newCacheDir, File cacheDir) {
        // The second argument is passed through unchanged to the listing helper.
        List<File> sources = TextApp.listAllFiles(newCacheDir, false);

        if (sources == null) return;

        for (File src : sources) {
            // Rebuilds each file's path under the target, e.g. /a/old/x/y.txt relative to /a/old
            // gives x/y.txt, written to cacheDir/x/y.txt.
            final String relPath = PathUtils.relativePath(src.toString(), newCacheDir.toString());
            final File dest = new File(cacheDir, relPath);
            moveFile(src, dest);
        }
    }

    public void relocateCache() {
        AppConfig cfg = TextApp.settings;
        // Captured before reload, which replaces cacheDir and cacheName with the new location.
        File oldDataDir = cfg.cacheDir;
        String newDataDirName = cfg.cacheName;
        int newLoc = selectedStore;

        cfg.saveInt(newLoc, "cache_store");
        cfg.putString("cache_name", storeNames[newLoc]);

        cfg.reload();

        // New parent directory; the old directory is moved or copied under it and keeps its own
        // name.
        File studyDir = TextApp.settings.cacheDir.getParentFile();

        // Below Q, files are moved one by one; from Q on, the new directory is cleared and the
        // whole old directory moved in.
        if (cfg.cacheStore > 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                moveCacheFiles(oldDataDir, cfg.cacheDir);
            } else {
                try {
                    FileUtils.deleteDirectory(cfg.cacheDir);
                    // If the old data directory exists, move it under the new parent directory
                    if (oldDataDir.exists()) {
                        FileUtils.moveDirectoryToDirectory(oldDataDir, studyDir, true);
                    }
                } catch (IOException e) {
                    // Unlike the other branch, an IO failure here is rethrown unchecked rather
                    // than logged.
                    throw new RuntimeException(e);
                }
            }
        } else {
            try {
                // Copy first, delete the old data only after the copy succeeds; a copy failure
                // skips the deletion.
                FileUtils.copyDirectoryToDirectory(oldDataDir, studyDir);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // newDataDirName was read before reload, so it is the old cache name.
                    IndexBase.deleteSdcardFile(oldDataDir, newDataDirName);
                } else {
                    FileUtils.deleteDirectory(oldDataDir);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void relocateIndex() {
        AppConfig cfg = TextApp.settings;
        // All three old paths are captured before reload repoints them.
        File oldIndexDir = cfg.filenameIndex;
        File oldStoreDir = cfg.contentIndex;
        File oldDataDir = cfg.lemmIndex;

        int newLoc = selectedStore;
        cfg.saveInt(newLoc, "index_store");
        cfg.putString("store_name", storeNames[newLoc]);

        cfg.reload();

        File studyDir = TextApp.settings.filenameIndex.getParentFile();

        try {
            // New directories are cleared first so moved ones can take their place.
            FileUtils.deleteDirectory(cfg.filenameIndex);
            FileUtils.deleteDirectory(cfg.contentIndex);
            FileUtils.deleteDirectory(cfg.lemmIndex);
            TextApp.logStep("D9");
            // Missing old directories are skipped; an exception stops the remaining moves, e.g. a
            // failed second move leaves the third directory where it was.
            if (oldIndexDir.exists()) FileUtils.moveDirectoryToDirectory(oldIndexDir, studyDir, true);
            if (oldStoreDir.exists()) FileUtils.moveDirectoryToDirectory(oldStoreDir, studyDir, true);
            if (oldDataDir.exists()) FileUtils.moveDirectoryToDirectory(oldDataDir, studyDir, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean accessGranted = false;

    // Requests access to the selected storage volume (API 24 to 28 only)
    public void requestStorageAccess() {
        // Runs only on API 24 to 28; other levels do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File file = new File(storeNames[selectedStore]);

            StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
            // A null directory argument asks for access to the whole volume.
            Intent intent = sm.getStorageVolume(file).createAccessIntent(null);

            try {
                // The answer arrives in onActivityResult under the same request code.
                startActivityForResult(intent, 4010);
            } catch (ActivityNotFoundException e) {
                System.out.println("e");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4010) {
            // No data means nothing was granted, so the flag stays false.
            if (data == null) return;
            Uri treeUri = data.getData();

            int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            grantUriPermission(getPackageName(), treeUri, takeFlags);
            // Persisting the grant keeps access after the app restarts.
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            accessGranted = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Live values, possibly changed by the settings fragment, with the same defaults as
        // onCreate.
        final boolean standardTokenizer = TextApp.settings.prefs.getBoolean("standard", false);
        final boolean useStemmer = TextApp.settings.prefs.getBoolean("stemming", true);

        // Only tokenizer and stemming changes are checked; the analyzer is not compared.
        if (!((this.useStandardTokenizer == standardTokenizer) && (this.useStemming == useStemmer))) {
            if (IndexUtils.indexExists()) {
                TextApp.showConfirmDialog("", getString(R.string.prog36),
                        this, new ConfirmListener() {
                    @Override
                    public void onActionSelected() {
                        Intent resultIntent = new Intent();
                        // Confirming keeps the new settings and signals the caller with an empty
                        // result intent.
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling restores the values from when the screen opened.
                        saveSettings();
                        finish();
                    }
                }, 14);
            } else {
                // Without an index there is nothing to rebuild, so the changes stay.
                finish();
            }
        } else {
            finish();
        }
    }

    private void saveSettings() {
        TextApp.settings.putBoolean("standard", useStandardTokenizer);
        TextApp.settings.putBoolean("stemming", useStemming);
        TextApp.settings.putString("default_analyzer", defaultAnalyzer);
        // Static flags and searchMode are updated too, so running code sees the restored values
        // without a reload.
        EngListActivity.contentIndexEnabled = useStandardTokenizer;
        EngListActivity.lemmIndexEnabled = useStemming;
        TextApp.settings.searchMode = defaultAnalyzer;
   }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        storeNames = TextApp.settings.storageRoots;

        fragmentSelection = getIntent().getIntExtra("fragsel", 0);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Snapshot is taken before the fragment shows, so later edits can be detected on back.
        useStandardTokenizer = TextApp.settings.prefs.getBoolean("standard", false);
        useStemming = TextApp.settings.prefs.getBoolean("stemming", true);
        defaultAnalyzer = TextApp.settings.prefs.getString("default_analyzer", "1");

        // Only selection 0 adds a fragment; other values commit an empty transaction.
        if (fragmentSelection == 0) {

            // Theme is set before the fragment is added so it takes effect.
            if (TextApp.isDarkTheme())
                setTheme(R.style.settings_theme_dark);
            else
                setTheme(R.style.settings_theme_light);

            setTitle(R.string.mnuSetup);
            ft.replace(android.R.id.content, new SettingsFragment());
        }

        ft.commit();
    }

    private void copyFile(File src, File dest) throws IOException {
        FileInputStream fis = FileUtils.openInputStream(src);
        IndexUtils.writeToFile(dest, fis);
    }

    private void moveFile(File src, File dest) {
        try {
            copyFile(src, dest);
            // The source is deleted only when the copy returns without an exception; a failed copy
            // leaves it in place.
            src.delete();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
