/*
 * Parses the shared-string table of an xlsx workbook with SAX into a list. Entry n is the text of
 * the n-th si element, which is the index that sheet cells refer to. The text of every t element
 * inside an si, including several rich-text runs, is concatenated in content and flushed when the
 * si closes.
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

public class XlsxString extends DefaultHandler {
    private InputStream isString;
    private StringBuilder content;
    private ArrayList<String> stringList;
    private String preTag = null;

    public XlsxString(InputStream isString) {
        this.isString = isString;
        content = new StringBuilder();
    }

    // 不載入外部實體
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (preTag != null){
            switch (preTag) {
                case "t":
                    // 將讀取到的字元添加到 StringBuilder 中
                    final String str = new String(ch, start, length);
                    // Several runs or character chunks inside one si end up joined here rather
                    // than stored as separate entries.
                    content.append(str);
                    break;
            }
        }
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void endElement(String uri, String localName, String tag) {
        // 當讀取到標籤結束時，將 StringBuilder 中字串添加到 ArrayList
        if (tag.equals("si")) {
            // 從 sharedStrings.xml 中讀取到當作換行用的 _x000D_ 字元，需要取代成空白
            final String newContent = content.toString().replace("_x000D_", " ");
            stringList.add(newContent);
            // Clearing here keeps positions aligned: the n-th closed si always produces the n-th
            // list entry, even when that entry is empty.
            content.setLength(0);
        }
        preTag = null;
    }

    public ArrayList<String> extractText() {
        // A new list is made per call and returned even when parsing throws, so a malformed part
        // yields only the entries read before the error.
        stringList = new ArrayList<>();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            SAXParser saxParser = factory.newSAXParser();
            saxParser.parse(isString, this);
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger(XlsxString.class.getName()).log(Level.SEVERE, null, ex);
        }
        return stringList;
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void startElement(String uri, String localName, String tag, Attributes attributes) {
        // 若讀取到標籤起始
        preTag = tag; // 紀錄標籤以便讀取下一筆資料時使用
    }

}
