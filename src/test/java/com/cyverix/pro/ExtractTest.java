/*
 * Runs each text extractor on a small generated file of its format and compares the returned text,
 * including the newlines, separators and sheet or slide banners each one adds. Files go into a
 * JUnit temporary folder created fresh for every test. One test also counts file descriptors still
 * pointing into that folder after extraction, by reading /proc/self/fd, so it depends on that
 * Linux directory being present.
 */
package com.cyverix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverix.pro.extractText.Doc2Txt;
import com.cyverix.pro.extractText.Docx2Txt;
import com.cyverix.pro.extractText.Epub2Txt;
import com.cyverix.pro.extractText.Html2Txt;
import com.cyverix.pro.extractText.Odt2Txt;
import com.cyverix.pro.extractText.Pdf2Txt;
import com.cyverix.pro.extractText.Ppt2Txt;
import com.cyverix.pro.extractText.Pptx2Txt;
import com.cyverix.pro.extractText.Xls2Txt;
import com.cyverix.pro.extractText.Xlsx2Txt;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each extractor on a small file of its type. */
@RunWith(RobolectricTestRunner.class)
public class ExtractTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pdf() throws Exception {
        File f = Fixtures.pdf(tmp.getRoot(), "a.pdf", "Hello PDF world", "second line");
        // Each input line comes back newline-terminated, the last one included.
        assertEquals("Hello PDF world\nsecond line\n", new Pdf2Txt(f).extractText());
    }

    @Test
    public void epubWithTitleAndAuthor() throws Exception {
        File f = Fixtures.epub(tmp.getRoot(), "a.epub", "Sample Book", "Jane Author", "It was a bright day.");
        Epub2Txt epub = new Epub2Txt();
        // parse reports success and fills title, author and text; parseHtmlEntries fills a
        // separate HTML text from the same file.
        assertTrue(epub.parse(f));
        assertEquals("Sample Book", epub.getTitle());
        assertEquals("Jane Author", epub.getAuthor());
        assertEquals("It was a bright day.", epub.getText().trim());
        epub.parseHtmlEntries(f);
        assertEquals("It was a bright day.", epub.getHtmlText().trim());
    }

    @Test
    public void htmlLeavesScriptOut() throws Exception {
        File f = Fixtures.text(tmp.getRoot(), "a.html", "<html><head><title>Page title</title><style>p{}</style></head>"
                + "<body><h1>Heading</h1><p>Hello <b>html</b> world.</p><ul><li>one</li></ul><script>var x=1;</script></body></html>");
        String text = new Html2Txt(f).extractText();
        // Title, heading and paragraph come apart by blank lines, a list item gets " * ", and
        // neither the style rule nor the script text appear.
        assertEquals("Page title\n\nHeading\n\nHello html world.\n\n * one", text.trim());
    }

    @Test
    public void odtKeepsTextAfterDrawingDescription() throws Exception {
        File f = Fixtures.odt(tmp.getRoot(), "a.odt", "Hello<text:s/>odt<text:tab/>world</text:p><text:p>"
                + "<draw:frame><svg:desc>hidden</svg:desc></draw:frame>after image");
        // text:s becomes a space and text:tab a tab, the svg:desc inside draw:frame is dropped,
        // and each paragraph starts on a new line.
        assertEquals("\nHello odt\tworld\nafter image", new Odt2Txt(f.getPath()).extractText());
    }

    @Test
    public void pptx() throws Exception {
        File f = Fixtures.pptx(tmp.getRoot(), "a.pptx", "Hello pptx");
        assertEquals("\n\n-----------slide1----------\n\n\nHello pptx", new Pptx2Txt(f.getPath()).extractText());
    }

    @Test
    public void ppt() throws Exception {
        File f = Fixtures.ppt(tmp.getRoot(), "a.ppt", "Hello PPT");
        assertEquals("Hello PPT\n", new Ppt2Txt(f.getPath()).extractText());
    }

    @Test
    public void docxAndItsEmptyError() throws Exception {
        File f = Fixtures.docx(tmp.getRoot(), "a.docx", "Hello docx world");
        assertEquals("Hello docx world\n", new Docx2Txt(f.getPath()).extractText());
        // A zip with no word/document.xml must make extraction throw IOException with this exact
        // message.
        File empty = Fixtures.zip(tmp.getRoot(), "b.docx", "other.xml", "<x/>");
        try {
            new Docx2Txt(empty.getPath()).extractText();
            // AssertionError is not an IOException, so the catch below cannot swallow it and the
            // test fails.
            throw new AssertionError("no error");
        } catch (IOException e) {
            assertEquals("Text is null. (docx)", e.getMessage());
        }
    }

    @Test
    public void doc() throws Exception {
        File f = Fixtures.doc(tmp.getRoot(), "a.doc");
        String text = new Doc2Txt(f.getPath()).extractText();
        // Checks two of the document's lines with contains rather than the whole output.
        assertTrue(text, text.contains("Legacy word document") && text.contains("Running wolves gather."));
    }

    @Test
    public void xlsx() throws Exception {
        File f = Fixtures.xlsx(tmp.getRoot(), "a.xlsx", "Apple");
        assertEquals("\n\n-----------Sheet1----------\n\n\n\n1      Apple", new Xlsx2Txt(f.getPath()).extractText());
    }

    /** Files under the test's temporary folder that this process has open. */
    private int openFiles() throws IOException {
        // The trailing separator keeps a sibling path that only shares the folder name as a prefix
        // from counting.
        String root = tmp.getRoot().getCanonicalPath() + File.separator;
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // Each fd entry is a symbolic link to what it has open; one that closes between
            // listing and reading throws, and is skipped.
            try {
                if (Files.readSymbolicLink(fd.toPath()).toString().startsWith(root)) open++;
            } catch (IOException closedMeanwhile) {
            }
        }
        return open;
    }

    @Test
    public void extractorsCloseTheirFiles() throws Exception {
        File pdf = Fixtures.pdf(tmp.getRoot(), "a.pdf", "Hello PDF world");
        File xlsx = Fixtures.xlsx(tmp.getRoot(), "a.xlsx", "Apple");
        File pptx = Fixtures.pptx(tmp.getRoot(), "a.pptx", "Hello pptx");
        File epub = Fixtures.epub(tmp.getRoot(), "a.epub", "Sample Book", "Jane Author", "It was a bright day.");
        new Pdf2Txt(pdf).extractText();
        new Xlsx2Txt(xlsx.getPath()).extractText();
        new Pptx2Txt(pptx.getPath()).extractText();
        new Epub2Txt().parse(epub);
        new Epub2Txt().parseHtmlEntries(epub);
        // Every extractor above must have closed its file by the time it returns.
        assertEquals(0, openFiles());
    }

    @Test
    public void xls() throws Exception {
        File f = Fixtures.xls(tmp.getRoot(), "a.xls", "Apple");
        // The sheet name comes first, then the cell text, each on its own line.
        assertEquals("Sheet1\nApple\n", new Xls2Txt(f.getPath()).extractText());
    }
}
