/*
 * Mirrors UnzipFile but uses Commons Compress's ZipFile, opened once in the constructor.
 * getUnzipStream walks the entries for an exact name match, and close() releases the archive. If
 * the constructor fails, zipFile stays null, and any lookup then fails inside its try and returns
 * null.
 */
package com.cyverix.pro.extractText;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class UnzipFile2 {
    private ZipFile zipFile;

    public UnzipFile2(String zipFilePath) {
        try {
            zipFile = new ZipFile(zipFilePath);
        } catch (IOException ex) {
            Logger.getLogger(UnzipFile2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public InputStream getUnzipStream(String targetFname) {
        try {
            // getEntries() yields the entries in the order of the archive's central directory.
            Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
            while (entries.hasMoreElements()) {
                ZipArchiveEntry entry = entries.nextElement();
                // Exact, case-sensitive comparison of the full entry path; with duplicate names,
                // the first one listed is returned.
                if (entry.getName().equals(targetFname)) {
                    return zipFile.getInputStream(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null covers both a missing entry and any error during the lookup.
        return null;
    }

    /** Closes the archive, and with it every stream that getUnzipStream returned. */
    public void close() {
        try {
            if (zipFile != null) zipFile.close();
        } catch (IOException ex) {
            Logger.getLogger(UnzipFile2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
