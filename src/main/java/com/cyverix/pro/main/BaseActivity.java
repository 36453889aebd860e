/*
 * The common base of the app's activities. It applies the chosen language before creation, saves
 * history on pause and gives each screen its own Searcher4. It also provides static UI-thread
 * posting and result sorting. sortResults picks a comparator by column from two factories: text
 * compares strings ignoring case, and numeric compares parsed numbers, largest first. The
 * favourites and index-listener hooks are empty here.
 */
package com.cyverix.pro.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cyverix.pro.R;
import com.cyverix.pro.index.IndexThreadListener;
import com.cyverix.pro.index.Searcher4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Base of the app's screens: each has its own Searcher4, and index runs may report to it.
 */
public class BaseActivity extends AppCompatActivity implements IndexThreadListener {
    /**
     * One Handler on the main looper is shared by all activities, so cancelOnUi can remove
     * anything runOnUi posted, from any screen.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Result rows show checkboxes instead of their menu button. */
    public static boolean checkMode = false;

    public Searcher4 searcher = new Searcher4();

    /** Runs r on the main thread, after what is already queued there. */
    public static void runOnUi(Runnable r) {
        mainHandler.post(r);
    }

    /** Drops r if runOnUi queued it and it has not run yet. */
    public static void cancelOnUi(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    /**
     * Sorts results by column: 0 name, 1 score, 2 folder, 3 date, 4 type, 5 size, 6 hits, 7 title.
     * Order 0 is the column's natural order (names A to Z, numbers largest first), 1 reverses it.
     */
    public static void sortResults(ArrayList<Searcher4.SearchResult> list, int column, int order) {
        Comparator<Searcher4.SearchResult> byColumn;
        switch (column) {
            // Score, modification time, size and hits are strings, parsed on each comparison.
            case 1: byColumn = numeric(r -> r.score); break;
            case 2: byColumn = text(r -> r.path); break;
            case 3: byColumn = numeric(r -> r.modified); break;
            // The type is the text after the last dot. A name without a dot has an empty type,
            // which comes first from A to Z.
            case 4: byColumn = text(r -> r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.') + 1) : ""); break;
            case 5: byColumn = numeric(r -> r.fileSize); break;
            // Parentheses are stripped, so "(12)" parses as 12.
            case 6: byColumn = numeric(r -> r.hits == null ? null : r.hits.replaceAll("[()]", "")); break;
            case 7: byColumn = text(r -> r.title); break;
            default: byColumn = text(r -> r.fileName); break;
        }
        // Collections.sort is stable, so rows with equal keys keep their previous order. Any order
        // other than 1 gives the natural order.
        Collections.sort(list, order == 1 ? byColumn.reversed() : byColumn);
    }

    private interface Field {
        String of(Searcher4.SearchResult r);
    }

    private static Comparator<Searcher4.SearchResult> text(Field f) {
        // String.valueOf turns a null field into the text "null", which then sorts as that word.
        return (a, b) -> String.valueOf(f.of(a)).compareToIgnoreCase(String.valueOf(f.of(b)));
    }

    private static Comparator<Searcher4.SearchResult> numeric(Field f) {
        // The arguments are swapped, b before a, so that the natural numeric order runs largest
        // first.
        return (a, b) -> Double.compare(number(f.of(b)), number(f.of(a)));
    }

    private static double number(String s) {
        // Null or non-numeric text becomes negative infinity, so those rows go last in natural
        // order and first when reversed.
        return s != null && NumberUtils.isCreatable(s.trim()) ? Double.parseDouble(s.trim()) : Double.NEGATIVE_INFINITY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate, so resources loaded during creation use
        // it.
        TextApp.applyLanguage(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // History is saved on every pause, so it survives the process being killed in the
        // background.
        TextApp.saveHistory();
    }

    /** The file menu's "favourites": the screens that list results list the favourite folders. */
    public void showFavorites() {
    }

    /** Shows how many rows are checked. */
    public void updateCheckedCount(int count) {
        // The count fills the checked_count format string, and the result becomes the title.
        setTitle(getString(R.string.checked_count, count));
    }

    @Override
    public void handleIndexThreadUpdate(String message, String action) {
    }
}
