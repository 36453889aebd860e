/*
 * Builds the search screen and drives its three pages: the result list, the opened result's hits
 * and its highlighted text. onCreate wires the search box, buttons and saved keywords to a
 * SearchPanel and SearchPanelController, adds two list fragments that have no container, and
 * starts a TabLoadTask. onPostCreate runs once those fragments have views and places them as the
 * pages of a ViewPager. Tapping a result calls openResult, which hands the file to
 * panelController. showViewer redraws the hits and text pages from viewerPanel.showBase whenever
 * the pager adapter reports a change or moveHit moves the current hit. Each tab's state lives in
 * the public fields and tabSummaries, and it is saved through AppCallbacks on pause and before the
 * tab dialog opens.
 */
package com.cyverix.pro.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.cyverix.pro.R;
import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.index.ShowBase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import app.dialog.FavoritesHelper;
import app.dialog.MenuClickListener;
import app.dialog.SearchController;
import app.dialog.SearchPanel;
import app.dialog.SearchPanelController;
import app.search.ui.DocSession;
import app.search.ui.ItemListAdapter;
import app.search.ui.PageAdapter;
import app.support.AppCallbacks;
import app.ui.SearchFieldClickListener;
import app.ui.SearchState;
import app.ui.TabData;
import app.ui.list.ChoiceAdapter;
import app.ui.list.FileListAdapter;
import app.ui.list.TabLoadTask;
import billing.BillingManager;
import rating.RatingDialog;

/**
 * The search screen: the search box and its buttons, and a pager over the result list, the hit
 * snippets of the opened result and its text with the hits highlighted.
 */
public class EngListActivity extends BaseActivity implements DocSession.ResultUpdater {
    /** Recent and frequent folders and files. */
    public static SearchState history = new SearchState();
    /** Which content indexes are built and searched: standard and stemming. */
    public static boolean contentIndexEnabled = false;
    /**
     * These defaults match the preference defaults read in onCreate and onActivityResult: standard
     * off, stemming on.
     */
    public static boolean lemmIndexEnabled = true;
    /** A search keeps only the results that the previous one found too. */
    public static boolean searchWithinResults = false;
    /** {analyzer checkbox key, default_analyzer value} of each analyzer. */
    public static String[][] analyzerTable = {{"standard", "0"}, {"stemming", "1"}};

    static {
        // Runs once, when the class is loaded, so the history lists exist before any screen reads
        // them.
        history.recentFolders = new LinkedList();
        history.frequentFolders = new LinkedList();
        history.recentFiles = new LinkedList();
        history.frequentFiles = new LinkedList();
    }

    /** The viewer page: the opened result's text and where it was scrolled to. */
    public static final class ViewerPanel {
        public float scrollOffset;
        /**
         * Not assigned in this class; showViewer treats null, or a null contentString, as nothing
         * opened.
         */
        public ShowBase showBase;
        public String contentText;
        public TextView titleView;
        public TextView textView;
        public ScrollView scrollView;
    }

    /** The snippet page: the opened result's hits. */
    public static final class PreviewPanel {
        public ShowBase showBase;
        public TextView previewText;
    }

    /**
     * The pager built in onPostCreate, with page 0 the results, page 1 the hits and page 2 the
     * text; setCurrentItem(2) relies on this order.
     */
    public static final class PagerPanel {
        public ViewPager viewPager;
        public PageAdapter pagerAdapter;
    }

    public SearchPanel searchPanel;
    public SearchPanelController panelController;
    /**
     * Both fragments are added without a container, and onPostCreate moves their views into the
     * pager pages.
     */
    public ListFragment resultListFragment;
    public ListFragment detailList;
    public FavoritesHelper favoritesHelper;
    public final ViewerPanel viewerPanel = new ViewerPanel();
    public final PreviewPanel previewPanel = new PreviewPanel();
    public final PagerPanel pagerPanel = new PagerPanel();
    public AppCallbacks tabStateHelper;
    public BillingManager billingManager;
    public ProgressDialog progressDialog;
    /** Actions the advanced search dialog scheduled (UiHelpers.runAfterDialog). */
    public final List<Runnable> scheduledActions = new ArrayList<>();

