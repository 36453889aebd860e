package com.cyverix.pro.extractText;

import java.io.File;
import java.io.IOException;

import s4.g_2;

public class Html2Txt {
    private final File iFile;

    public Html2Txt(File iFile) {
        this.iFile = iFile;
    }

    /**
     * If loading throws IOException, doc stays null and null is what reaches getPlainText.
     */
    public String extractText() {
        g_2 doc = null;
        try {
            doc = S3.g_2.O(iFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new HtmlToPlainText().getPlainText(doc);
    }
}
