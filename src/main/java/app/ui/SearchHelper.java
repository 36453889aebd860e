/*
 * Post-processes a Searcher4 result list for an EngListActivity. summarize tallies the given
 * searcher's list into a SearchSummary and writes the summary line. applySettings filters
 * activity.searcher.searchList in place against a preset and trims it to a maximum count. It then
 * stores the snippet length and redraws the results from page 1. Because applySettings mutates the
 * list, a summary taken before it describes the unfiltered rows.
 */
package app.ui;

import com.cyverix.pro.R;
import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.io.FilenameUtils;

/** What SearchController does with a search's results: the summary line, and the filter preset. */
public final class SearchHelper {

    /** Counts the results by type (types[0..2]), their hits, folders and rows; shows them on the summary line. */
    public static SearchSummary summarize(Searcher4 searcher, String[] types, EngListActivity activity) {
        SearchSummary s = new SearchSummary();
        HashSet<String> folders = new HashSet<>();
        for (Searcher4.SearchResult r : searcher.searchList) {
            // Types are tested in order and each result is counted under the first one it equals;
            // any other type is counted only in rows.
            if (r.type.equals(types[0])) s.contentMatches++;
            else if (r.type.equals(types[1])) s.nameMatches++;
            else if (r.type.equals(types[2])) s.folderMatches++;
            // hits keeps only its digits, so "(12)" adds 12; a null value or one without digits
            // adds nothing.
            String hits = r.hits == null ? "" : r.hits.replaceAll("[^0-9]", "");
            if (!hits.isEmpty()) s.hits += Integer.parseInt(hits);
            // Folders are counted as distinct path strings, so two results in one folder count
            // once.
            folders.add(r.path);
        }
        s.hitFolders = folders.size();
        s.rows = searcher.searchList.size();
        // The argument order must match the placeholders of R.string.summary; rows is returned but
        // not shown.
        activity.searchPanel.summaryText.setText(activity.getString(R.string.summary, s.contentMatches, s.nameMatches, s.folderMatches, s.hits, s.hitFolders));
        return s;
    }

    /**
     * Keeps the results the preset lets through: included and excluded types, date and size
     * ranges, included and excluded folders; then at most the preset's number of results, with its
     * snippet length.
     */
    public static void applySettings(EngListActivity activity, SearchSettings preset) {
        // Both arrays are indexed by the preset's choices below, and an index past the end is
        // clamped to the last entry.
        String[] counts = activity.getResources().getStringArray(R.array.result_counts);
        String[] lengths = activity.getResources().getStringArray(R.array.snippet_lengths);
        // Iterator.remove drops rows while walking the list without a
        // ConcurrentModificationException.
        for (Iterator<Searcher4.SearchResult> it = activity.searcher.searchList.iterator(); it.hasNext(); ) {
            Searcher4.SearchResult r = it.next();
            File file = new File(r.path, r.fileName);
            String ext = FilenameUtils.getExtension(r.fileName).toLowerCase();
            // A row is kept only when every test passes. An empty include list admits any type,
            // and the date bounds are inclusive. Size bounds apply to files only, not folders. No
            // include folders admits all paths, and no exclude folders rejects none. A missing
            // file reads as modified 0 and length 0.
            boolean keep = (preset.includeExtensions.length == 0 || contains(preset.includeExtensions, ext))
                    && !contains(preset.excludeExtensions, ext)
                    && file.lastModified() >= preset.startMillis && file.lastModified() <= preset.endMillis
                    && (file.isDirectory() || (file.length() >= preset.minSizeBytes && file.length() <= preset.maxSizeBytes))
                    && underAny(r.path, preset.includePaths, true) && !underAny(r.path, preset.excludePaths, false);
            if (!keep) it.remove();
        }
        // Example: with a three-entry counts array and maxResultCount 5, the index clamps to 2.
        // Removal is from the end, so the earliest rows survive.
        int max = Integer.parseInt(counts[Math.min(preset.maxResultCount, counts.length - 1)]);
        while (activity.searcher.searchList.size() > max) activity.searcher.searchList.remove(activity.searcher.searchList.size() - 1);
        // The chosen entry is stored as a string under sent_length, which ShowBase.determinePos
        // parses when it builds snippets.
        TextApp.settings.putString("sent_length", lengths[Math.min(preset.maxSentenceLength, lengths.length - 1)]);
        // Redrawing comes last, after filtering and trimming, and always starts at page 1.
        activity.panelController.refreshResults(1, activity.fixedQuery);
    }

    /**
     * The comparison ignores case, so the lower-cased ext matches entries written in any case.
     */
    private static boolean contains(String[] list, String item) {
        for (String s : list) {
            if (s.equalsIgnoreCase(item)) return true;
        }
        return false;
    }

    /** Whether path is under one of the comma-separated folders; ifNone when there are none. */
    private static boolean underAny(String path, String folders, boolean ifNone) {
        // ifNone lets an empty include list pass everything and an empty exclude list reject
        // nothing.
        if (folders == null || folders.trim().isEmpty()) return ifNone;
        for (String folder : folders.split(",")) {
            // Each piece is trimmed, and blank pieces, such as from "a,,b" or a trailing comma,
            // are skipped.
            if (!folder.trim().isEmpty() && TextApp.isPathPrefix(folder.trim(), path)) return true;
        }
        return false;
    }
}
