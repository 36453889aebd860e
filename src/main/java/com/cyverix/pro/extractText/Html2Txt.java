/*
 * Parses the file with Jsoup and returns its plain text through HtmlToPlainText; on a read error
 * the IOException is only printed and a null document is passed on.
 */
package com.cyverix.pro.extractText;

import java.io.File;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Html2Txt {
    private final File iFile;

    public Html2Txt(File iFile) {
        this.iFile = iFile;
    }

    public String extractText() {
        Document doc = null;
        try {
            doc = Jsoup.parse(iFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new HtmlToPlainText().getPlainText(doc);
    }
}
