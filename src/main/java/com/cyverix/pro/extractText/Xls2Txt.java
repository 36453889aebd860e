/*
 * Extracts plain text from a legacy binary Excel workbook. It opens the file as an OLE2 filesystem
 * and runs POI's ExcelExtractor with sheet names included. Every failure during extraction reaches
 * the caller as an IOException, and a ClassCastException from a malformed directory structure gets
 * its own message. The extractor and the file stream are closed in the finally block even when
 * extraction throws.
 */
package com.cyverix.pro.extractText;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class Xls2Txt  {
    private String xlsFile = null;

    public Xls2Txt(String xlsFile)  {
        this.xlsFile = xlsFile;
    }

    public String extractText() throws IOException {
        String fileContent = "";
        FileInputStream fileIs = null;
        ExcelExtractor extractor = null;

        try {
            fileIs = new FileInputStream(xlsFile);
            POIFSFileSystem poiFile = new POIFSFileSystem(fileIs);
            extractor = new ExcelExtractor(poiFile);
            // Passing false makes getText emit the cached result of each formula cell instead of
            // its formula text.
            extractor.setFormulasNotResults(false);
            extractor.setIncludeSheetNames(true);
            fileContent = extractor.getText();
        } catch (IOException e) {
            // IO 相關錯誤
            throw e;
        } catch (ClassCastException e) {
            // OLE2 結構異常時可能出現轉型為 DirectoryProperty 的錯誤
            String msg = e.getMessage();
            // The cast failure is recognised only by its message text, so any other wording falls
            // through to the generic wrapper in the else branch.
            if (msg != null && msg.contains("cannot be cast to org.apache.poi.poifs.property.DirectoryProperty")) {
                throw new IOException("Corrupt or unsupported legacy Excel format", e);
            } else {
                throw new IOException("Failed to extract text from XLS file: " + e.getMessage(), e);
            }
        } catch (Exception e) {
            // POI 解析產生其他例外時包裝為 IOException 讓上層處理
            throw new IOException("Failed to extract text from XLS file: " + e.getMessage(), e);
        } finally {
            // 清理資源
            if (extractor != null) {
                try {
                    extractor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileIs != null) {
                try {
                    fileIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileContent;
    }
}
