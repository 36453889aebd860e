package com.cyverix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search screen, from the launcher, on an index of files made here. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    private EngListActivity screen;
    private File docs;

    @Before
    public void buildIndexFromTheApp() throws Exception {
        docs = new File(TextApp.settings.storageRoots[0], "docs");
        Fixtures.text(docs, "a.txt", "The runner was running fast. Running again.");
        Fixtures.text(docs, "b.txt", "A quiet meadow beside the river.");
        Fixtures.docx(docs, "c.docx", "Runs of data in a docx report");
        Fixtures.text(docs, "p1.txt", "Paris in spring");
        Fixtures.text(docs, "p2.txt", "paris written small");
        Fixtures.text(docs, "c1.txt", "a café visit");
        Fixtures.text(docs, "c2.txt", "a cafe without accent");
        Fixtures.text(docs, "d.txt", "New York has old houses. Old houses in New York.");
        // both analyzers, so both content indexes are built
        TextApp.settings.putBoolean("standard", true);
        screen = App.launch(EngListActivity.class);
        App.buildIndex(screen, docs);
    }

    private Set<String> listed() {
        Set<String> names = new HashSet<>();
        for (Searcher4.SearchResult r : screen.searcher.searchList) names.add(r.fileName);
        return names;
    }

    @Test
    public void wordSearchListsFilesWithScoreAndHitsThenOpensTheHits() {
        // the default analyzer stems: "running" also finds "Runs"
        App.search(screen, "running");
        assertEquals(Set.of("a.txt", "c.docx"), listed());
        Searcher4.SearchResult row = screen.searcher.searchList.get(0);
        assertEquals("a.txt", row.fileName);
        assertTrue(Double.parseDouble(row.score) > Double.parseDouble(screen.searcher.searchList.get(1).score));
        assertEquals("(2)", row.hits);
        assertEquals(2, screen.resultListFragment.getListView().getCount());
        assertEquals("2/2", screen.searchPanel.hintText.getText().toString());

        screen.resultListFragment.getListView().performItemClick(null, 0, 0);
        App.idle();
        assertEquals(2, screen.pagerPanel.viewPager.getCurrentItem());
        assertEquals("1/2", screen.searchPanel.hintText.getText().toString());
        Spanned text = (Spanned) screen.viewerPanel.textView.getText();
        BackgroundColorSpan[] hits = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(2, hits.length);
        assertEquals("running", text.subSequence(text.getSpanStart(hits[0]), text.getSpanEnd(hits[0])).toString());
        screen.searchPanel.nextButton.performClick();
        assertEquals("2/2", screen.searchPanel.hintText.getText().toString());
        screen.searchPanel.nextButton.performClick();
        assertEquals("1/2", screen.searchPanel.hintText.getText().toString());
        screen.searchPanel.previousButton.performClick();
        assertEquals("2/2", screen.searchPanel.hintText.getText().toString());
    }

    @Test
    public void standardModeFindsPrefixes() {
        App.setAnalyzer("0");
        App.search(screen, "run");
        assertEquals(Set.of("a.txt", "c.docx"), listed());
        assertEquals("STD", screen.searchPanel.modeLabel.getText().toString());
    }

    @Test
    public void regexAndGrep() {
        App.setAnalyzer("0");
        App.search(screen, "@r mead.*");
        assertEquals(Set.of("b.txt"), listed());
        App.search(screen, "@R riv.r");
        assertEquals(Set.of("b.txt"), listed());
        App.search(screen, "/ru[n]+ing f/");
        assertEquals(Set.of("a.txt"), listed());
        assertEquals("1/1", screen.searchPanel.hintText.getText().toString());
    }

    @Test
    public void anInvalidPatternStillLetsItsTabDrawTheRowsItKept() {
        App.search(screen, "running");
        App.search(screen, "/ru(n/");
        screen.searchPanel.detailText.performClick();
        App.press(android.content.DialogInterface.BUTTON_NEUTRAL);
        screen.searchPanel.detailText.performClick();
        shadowOf(App.dialog()).clickOnItem(0);
        App.idle();
        assertEquals("/ru(n/", screen.searchPanel.searchInput.getText().toString());
        android.widget.ListView rows = screen.resultListFragment.getListView();
        assertEquals("a.txt", ((android.widget.TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.main_row)).getText().toString());
    }

    @Test
    public void eachStemmedPhraseIsHighlighted() {
        App.search(screen, "\"new york\" \"old houses\"");
        assertEquals(Set.of("d.txt"), listed());
        screen.resultListFragment.getListView().performItemClick(null, 0, 0);
        App.idle();
        assertEquals("1/4", screen.searchPanel.hintText.getText().toString());
    }

    @Test
    public void moreInTheKeywordListListsTheKeptKeywords() {
        App.search(screen, "running");
        App.search(screen, "meadow");
        screen = App.restart(EngListActivity.class);
        android.widget.AutoCompleteTextView input = screen.searchPanel.searchInput;
        input.setText("");
        screen.searchPanel.historyButton.performClick();
        App.idle();
        assertEquals("-- More --", input.getAdapter().getItem(0));
        android.widget.ListView offered = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(input, "mPopup")).getListView();
        offered.performItemClick(offered.getAdapter().getView(0, null, offered), 0, 0);
        App.idle();
        android.widget.ListView kept = App.dialog().getListView();
        assertEquals("meadow", kept.getAdapter().getItem(0));
        assertEquals("running", kept.getAdapter().getItem(1));
        shadowOf(App.dialog()).clickOnItem(1);
        assertEquals("running", input.getText().toString());
    }

    @Test
    public void noHitShowsTheSyntaxHelpAndABadQueryTheAppsMessage() {
        App.search(screen, "zebra");
        assertTrue(screen.searcher.searchList.isEmpty());
        assertEquals(screen.getString(R.string.help_explain),
                ((android.widget.TextView) App.dialog().findViewById(R.id.help_explain_text)).getText().toString());
        App.search(screen, "a \u0001 b");
        assertEquals(screen.getString(R.string.bad_query), App.alertText());
    }

    /** Ticks option (0 match case, 1 match accents) in the presets form's options. */
    private void tickOption(int option) {
        screen.searchPanel.filterButton.performClick();
        App.idle();
        android.app.Dialog advanced = ((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("advanced")).getDialog();
        ((androidx.viewpager.widget.ViewPager) advanced.findViewById(R.id.advancedPager)).setCurrentItem(0);
        App.idle();
        advanced.findViewById(R.id.btnPresets).performClick();
        App.idle();
        ((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("presets")).getDialog()
                .findViewById(R.id.presetOptions).performClick();
        App.idle();
        androidx.appcompat.app.AlertDialog options = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, option, option);
        App.idle();
    }

    @Test
    public void matchCaseAndMatchAccentsNarrowTheResults() {
        App.search(screen, "Paris");
        assertEquals(Set.of("p1.txt", "p2.txt"), listed());
        App.search(screen, "cafe");
        assertEquals(Set.of("c1.txt", "c2.txt"), listed());
        tickOption(0);
        App.search(screen, "Paris");
        assertEquals(Set.of("p1.txt"), listed());
        tickOption(1);
        App.search(screen, "cafe");
        assertEquals(Set.of("c2.txt"), listed());
    }

    @Test
    public void searchWithinResultsKeepsOnlyEarlierResults() {
        App.search(screen, "running");
        EngListActivity.searchWithinResults = true;
        App.search(screen, "docx");
        EngListActivity.searchWithinResults = false;
        assertEquals(Set.of("c.docx"), listed());
    }
}
