/*
 * Extracts plain text and title/author metadata from an EPUB file, and separately gathers text
 * from the HTML entries inside the archive. parse() passes a stream of the file to EpubParserApi16
 * together with a Tika body handler and a Metadata object. It then takes the document text from
 * the parser's getText() rather than from the handler, and picks title and author out of the
 * metadata. parseHtmlEntries() opens the same file as a zip and converts each HTML-like entry with
 * HtmlToPlainText. Callers read the results through the getters after these calls.
 */
package com.cyverix.pro.extractText;

import com.cyverix.pro.index.EpubParserApi16;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import org.acra.ACRA;
import org.apache.commons.io.IOUtils;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.sax.BodyContentHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Holds the results of the last parse call. Title and author are reset on every parse(), but
 * htmlText is never cleared, so repeated parseHtmlEntries calls keep appending.
 */
public class Epub2Txt extends DefaultHandler {
    private String title = "";
    private String author = "";
    /**
     * Stays null until the first parse succeeds; if epubParser.parse throws, the text from the
     * previous successful parse is kept.
     */
    private String docText;
    private StringBuilder htmlText = new StringBuilder();
    private EpubParserApi16 epubParser = new EpubParserApi16();

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return docText;
    }

    public String getHtmlText() {
        return htmlText.toString();
    }

    public String getTitle() {
        return title;
    }

    public boolean parse(File f) {
        // A limit of -1 removes the handler's cap on how much body text it will collect.
        BodyContentHandler handler = new BodyContentHandler(-1);
        Metadata metadata = new Metadata();
        try (InputStream is = new FileInputStream(f)) {
            ParseContext parseCtx = new ParseContext();
            epubParser.parse(is, handler, metadata, parseCtx);
            docText = epubParser.getText();
            String[] metadataNames = metadata.names();
            title = "";
            author = "";
            // Names are matched case-insensitively, and a later matching name overwrites an
            // earlier one; with no match, both fields stay empty strings.
            for (String name : metadataNames) {
                if (name.equalsIgnoreCase("title")) {title = metadata.get(name);}
                if (name.equalsIgnoreCase("author")) {author = metadata.get(name);}
            }
            return true;
        } catch (Exception e) {
            // The report is tagged with the custom key "place" before the exception itself is
            // reported.
            ACRA.getErrorReporter().putCustomData("place","4");
            TextApp.reportException(e);
            return false;
        }
    }

    public void parseHtmlEntries(File f) {
        try (org.apache.commons.compress.archivers.zip.ZipFile zip = new org.apache.commons.compress.archivers.zip.ZipFile(f)) {
            org.apache.commons.compress.archivers.zip.ZipArchiveEntry zipArchiveEntry;
            for (Enumeration<org.apache.commons.compress.archivers.zip.ZipArchiveEntry> en = zip.getEntries(); en.hasMoreElements(); ) {
                zipArchiveEntry = en.nextElement();
                if (!zipArchiveEntry.isDirectory()) {
                    // The suffix test is case-sensitive, so an entry ending in ".HTML" is skipped;
                    // entries are appended in archive order with no separator.
                    if (zipArchiveEntry.getName().endsWith(".html") || zipArchiveEntry.getName().endsWith(".htm") || zipArchiveEntry.getName().endsWith(".xhtml")) {
                        InputStream zin = zip.getInputStream(zipArchiveEntry);
                        String readedLines = IOUtils.toString(zin, StandardCharsets.UTF_8);
                        htmlText.append(HtmlToPlainText.htmlToText(readedLines));
                    }

                }
            }
        } catch (Exception ex) {ACRA.getErrorReporter().handleSilentException(ex);}
    }
}