    public String queryText;
    public String fixedQuery;
    public String searchText;
    public String initialText;
    public String nameIndexMessage;
    public String currentSelection;
    public String[] titles;
    public int titleIndex;
    /**
     * These codes are the SearchResult.type values; openDirectory, for example, uses "fo" for
     * folders and "fn" for files.
     */
    public final String[] searchOptions = {"fc", "fn", "fo"};
    public int summaryContentMatches, summaryNameMatches, summaryFolderMatches, summaryHits, summaryHitFolders, summaryRows;

    public final ArrayList<Boolean> selectedFlags = new ArrayList<>();
    public final ArrayList duplicateGroups = new ArrayList();
    public final ArrayList duplicateGroupsBackup = new ArrayList();
    public final List<String[]> tabSummaries = new ArrayList<>();
    public int currentTab;
    /**
     * -1 until openResult has opened a row; selectedRow is saved into the tab's TabData.
     */
    public int currentIndex = -1;
    public int selectedRow = -1;
    public Object pendingResult;
    public Object pendingSelection;
    public boolean openOnSelect = true;

    /** State kept with each tab (TabData). */
    public int listState;
    public int viewMode;
    /**
     * Starts at column 1, so the first time column 1 is picked in showSortDialog the order flips
     * to descending instead of resetting.
     */
    public int sortField = 1;
    public int sortOrder;
    public int scrollPosition;
    public int scrollOffset;
    public int resultCount;
    public String searchType;
    public String searchScope;
    public String dateFilter;
    public String sizeFilter;
    public String filterExtension;
    public String folderPath;
    public String indexName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eng_list);
        // The analyzer flags are static, so they are read again from preferences for every new
        // screen.
        contentIndexEnabled = TextApp.settings.prefs.getBoolean("standard", false);
        lemmIndexEnabled = TextApp.settings.prefs.getBoolean("stemming", true);
        nameIndexMessage = getString(R.string.name_index_missing, getString(R.string.label_menu), getString(R.string.label_index_folders));
        titles = new String[]{getString(R.string.app_name)};

        searchPanel = new SearchPanel();
        SearchPanel p = searchPanel;
        p.activity = this;
        p.menuButton = findViewById(R.id.menuButton);
        p.titleText = findViewById(R.id.titleText);
        p.selectorSpinner = findViewById(R.id.selectorSpinner);
        p.detailText = findViewById(R.id.detailText);
        p.modeLabel = findViewById(R.id.modeLabel);
        p.settingsButton = findViewById(R.id.settingsButton);
        p.helpButton = findViewById(R.id.helpButton);
        p.searchInput = findViewById(R.id.searchInput);
        p.clearButton = findViewById(R.id.clearButton);
        p.searchButton = findViewById(R.id.searchButton);
        p.commandButton = findViewById(R.id.commandButton);
        p.historyButton = findViewById(R.id.historyButton);
        p.favoriteButton = findViewById(R.id.favoriteButton);
        p.sortButton = findViewById(R.id.sortButton);
        p.filterButton = findViewById(R.id.filterButton);
        p.previousButton = findViewById(R.id.previousButton);
        p.nextButton = findViewById(R.id.nextButton);
        p.modeSpinner = findViewById(R.id.modeSpinner);
        p.statusText = findViewById(R.id.statusText);
        p.hintText = findViewById(R.id.hintText);
        p.summaryText = findViewById(R.id.summaryText);
        p.listItems = new ArrayList();
        p.filterItems = new ArrayList();
        p.historyItems = new ArrayList();
        // The item lists are created before the adapters so that the adapters and
        // panelController.runSearch share the same list objects.
        p.choiceAdapter = new ChoiceAdapter(this, p.listItems, p.filterItems);
        p.selectorSpinner.setAdapter(p.choiceAdapter);
        p.spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, p.historyItems);
        p.modeSpinner.setAdapter(p.spinnerAdapter);
        p.itemNames = new String[20];
        // The "history" preference is comma-separated and fills at most 20 slots; empty entries
        // leave a slot null, so "a,,b" gives slots a, null, b, and entries past the 20th are
        // dropped.
        String[] saved = TextApp.settings.prefs.getString("history", "").split(",");
        for (int i = 0; i < saved.length && i < p.itemNames.length; i++) {
            if (!saved[i].isEmpty()) p.itemNames[i] = saved[i];
        }
        // The drop-down has already put the picked text into the box; only the "-- More --" entry
        // opens the full keyword history.
        p.searchInput.setOnItemClickListener((parent, view, position, id) -> {
            if (parent.getItemAtPosition(position).equals("-- More --")) showKeywordHistory();
        });
        // A search_history value of 1 gives the drop-down zero height, so no suggestions show.
        if (TextApp.settings.prefs.getInt("search_history", 0) == 1) p.searchInput.setDropDownHeight(0);
        p.searchInput.setOnClickListener(new SearchFieldClickListener(1));
        p.setTitle(titles[0]);
        p.updateModeLabel();

        panelController = new SearchPanelController();
        panelController.activity = this;
        panelController.viewHolder = p;
        // The singleton must hold this activity before showKeywords runs.
        SearchController.getInstance().activity = this;
        SearchController.getInstance().showKeywords();
        favoritesHelper = new FavoritesHelper();
        favoritesHelper.activity = this;
        // saveCurrentTab stores each tab's TabData through this helper.
        tabStateHelper = new AppCallbacks(this, 7);

        p.searchButton.setOnClickListener(v -> panelController.runSearch(p.searchInput, p.listItems));
        p.commandButton.setOnClickListener(new MenuClickListener(p, 0));
        p.menuButton.setOnClickListener(new MenuClickListener(p, 1));
        p.clearButton.setOnClickListener(new MenuClickListener(p, 2));
        p.historyButton.setOnClickListener(v -> p.searchInput.showDropDown());
        p.favoriteButton.setOnClickListener(v -> showFavorites());
        p.sortButton.setOnClickListener(v -> showSortDialog());
        p.filterButton.setOnClickListener(v -> new DocSession().show(getSupportFragmentManager(), "advanced"));
        // Request code 1 is the code onActivityResult checks before opening the folder screen.
        p.settingsButton.setOnClickListener(v -> startActivityForResult(
                new Intent(this, PopupDetailActivity.class).putExtra("fragsel", 0), 1));
        p.helpButton.setOnClickListener(v -> p.showImageDialog(R.drawable.help_screen, getString(R.string.help_text)));
        p.previousButton.setOnClickListener(v -> moveHit(-1));
        p.nextButton.setOnClickListener(v -> moveHit(1));
        p.detailText.setOnClickListener(v -> showTabDialog());

        resultListFragment = new ListFragment();
        detailList = new ListFragment();
        // commitNow adds the fragments at once, so the adapter below and onPostCreate find them
        // attached.
        getSupportFragmentManager().beginTransaction().add(resultListFragment, "results").add(detailList, "hits").commitNow();
        // The list reads searcher.searchList directly, so it shows whatever that list holds at the
        // next refresh.
        resultListFragment.setListAdapter(new FileListAdapter(this, selectedFlags, searcher.searchList, new ArrayList()));

        billingManager = new BillingManager(this);
        // Text shared from another app starts the tab load in "text_start" mode; otherwise the
        // mode is "normal_start".
        initialText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        new TabLoadTask(this, initialText != null ? "text_start" : "normal_start", 0).start();
    }

    /** The list fragments have their views once the activity has started: the pager's pages. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        resultListFragment.getListView().setOnItemClickListener((parent, view, position, id) -> openResult(position));
        // Tapping a snippet makes it the current hit, slides to the text page and redraws both
        // pages around that hit.
        detailList.getListView().setOnItemClickListener((parent, view, position, id) -> {
            viewerPanel.showBase.curHit = position;
            pagerPanel.viewPager.setCurrentItem(2, true);
            showViewer();
        });

        View previewPage = getLayoutInflater().inflate(R.layout.page_preview, null);
        previewPanel.previewText = previewPage.findViewById(R.id.previewText);
        ((android.view.ViewGroup) previewPage).addView(detailList.getView());
        View viewerPage = getLayoutInflater().inflate(R.layout.page_viewer, null);
        viewerPanel.titleView = viewerPage.findViewById(R.id.viewerTitle);
        viewerPanel.textView = viewerPage.findViewById(R.id.viewerText);
        viewerPanel.scrollView = viewerPage.findViewById(R.id.viewerScroll);
        ArrayList<View> pages = new ArrayList<>();
        pages.add(resultListFragment.getView());
        pages.add(previewPage);
        pages.add(viewerPage);
        ArrayList<String> pageTitles = new ArrayList<>();
        pageTitles.add(getString(R.string.page_results));
        pageTitles.add(getString(R.string.page_hits));
        pageTitles.add(getString(R.string.page_text));
        pagerPanel.viewPager = findViewById(R.id.pager);
        pagerPanel.pagerAdapter = new PageAdapter(pages, pageTitles);
        pagerPanel.viewPager.setAdapter(pagerPanel.pagerAdapter);
        // SearchPanelController notifies the pager when the opened result changes.
        pagerPanel.pagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showViewer();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tab is saved every time the screen leaves the foreground, so a killed process keeps
        // the last state.
        saveCurrentTab();
    }

    @Override
    protected void onDestroy() {
        // Cancels runnables that are still pending, so none of them runs after the activity is
        // gone.
        for (Runnable task : scheduledActions) BaseActivity.cancelOnUi(task);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings: the analyzers and the default one may have changed.
        contentIndexEnabled = TextApp.settings.prefs.getBoolean("standard", false);
        lemmIndexEnabled = TextApp.settings.prefs.getBoolean("stemming", true);
        searchPanel.updateModeLabel();
        // The settings kept changed analyzers: the folder screen builds the index again.
        if (requestCode == 1 && resultCode == RESULT_OK) startActivity(new Intent(this, SetDirActivity.class));
    }

    /** Opens result position in the viewer. */
    public void openResult(int position) {
        // A position with no file does nothing and leaves the current selection as it is.
        File file = TextApp.getResultFile(position, searcher);
        if (file == null) return;
        // The row becomes current before the folder check, so a tapped folder is also marked as
        // selected.
        currentIndex = position;
        selectedRow = position;
        viewMode = 1;
        ((FileListAdapter) resultListFragment.getListAdapter()).selectedPosition = position;
        viewerPanel.titleView.setText(file.getName());
        // A folder opens in the file browser, and the viewer keeps showing the previously opened
        // file.
        if (file.isDirectory()) {
            startActivity(new Intent(this, FileBrowserActivity.class).putExtra("folder_name", file.getPath()));
            return;
        }
        panelController.showOpenedFile(2, file);
    }

    /** Shows the opened result on the snippet and text pages, with the current hit marked. */
    public void showViewer() {
        ShowBase open = viewerPanel.showBase;
        // With nothing opened, both pages and the hit list are cleared, so the previous result's
        // text doesn't linger.
        if (open == null || open.contentString == null) {
            viewerPanel.textView.setText("");
            previewPanel.previewText.setText("");
            detailList.setListAdapter(null);
            return;
        }
        // Hit i covers [matchPositions[i], matchEnds[i]); both lists must be the same size and
        // stay within contentString, or setSpan throws. The current hit gets the current_hit
        // background and the others get the theme's background.
        SpannableString text = new SpannableString(open.contentString);
        int fore = TextApp.isDarkTheme() ? TextApp.settings.darkHighlightFore : TextApp.settings.highlightFore;
        int back = TextApp.isDarkTheme() ? TextApp.settings.darkHighlightBack : TextApp.settings.highlightBack;
        for (int i = 0; i < open.matchPositions.size(); i++) {
            int start = open.matchPositions.get(i);
            int end = open.matchEnds.get(i);
            text.setSpan(new BackgroundColorSpan(i == open.curHit ? getColor(R.color.current_hit) : back), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(fore), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewerPanel.textView.setText(text, TextView.BufferType.SPANNABLE);
        // With curHit 2 and maxHit 5 the counter is "3/5"; with no hits it is "0/0".
        String counter = open.maxHit == 0 ? "0/0" : (open.curHit + 1) + "/" + open.maxHit;
        searchPanel.hintText.setText(counter);
        previewPanel.previewText.setText(getString(R.string.hits_in, counter, viewerPanel.titleView.getText()));
        // A new snippet adapter is built on every redraw, using the "font_eng_list" size (default
        // "12") and the current hit as its selected row.
        ItemListAdapter snippets = new ItemListAdapter(this, open);
        snippets.values = TextApp.settings.prefs.getString("font_eng_list", "12");
        snippets.selected = open.curHit;
        detailList.setListAdapter(snippets);
        if (open.maxHit > 0) {
            // The TextView has no layout until it is laid out after setText, so the scroll waits
            // for a post; if the layout is still null, no scroll happens.
            viewerPanel.textView.post(() -> {
                Layout layout = viewerPanel.textView.getLayout();
                if (layout != null) {
                    int line = layout.getLineForOffset(open.matchPositions.get(open.curHit));
                    viewerPanel.scrollView.scrollTo(0, layout.getLineTop(line));
                }
            });
        }
    }

    /** Moves to the next (1) or previous (-1) hit of the opened result. */
    public void moveHit(int step) {
        ShowBase open = viewerPanel.showBase;
        if (open == null || open.maxHit == 0) return;
        // Adding maxHit keeps the sum non-negative, so the moves wrap around: with 4 hits, -1 from
        // hit 0 gives (0-1+4)%4 = 3, and +1 from hit 3 gives 8%4 = 0.
        open.curHit = (open.curHit + step + open.maxHit) % open.maxHit;
        showViewer();
    }

    /** Refreshes the keyword list after the result list changed. */
    public static void updateKeywordList(EngListActivity activity, int selection) {
        // Tells the spinner that historyItems changed before selecting, so the selection indexes
        // the new entries.
        activity.searchPanel.spinnerAdapter.notifyDataSetChanged();
        activity.searchPanel.modeSpinner.setSelection(selection);
    }

    public static void restoreListState(EngListActivity activity, int listState) {
        ListView list = activity.resultListFragment.getListView();
        // A listState of -1, or one past the end after the list shrank, is ignored and the list
        // stays where it is.
        if (listState >= 0 && listState < list.getCount()) list.setSelection(listState);
    }

    /** "-- More --" in the keyword list: the keywords kept in history.txt, newest first; one goes into the search box. */
    private void showKeywordHistory() {
        // Clears the "-- More --" text the drop-down just placed; passing false keeps the
        // drop-down from filtering and reopening.
        searchPanel.searchInput.setText("", false);
        LinkedHashSet<String> kept = new LinkedHashSet<>();
        try {
            List<String> lines = FileUtils.readLines(new File(getFilesDir(), "history.txt"), StandardCharsets.UTF_8);
            // Walking the lines backwards into a LinkedHashSet keeps each keyword once, at its
            // newest position: lines a, b, a give a, b.
            for (int i = lines.size() - 1; i >= 0; i--) kept.add(lines.get(i));
        } catch (IOException e) {
            // No keyword kept yet: the list is empty.
        }
        // With no keywords kept, the dialog opens with no items.
        String[] keywords = kept.toArray(new String[0]);
        new AlertDialog.Builder(this).setItems(keywords, (d, which) -> searchPanel.searchInput.setText(keywords[which], false)).show();
    }

    /** Lists the favourite folders. */
    @Override
    public void showFavorites() {
        favoritesHelper.loadFavorites();
    }

    /** DocSession.ResultUpdater: shows the results of a list command, sorted by column unless it is -1. */
    @Override
    public void update(int sortColumn) {
        // A list command sorts ascending (order 0); -1 keeps the order the list came in.
        if (sortColumn >= 0) sortResults(searcher.searchList, sortColumn, 0);
        // The backup is replaced by a copy of the new list, so both lists hold the same rows
        // again.
        searcher.searchBackup.clear();
        searcher.searchBackup.addAll(searcher.searchList);
        panelController.refreshResults(0, null);
    }

    public void onSearchCompleted() {
        updateTitle();
        RatingDialog.countSearch(this);
    }

    public void onProStateChanged() {
        updateTitle();
    }

    public void updateTitle() {
        // proState 1 shows the pro name; the detail line is tab/total, with a total of at least 1,
        // so the first tab with no summaries reads "1/1".
        setTitle(getString(BillingManager.proState == 1 ? R.string.app_name_pro : R.string.app_name));
        searchPanel.setDetailText((currentTab + 1) + "/" + Math.max(1, tabSummaries.size()));
    }

    public void setTabBarVisible(boolean visible) {
        // The tab counter always stays visible; hiding only resets it to "1/1".
        searchPanel.detailText.setVisibility(View.VISIBLE);
        if (!visible) searchPanel.setDetailText("1/1");
    }

    public void showProgress() {
        // One dialog is created lazily and reused; it can't be cancelled, so it stays until
        // hideProgress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing when no dialog was made or it is not showing.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    private void showSortDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.btn_sort)
                .setItems(R.array.sort_columns, (dialog, which) -> {
                    // Choosing the column the list is sorted by reverses the order.
                    sortOrder = which == sortField ? 1 - sortOrder : 0;
                    // With sortField 1 and sortOrder 0, picking 1 gives order 1, and picking 2
                    // gives field 2 with order 0.
                    sortField = which;
                    sortResults(searcher.searchList, sortField, sortOrder);
                    // Redraws with fixedQuery.
                    panelController.refreshResults(0, fixedQuery);
                }).show();
    }

    /** This tab's state, as FavoritesHelper captures it plus the rows and titles. */
    public TabData currentTabData() {
        // The first visible row is kept as both scrollPosition and listState, which
        // restoreListState later selects.
        scrollPosition = resultListFragment.getListView().getFirstVisiblePosition();
        listState = scrollPosition;
        resultCount = searcher.searchList.size();
        TabData tab = favoritesHelper.buildSearchState();
        // New ArrayLists copy the rows, so later searches don't change a saved tab.
        tab.results = new ArrayList(searcher.searchList);
        tab.backupResults = new ArrayList(searcher.searchBackup);
        tab.filterTags = new ArrayList(searchPanel.historyItems);
        tab.selectedRow = selectedRow;
        tab.listState = listState;
        // A tab with no query yet saves an empty title rather than null.
        tab.title = queryText == null ? "" : queryText;
        tab.heading = searchPanel.titleText.getText().toString();
        tab.details = searchPanel.detailText.getText().toString();
        return tab;
    }

    /** Saves this tab and the tab count. */
    public void saveCurrentTab() {
        // On the first save, index 0 is created; currentTab must already be a valid index for the
        // set below.
        if (tabSummaries.isEmpty()) tabSummaries.add(new String[]{"", "", ""});
        TabData tab = currentTabData();
        tabStateHelper.saveTab(tab, currentTab);
        // Each summary is {title, query, "(N matches)"}, for example "(12 matches)", and it feeds
        // the tab dialog's rows.
        tabSummaries.set(currentTab, new String[]{tab.title, tab.queryText, "(" + tab.results.size() + " matches)"});
        TextApp.settings.saveInt(tabSummaries.size(), "total_tab");
        TextApp.settings.saveInt(currentTab, "current_tab");
    }

    /** Lists the tabs to switch to, and adds a new tab. */
    private void showTabDialog() {
        // Saves first so the current tab's row shows its up-to-date match count.
        saveCurrentTab();
        String[] names = new String[tabSummaries.size()];
        for (int i = 0; i < names.length; i++) {
            String[] s = tabSummaries.get(i);
            // A tab with no query and no rows reads "2. - (0 matches)".
            names[i] = (i + 1) + ". " + (s[1] == null || s[1].isEmpty() ? "-" : s[1]) + " " + s[2];
        }
        ArrayAdapter<String> rows = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, names) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // The thumbnail AppCallbacks.captureTabScreenshot took when the tab was saved.
                android.graphics.Bitmap shot = android.graphics.BitmapFactory.decodeFile(new File(getFilesDir(), "tabs/tabs_" + position + ".jpg").getPath());
                row.setCompoundDrawablesWithIntrinsicBounds(shot == null ? null : new android.graphics.drawable.BitmapDrawable(getResources(),
                        android.graphics.Bitmap.createScaledBitmap(shot, 96, Math.max(1, 96 * shot.getHeight() / shot.getWidth()), true)), null, null, null);
                return row;
            }
        };
        new AlertDialog.Builder(this).setTitle(R.string.tabs)
                .setAdapter(rows, (dialog, which) -> new TabLoadTask(this, "restore_tab", which).start())
                .setNeutralButton(R.string.new_tab, (dialog, which) -> {
                    // The new tab's index is the count before the add; the lists and query are
                    // cleared and then saved, so the empty tab persists at once.
                    currentTab = tabSummaries.size();
                    tabSummaries.add(new String[]{"", "", "(0 matches)"});
                    searcher.searchList.clear();
                    searcher.searchBackup.clear();
                    queryText = "";
                    fixedQuery = null;
                    searchPanel.searchInput.setText("");
                    panelController.refreshResults(0, null);
                    saveCurrentTab();
                    updateTitle();
                }).show();
    }
}
