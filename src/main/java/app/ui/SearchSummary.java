package app.ui;

/** Counts of a search's results: first..third per type of searchOptions, then hits, folders and all rows. */
public final class SearchSummary {
    public int first, second, third, fourth, fifth, sixth;
}
