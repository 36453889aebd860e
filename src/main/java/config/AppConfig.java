/*
 * Holds the settings from the private "prefer_file" preferences. The put and save methods write
 * with apply(), which updates prefs in memory at once and the file later. The derived fields
 * change only when reload() runs, so code that writes a path or analyzer setting must call it, as
 * the test helper setAnalyzer does.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's settings, TextApp.settings. prefs is the preference file the settings screen writes;
 * the fields below are read from it by reload(), which runs at construction and after a storage
 * change.
 */
public class AppConfig {
    public final SharedPreferences prefs;
    private final Context context;

    /** Storage volume roots, the internal one first. */
    public String[] storageRoots;
    /** The three index folders: file names, standard contents, stemmed contents. */
    public File filenameIndex;
    public File contentIndex;
    public File lemmIndex;
    /** Folder of the extracted-text cache, the storage it is on (0 internal) and that root. */
    public File cacheDir;
    public int cacheStore;
    public String cacheName;
    /** The default analyzer, "0" standard or "1" stemming. */
    public String searchMode;
    /** Text and background of highlighted hits, in the light and the dark theme. */
    public final int highlightFore = 0xFF000000;
    public final int highlightBack = 0xFFFFEB3B;
    public final int darkHighlightFore = 0xFF000000;
    public final int darkHighlightBack = 0xFFFFB300;

    public AppConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("prefer_file", Context.MODE_PRIVATE);
        reload();
    }

    public void reload() {
        ArrayList<String> roots = new ArrayList<>();
        // The primary external storage always comes first, so storageRoots[0] is the fallback
        // cache root further down.
        roots.add(Environment.getExternalStorageDirectory().getPath());
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 of getExternalFilesDirs is the primary volume, already added, so the loop starts
        // at 1; a null entry is a volume that is not currently available.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) continue;
            String path = dirs[i].getPath();
            // Cuts off the app-specific part: "/storage/X/Android/data/p/files" gives
            // "/storage/X"; with no "/Android/" after position 0 the whole path is kept.
            int cut = path.indexOf("/Android/");
            roots.add(cut > 0 ? path.substring(0, cut) : path);
        }
        storageRoots = roots.toArray(new String[0]);

        // Store 0, the default, puts the indexes in the internal files folder; any other store
        // uses the "store_name" root.
        File indexBase = storeDir(prefs.getInt("index_store", 0), prefs.getString("store_name", ""));
        filenameIndex = new File(indexBase, "fnIndex");
        contentIndex = new File(indexBase, "fcIndex");
        lemmIndex = new File(indexBase, "lmIndex");

        cacheStore = prefs.getInt("cache_store", 0);
        // Falls back to the primary storage root when unset.
        cacheName = prefs.getString("cache_name", storageRoots[0]);
        cacheDir = new File(storeDir(cacheStore, cacheName), "textCache");

        // Stemming ("1") is the default when unset.
        searchMode = prefs.getString("default_analyzer", "1");
    }

    /** The app's folder on storage store: its files folder on 0, else a folder on the root name. */
    private File storeDir(int store, String name) {
        if (store == 0) return context.getFilesDir();
        // For example the name "/storage/X" gives "/storage/X/Android/data/" plus the package name
        // plus "/files", the app's own folder on that volume.
        return new File(name, "Android/data/" + context.getPackageName() + "/files");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * The value comes before the key here, unlike in the other put methods.
     */
    public void saveInt(int value, String key) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
