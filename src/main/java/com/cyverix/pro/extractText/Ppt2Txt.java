/*
 * Extracts text from a legacy binary PowerPoint file by opening it as a POIFS file system and
 * running POI's PowerPointExtractor over it. Every failure reaches the caller as an IOException.
 */
package com.cyverix.pro.extractText;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.poi.hslf.extractor.PowerPointExtractor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class Ppt2Txt {

    private String pptFile;

    public Ppt2Txt(String pptFile) {
        this.pptFile = pptFile;
    }


    public String extractText() throws IOException {
        PowerPointExtractor pptExtractor = null;
        FileInputStream fileInputStream = null;
        
        try {
            // Open the file and input stream managed manually to ensure closure
            fileInputStream = new FileInputStream(pptFile);
            POIFSFileSystem fs = new POIFSFileSystem(fileInputStream);
            pptExtractor = new PowerPointExtractor(fs);
            
            // Extract the text
            return pptExtractor.getText();
            
        } catch (IOException e) {
            // Rethrown unchanged so the generic catch below does not wrap it again.
            throw e;
        } catch (ClassCastException e) {
            // POI raises ClassCastException internally when parsing corrupt OLE properties
            String msg = e.getMessage();
            // Only this specific cast failure gets the "corrupt or unsupported" message; any other
            // ClassCastException falls through to the generic message.
            if (msg != null && msg.contains("cannot be cast to org.apache.poi.poifs.property.DirectoryProperty")) {
                throw new IOException("Corrupt or unsupported legacy PowerPoint format", e);
            }
            throw new IOException("Failed to extract text from PPT file: " + e.getMessage(), e);
        } catch (Exception e) {
            throw new IOException("Failed to extract text from PPT file: " + e.getMessage(), e);
        } finally {
            // Close both the extractor and the underlying stream
            if (pptExtractor != null) {
                // Close failures are printed, not thrown, so they cannot replace the returned text
                // or the exception already in flight.
                try {
                    pptExtractor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
