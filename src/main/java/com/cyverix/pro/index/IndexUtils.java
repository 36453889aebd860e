/*
 * Static helpers for indexing: an index-existence check against stored preferences and a copy from
 * stream to file.
 */
package com.cyverix.pro.index;

import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public final class IndexUtils {

    /** Whether the file-name or a content index has been built. */
    public static boolean indexExists() {
        // Either int preference equal to 1 counts as built; a missing key reads as 0.
        return TextApp.settings.prefs.getInt("fn", 0) == 1 || TextApp.settings.prefs.getInt("fc", 0) == 1;
    }

    /** Writes the stream into file, making its folders. */
    public static void writeToFile(File file, InputStream in) throws IOException {
        try {
            FileUtils.copyInputStreamToFile(in, file);
        } finally {
            // The input stream is closed even when the copy throws.
            in.close();
        }
    }
}
