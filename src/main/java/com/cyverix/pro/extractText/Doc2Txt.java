/*
 * Reads a whole .doc file into one string through POI's WordExtractor.
 */
package com.cyverix.pro.extractText;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.poi.hwpf.extractor.WordExtractor;

/**
 * Extracts text from a legacy .doc with POI's WordExtractor. Every failure reaches the caller as
 * an IOException.
 */
public class Doc2Txt {
    private final String docFile;

    public Doc2Txt(String docFile) {
        this.docFile = docFile;
    }

    public String extractText() throws IOException {
        // try-with-resources closes the extractor and the file stream on every path, success or
        // failure.
        try (FileInputStream fileIs = new FileInputStream(docFile);
             WordExtractor extractor = new WordExtractor(fileIs)) {
            return extractor.getText();
        } catch (IOException e) {
            // An IOException passes through unchanged, while any other exception from POI is
            // wrapped along with its message and cause.
            throw e;
        } catch (Exception e) {
            throw new IOException("Failed to extract text from DOC file: " + e.getMessage(), e);
        }
    }
}
