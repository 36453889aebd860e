/*
 * A plain holder of counts, filled by SearchHelper.summarize and returned to its caller.
 */
package app.ui;

/**
 * Counts of a search's results: by contents, by name and folders (the types of searchOptions),
 * then hits, the folders they are in and all rows.
 */
public final class SearchSummary {
    public int contentMatches, nameMatches, folderMatches, hits, hitFolders, rows;
}
