/*
 * A Serializable snapshot of one tab's rows, filters, sort, scroll position and texts. Its public
 * fields are read and written directly by the code that saves and restores tabs.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

/** The saved state of one result tab (tabs/tabs_<n>.dat). */
public final class TabData implements Serializable {
    /**
     * These are raw lists, so readers must cast their elements. The elements must also be
     * Serializable for Java serialization to write the tab.
     */
    public ArrayList results;
    public ArrayList backupResults;
    public ArrayList filterTags;
    public int selectedMode;
    public int selectedRow;
    public int scrollPosition;
    public int scrollOffset;
    public int sortField;
    public int sortOrder;
    public String filterExtension;
    public String sizeFilter;
    public String dateFilter;
    public String searchScope;
    public String queryText;
    public String searchType;
    public String folderPath;
    public String indexName;
    public int currentPage;
    public int resultCount;
    public int listState;
    public int viewMode;
    public String statusText;
    public String summaryText;
    public String title;
    public String heading;
    public String details;
    public String savedState;
}
