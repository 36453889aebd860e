/*
 * Walks an EPUB zip once, in stored order. Package .opf entries supply title and author metadata.
 * HTML entries are converted with HtmlToPlainText and appended to a buffer that getText returns
 * after parse.
 */
package com.cyverix.pro.index;

import com.cyverix.pro.extractText.HtmlToPlainText;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.xml.sax.ContentHandler;

/**
 * Reads an EPUB: "title" and "author" from the package (.opf) go into the metadata, and the text
 * of its (X)HTML documents, in archive order, is what getText() returns afterwards.
 */
public class EpubParserApi16 {
    private final StringBuilder text = new StringBuilder();

    public void parse(InputStream stream, ContentHandler handler, Metadata metadata, ParseContext context) throws Exception {
        // The buffer is cleared so that parsing another book does not append to the previous text.
        text.setLength(0);
        ZipInputStream zip = new ZipInputStream(stream);
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            String name = entry.getName().toLowerCase();
            if (name.endsWith(".opf")) {
                // ZipInputStream signals end of stream at each entry boundary, so toString reads
                // only the current entry. The XML parser keeps the dc: prefix so the "dc|title"
                // selector matches.
                Document opf = Jsoup.parse(IOUtils.toString(zip, StandardCharsets.UTF_8), "", Parser.xmlParser());
                Element title = opf.selectFirst("dc|title");
                Element creator = opf.selectFirst("dc|creator");
                // If several .opf entries exist, the values from the last one win.
                if (title != null) metadata.set("title", title.text());
                if (creator != null) metadata.set("author", creator.text());
            } else if (name.endsWith(".html") || name.endsWith(".htm") || name.endsWith(".xhtml")) {
                // Names are lower-cased first, so .XHTML matches too, while images, CSS and other
                // entries are skipped. No separator is added between documents.
                text.append(HtmlToPlainText.htmlToText(IOUtils.toString(zip, StandardCharsets.UTF_8)));
            }
        }
        // Closing the ZipInputStream also closes the caller's stream.
        zip.close();
    }

    public String getText() {
        return text.toString();
    }
}
