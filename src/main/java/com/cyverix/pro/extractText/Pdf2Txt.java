package com.cyverix.pro.extractText;

import android.util.Log;

import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public class Pdf2Txt {
    private static final String TAG = "Pdf2Txt";
    private final File file;

    public Pdf2Txt(File file) {
        this.file = file;
    }
    
    /**
     * Fallback method to extract text page-by-page when extracting the whole document fails.
     * This can recover text from partially corrupted PDFs.
     */
    private String extractPartialText(PDDocument document) {
        StringBuilder partialText = new StringBuilder();
        int failedPages = 0;
        int successfulPages = 0;
        
        try {
            int pageCount = document.getNumberOfPages();
            PDFTextStripper stripper = new PDFTextStripper();
            
            // Page numbers are 1-based and inclusive. Setting start and end to i makes one
            // stripper give exactly one page per call.
            for (int i = 1; i <= pageCount; i++) {
                try {
                    stripper.setStartPage(i);
                    stripper.setEndPage(i);
                    String pageText = stripper.getText(document);
                    partialText.append(pageText);
                    successfulPages++;
                } catch (Exception pageEx) {
                    failedPages++;
                    TextApp.reportException(pageEx);
                    Log.w(TAG, "Failed to extract page " + i + "/" + pageCount);
                }
            }
            
            // The summary is sent only when at least one page failed, e.g. "Partial: 8 pages
            // succeeded, 2 pages failed, 5120 chars for: a.pdf".
            if (failedPages > 0) {
                String msg = "Partial: " + successfulPages + " pages succeeded, " + 
                             failedPages + " pages failed, " + partialText.length() + " chars for: " + file.getName();
                TextApp.reportException(new Exception("Manual report: " + msg));
            }
        } catch (Exception e) {
            TextApp.reportException(e);
        }
        
        return partialText.toString();
    }

    /**
     * Load failures propagate as IOException even though none is declared. Failures after loading
     * fall back to page-by-page extraction. The finally closes the document after the return value
     * has been computed.
     */
    public String extractText() {
        PDDocument document = null;
        try {
            // Buffer the document in temp files instead of main memory
            document = PDDocument.load(file, MemoryUsageSetting.setupTempFileOnly());

            PDFTextStripper stripper = new PDFTextStripper();
            // Wrap PDFBox runtime errors so the fallback below reports them with context
            try {
                return stripper.getText(document);
            } catch (RuntimeException e) {
                throw new RuntimeException("PDFBox Internal Error: " + e.getMessage(), e);
            }
        } catch (Exception e) {
            // If extraction fails after loading, try partial extraction page-by-page
            if (document != null) {
                TextApp.reportException(e);
                try {
                    return extractPartialText(document);
                } catch (Exception partialEx) {
                    // Complete failure - return empty string instead of crashing
                    TextApp.reportException(partialEx);
                    Log.w(TAG, "Returning empty string for partially read: " + file.getName());
                    return "";
                }
            } else {
                // Document load failed - log it and re-throw
                Log.w(TAG, "Failed to load PDF document: " + file.getName(), e);
                // Non-IO failures are wrapped so callers always see IOException. sneakyThrow
                // throws by itself; the throw keyword only tells the compiler this path ends.
                throw sneakyThrow(e instanceof IOException ? e : new IOException("Failed to load PDF: " + e.getMessage(), e));
            }
        } finally {
            if (document != null) {
                try {
                    document.close();
                } catch (IOException e) {
                    TextApp.reportException(e);
                }
            }
        }
    }

    // Throws a checked exception from a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is unchecked after
        // erasure, so the checked exception passes through unchanged.
        throw (T) thrown;
    }
}
