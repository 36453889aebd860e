package com.cyverix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cyverix.pro.index.IndexBase;
import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.index.ShowBase;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.lucene.index.IndexWriter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Indexing a folder of every routed type through IndexBase, then searching it with Searcher4. */
@RunWith(RobolectricTestRunner.class)
public class IndexSearchTest {
    private File docs;

    @Before
    public void makeFilesAndIndex() throws Exception {
        docs = new File(TextApp.settings.storageRoots[0], "docs");
        Fixtures.text(docs, "a.txt", "alpha: the runner was running quickly through the meadow");
        Fixtures.pdf(docs, "b.pdf", "bravo pdfword");
        Fixtures.epub(docs, "c.epub", "Sample Book", "Jane Author", "charlie epubword");
        Fixtures.text(docs, "d.html", "<html><body><p>delta htmlword</p></body></html>");
        Fixtures.odt(docs, "e.odt", "echo odtword");
        Fixtures.pptx(docs, "f.pptx", "foxtrot pptxword");
        Fixtures.ppt(docs, "g.ppt", "golf pptword");
        Fixtures.docx(docs, "h.docx", "hotel docxword");
        Fixtures.doc(docs, "i.doc");
        Fixtures.xlsx(docs, "j.xlsx", "juliet xlsxword");
        Fixtures.xls(docs, "k.xls", "kilo xlsword");
        Fixtures.text(docs, "l.txt", "東京タワー and café: c++ code");
        TextApp.saveIndexDirs(new ArrayList<>(Arrays.asList(docs.getPath())));
        EngListActivity.contentIndexEnabled = true;
        EngListActivity.lemmIndexEnabled = true;
        IndexBase index = new IndexBase();
        IndexWriter iw = IndexBase.getWriter(TextApp.settings.filenameIndex);
        index.buildFilenameIndex(iw, false);
        IndexBase.closeWriter(iw);
        index.createIndexContent(TextApp.settings.contentIndex);
        index.createIndexContent(TextApp.settings.lemmIndex);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private Set<String> search(String mode, String text, boolean regex) {
        TextApp.settings.putString("default_analyzer", mode);
        TextApp.settings.reload();
        Searcher4 searcher = new Searcher4();
        String[] fixed = searcher.fixSearchStr(text, regex);
        searcher.search(regex, fixed[0]);
        Set<String> names = new HashSet<>();
        for (Searcher4.SearchResult r : searcher.searchList) names.add(r.fileName);
        return names;
    }

    @Test
    public void everyTypeIsFoundByAWordOfItsText() {
        String[][] words = {{"a.txt", "meadow"}, {"b.pdf", "pdfword"}, {"c.epub", "epubword"}, {"d.html", "htmlword"},
                {"e.odt", "odtword"}, {"f.pptx", "pptxword"}, {"g.ppt", "pptword"}, {"h.docx", "docxword"},
                {"i.doc", "wolves"}, {"j.xlsx", "xlsxword"}, {"k.xls", "xlsword"}};
        for (String mode : new String[]{"0", "1"}) {
            for (String[] w : words) assertTrue(mode + " " + w[1], search(mode, w[1], false).contains(w[0]));
        }
        // the epub's title is searched too
        assertTrue(search("1", "sample", false).contains("c.epub"));
    }

    @Test
    public void standardFindsPrefixesAndStemmingFindsForms() {
        assertTrue(search("0", "run", false).contains("a.txt"));
        assertEquals(new HashSet<>(Arrays.asList("a.txt", "i.doc")), search("1", "runs", false));
        assertFalse(search("1", "run", false).contains("b.pdf"));
    }

    @Test
    public void regexPhraseProximityAndOperators() {
        assertEquals(new HashSet<>(Arrays.asList("b.pdf")), search("0", "pdfw.*d", true));
        assertEquals(new HashSet<>(Arrays.asList("i.doc")), search("0", "\"brown fox\"", false));
        assertEquals(new HashSet<>(Arrays.asList("i.doc")), search("1", "\"quick fox\"~3", false));
        assertTrue(search("0", "\"fox quick\"", false).isEmpty());
        assertEquals(new HashSet<>(Arrays.asList("a.txt")), search("1", "running AND meadow", false));
        assertTrue(search("1", "running AND pdfword", false).isEmpty());
        // a file-name hit
        assertTrue(search("0", "k.xls", false).contains("k.xls"));
    }

    @Test
    public void cjkAccentsAndSpecialCharacters() {
        for (String mode : new String[]{"0", "1"}) {
            assertEquals(new HashSet<>(Arrays.asList("l.txt")), search(mode, "東京", false));
            assertEquals(new HashSet<>(Arrays.asList("l.txt")), search(mode, "Café", false));
        }
        assertEquals(new HashSet<>(Arrays.asList("l.txt")), search("0", "c++", false));
    }

    @Test
    public void malformedQueryGivesNoResults() {
        assertTrue(search("0", "foo OR (", false).isEmpty());
        assertNull(new Searcher4().fixSearchStr("a \u0001 b", false));
    }

    @Test
    public void updateFindsChangedFileAndMissingFileDropsOut() throws Exception {
        File a = Fixtures.text(docs, "a.txt", "alpha zuluword");
        a.setLastModified(a.lastModified() + 5000);
        assertTrue(new File(docs, "k.xls").delete());
        IndexBase index = new IndexBase();
        org.apache.lucene.index.DirectoryReader reader = IndexBase.openReader(TextApp.settings.lemmIndex);
        index.updateIndexContent(new org.apache.lucene.search.IndexSearcher(reader), TextApp.settings.lemmIndex);
        reader.close();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new HashSet<>(Arrays.asList("a.txt")), search("1", "zuluword", false));
        assertFalse(search("1", "meadow", false).contains("a.txt"));
        assertTrue(search("1", "xlsword", false).isEmpty());
    }

    @Test
    public void openingAResultGivesTheHits() {
        TextApp.settings.putString("default_analyzer", "0");
        TextApp.settings.reload();
        ShowBase open = new Searcher4().getOpenText(new File(docs, "a.txt"), "run`", null, false);
        assertEquals(2, open.maxHit);
        assertEquals(0, open.curHit);
        String hit = open.briefString[1].substring(open.hitStarts[1], open.hitEnds[1]);
        assertEquals("running", hit);
        assertEquals("runner", open.briefString[0].substring(open.hitStarts[0], open.hitEnds[0]));
    }
}
