/*
 * Reads workbook.xml with SAX and collects the name attribute of each sheet element in document
 * order. Xlsx2Txt pairs these names by position with the worksheet parts it finds. All other
 * elements are ignored.
 */
package com.cyverix.pro.extractText;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XlsxWorkbook extends DefaultHandler {

    private InputStream isWorkbook;
    private ArrayList<String> workbookList;

    public XlsxWorkbook(InputStream isWorkbook) {
        this.isWorkbook = isWorkbook;
    }

    // 不載入外部實體
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
    }

    public ArrayList<String> extractText() {
        // Created fresh on each call; parse failures are only logged, so the returned list may be
        // partial or empty.
        workbookList = new ArrayList<>();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            SAXParser saxParser = factory.newSAXParser();
            saxParser.parse(isWorkbook, this);
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger(XlsxWorkbook.class.getName()).log(Level.SEVERE, null, ex);
        }
        return workbookList;
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // 若讀取到工作清單中的一個表單
        if ("sheet".equals(qName)) {
            // 取得其屬性  name 的值
            String sheetName = attributes.getValue("name");
            // 加入到 ArrayList 中
            workbookList.add(sheetName);
        }
    }
}
