package app.search.ui;

import com.cyverix.pro.main.TextApp;

/**
 * The advanced search.
 */
public class DocSession {

    /**
     * Whether path is one of the app's own data folders (text cache, indexes), which searches
     * leave out unless "dt" is set.
     */
    public static boolean isExcludedPath(String path) {
        String p = path + "/";
        return p.startsWith(TextApp.settings.cacheDir.getPath() + "/")
                || p.startsWith(TextApp.settings.filenameIndex.getParent() + "/");
    }
}
