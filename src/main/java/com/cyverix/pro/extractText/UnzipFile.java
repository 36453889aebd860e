/*
 * Wraps a java.util.zip ZipFile opened once in the constructor. getUnzipStream scans the entries
 * for an exact name and returns that entry's stream, and close() releases the archive. If opening
 * fails, zipFile stays null, so later lookups hit an exception inside the try and return null.
 */
package com.cyverix.pro.extractText;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipFile {
    private ZipFile zipFile;

    public UnzipFile(String zipFilePath) {
        try {
            zipFile = new ZipFile(zipFilePath);
        } catch (IOException ex) {
            Logger.getLogger(UnzipFile.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public InputStream getUnzipStream(String targetFname) {
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The whole path is compared exactly and case-sensitively; the first matching
                // entry wins.
                if (entry.getName().equals(targetFname)) {
                    return zipFile.getInputStream(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached both when no entry matches and when any error occurred, so callers cannot tell
        // the two apart.
        return null;
    }

    /** Closes the archive, and with it every stream that getUnzipStream returned. */
    public void close() {
        try {
            if (zipFile != null) zipFile.close();
        } catch (IOException ex) {
            Logger.getLogger(UnzipFile.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
