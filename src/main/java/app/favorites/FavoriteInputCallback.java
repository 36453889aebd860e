package app.favorites;

import com.cyverix.pro.main.TextApp;

import app.search.ui.FileMenuDialog;

/** Adds the folder of a file menu to the favourites under the name typed for it. */
public final class FavoriteInputCallback {
    private final FileMenuDialog menu;

    public FavoriteInputCallback(FileMenuDialog menu) {
        this.menu = menu;
    }

    public void onInput(String name) {
        String dirs = TextApp.settings.prefs.getString("favorite_dir", "");
        String names = TextApp.settings.prefs.getString("favorite_name", "");
        // Names are ':'-joined like the folders, so a ':' in a name would split it.
        TextApp.settings.putString("favorite_dir", dirs + menu.file + ":");
        TextApp.settings.putString("favorite_name", names + name.replace(":", " ") + ":");
    }

    /** Drops the favourite at index from "favorite_dir" and its name from "favorite_name". */
    public static void remove(String[] dirs, String[] names, int index) {
        StringBuilder keptDirs = new StringBuilder();
        StringBuilder keptNames = new StringBuilder();
        for (int i = 0; i < dirs.length; i++) {
            if (i == index) continue;
            keptDirs.append(dirs[i]).append(":");
            if (names != null && i < names.length) keptNames.append(names[i]).append(":");
        }
        TextApp.settings.putString("favorite_dir", keptDirs.toString());
        TextApp.settings.putString("favorite_name", keptNames.toString());
    }
}
