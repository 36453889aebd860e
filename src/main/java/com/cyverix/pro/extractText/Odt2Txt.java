/*
 * Pulls text from an ODT archive by streaming its content.xml entry, found through UnzipFile, into
 * this SAX handler. extractText() drives the parse. startElement turns space, tab, paragraph and
 * heading tags into whitespace, and characters() appends text unless the element opened most
 * recently is svg:desc. outString is public and never cleared, so a second extractText call
 * appends the document again.
 */
package com.cyverix.pro.extractText;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Odt2Txt extends DefaultHandler {

    private String odtFile;
    private String preTag = null;
    public StringBuffer outString = new StringBuffer();

    public Odt2Txt(String odtFile) {
        this.odtFile = odtFile;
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
        // Example: <text:p>Hi<text:s/>there</text:p> yields "\nHi there"; text:p adds "\n", then
        // "Hi", then text:s adds " ", then "there".
        switch (qName) {
            case "text:s":
                outString.append(" ");
                break;
            case "text:tab":
                outString.append("\t");
                break;
            case "text:p":
            case "text:h":
                outString.append("\n");
                break;
        }
        // preTag is the last element opened, not the enclosing one, and is cleared when an
        // element closes.
        preTag = qName;
    }

    public void endElement(String namespaceURI, String localName, String qName) {
        preTag = null;
    }

    public void characters(char[] ch, int start, int length) {
        String theString = new String(ch, start, length);
        // Only text seen while svg:desc is the last opened element, with nothing closed since, is
        // dropped; text after a child of svg:desc closes is kept.
        if (!"svg:desc".equals(preTag)) {
            outString.append(theString);
        }
    }

    public String extractText() {
        try {
            InputStream in = new UnzipFile(odtFile).getUnzipStream("content.xml");
            // Null means content.xml was not found or the archive could not be read, because
            // UnzipFile returns null in both cases.
            if (in == null) return null;
            SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
            sp.parse(in, this);
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(Odt2Txt.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SAXException ex) {
            Logger.getLogger(Odt2Txt.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Odt2Txt.class.getName()).log(Level.SEVERE, null, ex);
        }
        // After a parse error, the text collected before the failure is still returned.
        return outString.toString();
    }

}
