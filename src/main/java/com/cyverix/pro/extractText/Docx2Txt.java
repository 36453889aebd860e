/*
 * Pulls plain text from a .docx by streaming word/document.xml through a SAX parser, with this
 * object as the handler. The callbacks share inText and outString. startElement raises the text
 * flag or emits a tab or newline. characters copies content only while inside w:t, and endElement
 * lowers the flag and ends paragraphs. extractText runs the parse and checks that some text came
 * out.
 */
package com.cyverix.pro.extractText;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler over word/document.xml of a .docx zip: the text runs, a tab for w:tab, a newline
 * for w:br and at the end of each paragraph.
 */
public class Docx2Txt extends DefaultHandler {
    private final String docxFile;
    private final StringBuilder outString = new StringBuilder();
    private boolean inText = false;

    public Docx2Txt(String docxFile) {
        this.docxFile = docxFile;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        // The factory's default parser is not namespace-aware, so elements are told apart by their
        // prefixed qName.
        switch (qName) {
            case "w:t":
                inText = true;
                break;
            case "w:tab":
                outString.append("\t");
                break;
            case "w:br":
                outString.append("\n");
                break;
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        if (qName.equals("w:t")) inText = false;
        else if (qName.equals("w:p")) outString.append("\n");
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // The parser may split one w:t into several chunks, and each is appended in order.
        if (inText) outString.append(ch, start, length);
    }

    /** Throws "Text is null. (docx)" when the file holds no document text. */
    public String extractText() throws IOException {
        InputStream in = new UnzipFile(docxFile).getUnzipStream("word/document.xml");
        // A null stream from UnzipFile is reported as missing text.
        if (in == null) throw new IOException("Text is null. (docx)");
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, this);
        } catch (Exception e) {
            throw new IOException("Failed to extract text from DOCX file: " + e.getMessage(), e);
        } finally {
            // The entry stream is closed whether the parse succeeded or failed.
            in.close();
        }
        // Output of whitespace only, such as paragraph newlines from an empty document, counts as
        // no text.
        if (outString.toString().trim().isEmpty()) throw new IOException("Text is null. (docx)");
        return outString.toString();
    }
}
