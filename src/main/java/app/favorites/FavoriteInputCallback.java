/*
 * Appends one favourite to two parallel ':'-terminated preference strings, one for folders and one
 * for names, so the n-th entry of each belongs together.
 */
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
        // Both lists grow at the end: with dirs "/a:" and names "A:", adding /b as "B" gives
        // "/a:/b:" and "A:B:".
        String dirs = TextApp.settings.prefs.getString("favorite_dir", "");
        String names = TextApp.settings.prefs.getString("favorite_name", "");
        // Names are ':'-joined like the folders, so a ':' in a name would split it.
        TextApp.settings.putString("favorite_dir", dirs + menu.file + ":");
        // An empty name is kept as a blank one, which a split on ':' does not drop.
        TextApp.settings.putString("favorite_name", names + (name.isEmpty() ? " " : name.replace(":", " ")) + ":");
    }
}
