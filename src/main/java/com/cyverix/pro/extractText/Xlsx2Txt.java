/*
 * Extracts text from an .xlsx workbook by reading its zip parts directly. The shared-string table
 * and the ordered sheet names are loaded first through XlsxString and XlsxWorkbook. Each worksheet
 * part is then SAX-parsed with this object as the handler. startElement records the current tag,
 * writes row numbers and cell padding into sheetContent, and sets the sharedString/inlineString
 * flags. characters then appends the text of t or v elements, resolving shared-string indexes
 * against stringList. Each sheet's text is appended to outString under a header carrying its name.
 */
package com.cyverix.pro.extractText;

import app.support.StringHelpers;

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

public class Xlsx2Txt  extends DefaultHandler{
    private String xlsxFile;
    /**
     * Stays null when the archive has no xl/sharedStrings.xml part; otherwise entry n is the text
     * of the n-th shared string.
     */
    private ArrayList<String> stringList;
    private ArrayList<String> workbookList = new ArrayList<>();    // Sheet 名稱清單
    private StringBuilder sheetContent = new StringBuilder();   // Sheet 內容

    /**
     * Set on every start tag and cleared on every end tag, so characters only captures text that
     * directly follows an element's opening.
     */
    private String preTag = null;           // 前一個標籤

    private boolean sharedString;           // 文字內容來自 SharedString
    private boolean inlineString;           // 文字內容來自 InlineString

    private String sheetTitle;
    private StringBuffer outString = new StringBuffer();

    public Xlsx2Txt(String xlsxFile) {
        this.xlsxFile = xlsxFile;
    }

    /**
     * Returns with no output when the part cannot be opened. Each call uses a fresh parser but the
     * same handler, so the caller must reset the per-sheet fields first.
     */
    private void parseSheet(UnzipFile unzipFile, String sheetFile)
            throws IOException, ParserConfigurationException, SAXException {
        InputStream inputStream = unzipFile.getUnzipStream(sheetFile);
        if (inputStream == null) {
            return;
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser saxParser = factory.newSAXParser();
        saxParser.parse(inputStream, this);
    }

    // 不載入外部實體
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // Every external entity resolves to an empty document, so a DOCTYPE cannot make the parser
        // read outside files or URLs.
        return new InputSource(new StringReader(""));
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (preTag != null) {
            switch (preTag) {
                case "t":
                    if (inlineString) {
                        // 來自 InlineString 的內容
                        String content = new String(ch, start, length);
                        sheetContent.append(content);
                    }
                    break;
                case "v":
                    final String value = new String(ch, start, length);
                    if (sharedString) {
                        // 處理來自 SharedString 的內容
                        final int idx = Integer.parseInt(value);
                        if (stringList.size() > idx) {
                            sheetContent.append(stringList.get(idx));
                        }
                    } else {
                        // 獨立的數字內容
                        sheetContent.append(value);
                    }
                    break;
                // The parser may deliver the header text in several chunks, which are joined.
                case "oddHeader":
                    // 紀錄 Sheet 標題內容
                    sheetTitle += new String(ch, start, length);
                    break;
            }
        }
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void endElement(String uri, String localName, String tag) {
        preTag = null;
    }

    /**
     * Shared strings and sheet names are loaded before any sheet is parsed, because characters
     * resolves indexes against stringList and the headers are taken from workbookList.
     */
    public String extractText() {
        // Xlxs 是由許多表單 (Sheet) 組成的
        // 每個 Sheet 都存在於此檔案所屬的壓縮檔之中
        UnzipFile unzipFile = new UnzipFile(xlsxFile);
        // sharedStrings 是將 Xlsx 中所有的文字內容統一儲存在同一個檔案中
        // 因此需要單獨處理
        InputStream inputStream = unzipFile.getUnzipStream("xl/sharedStrings.xml");
        if (inputStream != null){
            stringList = new XlsxString(inputStream).extractText();
        }
        // workbook 能把所有 Sheet 的名稱擷取出來並按照順序排列
        inputStream = unzipFile.getUnzipStream("xl/workbook.xml");
        if (inputStream != null) {
            workbookList = new XlsxWorkbook(inputStream).extractText();
        }

        ArrayList<String> sheetList = new ArrayList<>();
        // 找出壓縮檔中所有 Sheet 檔案
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(xlsxFile))) {
            ZipEntry nextEntry = zipInputStream.getNextEntry();
            String entryName;
            String baseName;
            while (nextEntry != null) {
                // 取得壓縮檔中的檔案或是資料夾名稱
                entryName = nextEntry.getName();
                // 找尋檔名包含 "xl/worksheets/sheet" 的 xml 檔案
                if (entryName.toLowerCase().startsWith("xl/worksheets/sheet") && entryName.toLowerCase().endsWith(".xml")) {
                    // 取出檔名中的數字部分（結果未使用）
                    baseName = FilenameUtils.getBaseName(entryName);
                    StringUtils.removeStartIgnoreCase(baseName,"sheet");
                    // 將檔案名稱添加到 ArrayList 中
                    sheetList.add(entryName);
                }
                nextEntry = zipInputStream.getNextEntry();
            }

            String tmpTitle;
            for (int i = 0; i < sheetList.size(); i++) {
                // With three sheet parts but two names, i=2 exceeds the last index 1 and that
                // header gets an empty title.
                tmpTitle = (i <= workbookList.size() - 1)? workbookList.get(i) : "";
                outString.append("\n\n-----------").append(tmpTitle).append("----------\n");

                sheetContent.setLength(0);
                // Both are cleared per sheet because the callbacks write straight into them;
                // starting the title at an empty string keeps += from producing "null".
                sheetTitle = "";
                parseSheet(unzipFile, sheetList.get(i));
                outString.append(sheetTitle).append("\n\n").append(sheetContent);
            }

        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
        unzipFile.close();

        return outString.toString();
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void startElement(String uri, String localName, String tag,
                             Attributes attributes) {
        switch (tag) {
            case "row":
                // 以 r 屬性擷取出資料列編號
                final String pos = attributes.getValue("r");
                // 紀錄於 sheetContent 中
                StringHelpers.appendThreeParts(sheetContent, "\n", pos, " ");
                break;
            case "c":
                sheetContent.append("     ");
                // 以 t 屬性判斷資料儲存位置
                final String sheetType = attributes.getValue("t");
                // Both flags are recomputed for every cell, so a previous cell's type never
                // carries over; a cell without a t attribute is treated as a plain value.
                sharedString = ("s".equals(sheetType)); // SharedString
                inlineString = ("inlineStr".equals(sheetType)); // InlineString
                break;
        }
        preTag = tag;
    }


}
