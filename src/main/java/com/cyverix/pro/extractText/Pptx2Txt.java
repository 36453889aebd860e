/*
 * Extracts slide text from a PPTX archive. extractText() first scans the zip for
 * ppt/slides/slideN.xml entries and orders them by N. It then parses each one with this same SAX
 * handler through UnzipFile, writing a separator line before each slide. startElement adds a
 * newline for text bodies, line breaks and paragraphs. characters() keeps only text whose last
 * opened element is a:t or m:t. All output goes to outString, which is never cleared, so repeated
 * calls accumulate.
 */
package com.cyverix.pro.extractText;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Pptx2Txt extends DefaultHandler {

    private boolean isShowText;
    private String pptxFile;
    private String preTag = null;
    private StringBuffer outString = new StringBuffer();

    public Pptx2Txt(String pptxFile) {
        this.pptxFile = pptxFile;
    }

    /**
     * A slide whose entry cannot be found is skipped silently, and its separator line has already
     * been written by the caller.
     */
    private void parseSlide(UnzipFile uf, String slideName) throws IOException, ParserConfigurationException, SAXException {

        InputStream in = uf.getUnzipStream(slideName);
        if (in == null) {
            return;
        }

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser saxParser = spf.newSAXParser();
        saxParser.parse(in, this);

    }

    // ===========================================================
    // Override Methods
    // ===========================================================
    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    // External entities are never loaded
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) {
        // Each of these tags adds a newline, so a text body's first paragraph is preceded by two
        // (one for p:txBody, one for a:p).
        if ("p:txBody".equals(qName) || "a:br".equals(qName) || "a:p".equals(qName)) {
            isShowText = true;
            outString.append("\n");
        }
        // endElement never resets preTag, so text that follows a closing a:t before the next
        // element opens is also appended.
        preTag = qName;
    }

    public void endElement(String namespaceURI, String localName, String qName) {
    }

    public void characters(char[] ch, int start, int length) {
        String theString = new String(ch, start, length);

        if (preTag != null) {
            if ("a:t".equals(preTag)) {
                outString.append(theString);
            } else if ("m:t".equals(preTag)) {
                outString.append(theString);
            }
        }
    }

    public String extractText() {
        ArrayList fileList = new ArrayList();
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(pptxFile))) {
            ZipEntry entry;
            String name;

            entry = zipInputStream.getNextEntry();
            while (entry != null) {
                name = entry.getName();
                //slide1.xml,slide2.xml
                if (name.toLowerCase().startsWith("ppt/slides/slide") && name.toLowerCase().endsWith(".xml")) {
                    fileList.add(name);
                }

                entry = zipInputStream.getNextEntry();
            }

            ArrayList arrSlideDocuments = new ArrayList();
            int fileListSize = fileList.size();

            // Pre-filled with nulls so each slide can be placed at its number's index whatever
            // order the zip lists it in.
            for (int j = 0; j < fileListSize; j++) {
                arrSlideDocuments.add(null);
            }

            for (Object o : fileList) {
                name = (String) o;

                String partName = FilenameUtils.getBaseName(name);
                String numStr = StringUtils.removeStartIgnoreCase(partName, "slide");

                try {
                    // Example with 3 slide entries: "ppt/slides/slide2.xml" gives base "slide2",
                    // then "2", then idx 1. "slide5.xml" falls outside the list and is appended at
                    // the end. A non-numeric suffix drops the entry, and a duplicate number
                    // overwrites the earlier one.
                    int idx = Integer.parseInt(numStr) - 1;
                    if (idx >= 0 && idx < arrSlideDocuments.size()) {
                        arrSlideDocuments.set(idx, name);
                    } else {
                        arrSlideDocuments.add(name);
                    }
                } catch (NumberFormatException ex) {
                }
            }

            UnzipFile uf = new UnzipFile(pptxFile);
            int pageNum = 1;
            for (Object o : arrSlideDocuments) {
                name = (String) o;
                // Empty slots left by gaps in the numbering are skipped, and pageNum counts only
                // parsed slides, so the headers stay consecutive (slides 1, 2 and 4 are labelled
                // 1, 2 and 3).
                if (name != null) {

                    outString.append("\n\n-----------slide").append(pageNum).append("----------\n");
                    parseSlide(uf, name);
                    pageNum++;
                }
            }
            uf.close();

        } catch (IOException | SAXException | ParserConfigurationException e) {
            // The text gathered before the failure is still returned.
            e.printStackTrace();
        }

        return outString.toString();
    }
}
