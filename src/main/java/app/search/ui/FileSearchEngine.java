package app.search.ui;

import android.database.Cursor;
import android.provider.MediaStore;

import codec.HexDigits;

import com.cyverix.pro.index.IndexBase;
import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopFieldDocs;

/**
 * Runs size, date, duplicate and extension searches and writes the results into
 * searchState.searchList. Entries whose files no longer exist are deleted from the index along the
 * way.
 */
public final class FileSearchEngine {

    public EngListActivity activity;
    public IndexBase index;
    public Searcher4 searchState;
    public IndexSearcher searcher;

    /**
     * Queries the MediaStore content resolver for files whose date_added or
     * date_modified column (in seconds) lies strictly between the two given times.
     *
     * @param interval_millis the lower bound in milliseconds
     * @param time_millis     the upper bound in milliseconds
     * @return a Cursor of matching media files
     */
    public static Cursor queryModifiedBetween(long interval_millis, long time_millis) {
        // MediaStore keeps these columns in seconds, so both bounds are divided by 1000 and
        // truncated. For example, 1700000123456 ms becomes 1700000123. Both ends are exclusive,
        // and a file matches if either column falls inside the window.
        String where = "((date_added>" + (interval_millis / 1000L) + " and date_added<" + (time_millis / 1000L)
                + ") or (date_modified>" + (interval_millis / 1000L) + " and date_modified<" + (time_millis / 1000L)
                + "))";
        // A null projection returns all columns, which showCursorResults reads by name.
        // ContentResolver.query may return null, and showCursorResults accepts that.
        return TextApp.instance.getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                null, where, null, null);
    }

    /**
     * Adds a filename result to the search list if its file exists and is not a directory.
     * While the "dt" setting is 0, results in paths matched by DocSession.isExcludedPath are skipped.
     * A result whose file no longer exists is removed from the index instead.
     *
     * @param parent    the parent directory path
     * @param filename  the file name
     * @param indextype the index type
     * @param sr        the search result to add if the file exists
     */
    public final void addIfFileExists(String parent, String filename, String indextype, Searcher4.SearchResult sr) {
        File file = new File(parent + "/" + filename);
        if (file.exists()) {
            // A nonzero "dt" turns the excluded-path check off. Only "fn" entries that are not
            // directories are listed. An existing file that fails these tests is left out but
            // stays in the index.
            if ((TextApp.settings.prefs.getInt("dt", 0) != 0 || !DocSession.isExcludedPath(parent)) &&
                    indextype.equals("fn") && !file.isDirectory()) {
                this.searchState.searchList.add(sr);
            }
            return;
        }
        // File no longer exists on disk -- remove stale entry from the index
        index.setListener(null, null);
        index.deleteIdx(parent + "/" + filename, false);
    }

    /**
     * Fills the search list with the documents of a Lucene TopFieldDocs.
     *
     * @param docs the top field docs from a Lucene search
     */
    public final void showTopDocs(TopFieldDocs docs) {
        // The list is cleared first, so a read failure below leaves only the results gathered
        // before it.
        this.searchState.searchList.clear();
        for (int i = 0; i < docs.scoreDocs.length; i++) {
            int docId = docs.scoreDocs[i].doc;
            Document document = null;
            try {
                document = this.searcher.doc(docId);
            } catch (IOException e) {
                e.printStackTrace();
                TextApp.showMessage("Search interrupted: Index is being updated");
                return;
            }
            if (document != null) {
                String filename = document.get("filename");
                String fileSize;
                String modified = document.get("modified");
                String name = filename.substring(filename.lastIndexOf(File.separator)+1);
                String title = document.get("title");
                String indextype = document.get("indextype");
                String author = document.get("author");
                String file_size = document.get("file_size");
                // Stored filenames must contain File.separator. With none, lastIndexOf gives -1
                // and substring(0, -1) throws.
                String parent = filename.substring(0, filename.lastIndexOf(File.separator));
                int counter = i + 1;
                // Numbered by hit position and padded to three columns: hit 7 gives "  7", hit
                // 1234 gives "1234". Hits skipped by addIfFileExists leave gaps in the numbering.
                String serial = String.format(Locale.getDefault(), "%3d", counter);
                fileSize = file_size;
                Searcher4.SearchResult sr = new Searcher4.SearchResult(name, title, author, parent, "", "", serial, modified, fileSize, indextype, null);
                addIfFileExists(parent, name, indextype, sr);
            }
        }
    }

    /**
     * Populates the search list from a MediaStore Cursor, creating search results
     * for each file found in the cursor.
     *
     * @param cursor the Cursor from a MediaStore query
     */
    public final void showCursorResults(Cursor cursor) {
        String title = "";
        String author = "";
        this.searchState.searchList.clear();
        // A null or empty cursor leaves the list empty.
        if (cursor != null && cursor.moveToFirst()) {
            int counter = 0;
            do {
                String filename = cursor.getString(cursor.getColumnIndex("_data"));
                String date_modified = cursor.getString(cursor.getColumnIndex("date_modified"));
                String name = filename.substring(filename.lastIndexOf(File.separator)+1);
                String fileSize = cursor.getString(cursor.getColumnIndex("_size"));
                String parent = filename.substring(0, filename.lastIndexOf(File.separator));
                String serial = String.format(Locale.getDefault(), "%3d", counter + 1);
                // A missing or non-numeric size is listed as "0".
                if (!NumberUtils.isNumber(fileSize)) {
                    fileSize = "0";
                }
                if (NumberUtils.isNumber(date_modified)) {
                    // MediaStore dates are in seconds and results use milliseconds, so
                    // "1700000000" becomes "1700000000000". A missing or non-numeric date becomes
                    // "0".
                    date_modified = "" + (Long.parseLong(date_modified) * 1000L);
                } else {
                    date_modified = "0";
                }
                Searcher4.SearchResult sr = new Searcher4.SearchResult(name, title, author, parent, "", "", serial, date_modified, fileSize, "fn", null);
                addIfFileExists(parent, name, "fn", sr);
                // The counter advances for skipped rows too, as in showTopDocs.
                counter++;
            } while (cursor.moveToNext());
        }
    }

    /**
     * Finds duplicate files by sorting files by size, computing MD5 hashes,
     * and grouping files that have the same size and MD5 checksum.
     * Results are grouped and stored in the searchList and searchBackup.
     */
    public final void filterDuplicates() {
        // Sorting by descending size puts files of equal size next to each other, which the size
        // grouping below depends on.
        Sort sort = new Sort(new SortField("file_size", SortField.Type.LONG, true));
        // The range is inclusive, from 0 to 9,999,999,999 bytes. Larger files are not returned,
        // and at most 1,000,000 hits are examined.
        NumericRangeQuery<Long> query = NumericRangeQuery.newLongRange(
                "file_size", Long.valueOf(0L), Long.valueOf(9999999999L), true, true);
        TopDocs topDocs = null;
        try {
            topDocs = searcher.search(query, 1000000, sort);
        } catch (Exception e) {
            e.printStackTrace();
            TextApp.showMessage("Search failed: Index is being updated. Please try again.");
            return;
        }
        this.searchState.searchList.clear();
        ArrayList sizeGroup = new ArrayList();
        ArrayList md5Results = new ArrayList();
        // previousSize starts at 0, and zero-size files never enter a group, so the first nonzero
        // size always starts a fresh group.
        long previousSize = 0l;
        int dt = TextApp.settings.prefs.getInt("dt", 0);
        // One step past the last document closes the last size group.
        for (int i = 0; i <= topDocs.scoreDocs.length; i++) {
            boolean last = i == topDocs.scoreDocs.length;
            Document document = null;
            try {
                if (!last) document = searcher.doc(topDocs.scoreDocs[i].doc);
            } catch (IOException e) {
                e.printStackTrace();
                TextApp.showMessage("Search interrupted: Index is being updated");
                // Unlike in showTopDocs, a read failure here only stops the scan. Whatever was
                // hashed before it is still grouped.
                break;
            }
            if (document != null || last) {
                String filename = last ? null : document.get("filename");
                if (!last && !new File(filename).exists()) {
                    index.setListener(null, null);
                    index.deleteIdx(filename, false);
                } else {
                    long size_this = last ? -1 : Long.parseLong(document.get("file_size"));
                    // A change of size ends the current group. Only groups of two or more are
                    // hashed, since a file with a unique size cannot have a duplicate.
                    if (previousSize != size_this) {
                        // New file size group encountered; hash the previous group if it holds several files
                        if (sizeGroup.size() > 1) {
                            Iterator it = sizeGroup.iterator();
                            String fileSize;
                            String modified;
                            String name;
                            String title;
                            String indextype;
                            String author;
                            String number;
                            while (it.hasNext()) {
                                Document doc = (Document) it.next();
                                try {
                                    String path = doc.get("filename");
                                    String parent = path.substring(0, path.lastIndexOf(File.separator));
                                    // This is the same "dt" and excluded-path rule as in
                                    // addIfFileExists.
                                    if (dt != 0 || !DocSession.isExcludedPath(parent)) {
                                        if (new File(path).exists()) {
                                            FileInputStream fis = new FileInputStream(new File(path));
                                            MessageDigest md;
                                            try {
                                                md = MessageDigest.getInstance("MD5");
                                            } catch (NoSuchAlgorithmException e2) {
                                                // Every Java platform must provide MD5, so this
                                                // branch is not expected to run.
                                                throw new IllegalArgumentException(e2);
                                            }
                                            byte[] dataBytes = new byte[1024];
                                            int nread = 0;
                                            // read returns -1 at end of file, and each chunk of up
                                            // to 1024 bytes feeds the digest.
                                            try {
                                                while ((nread = fis.read(dataBytes, 0, 1024)) > -1) {
                                                    md.update(dataBytes, 0, nread);
                                                }
                                            } finally {
                                                fis.close();
                                            }
                                            byte[] mdbytes = md.digest();
                                            StringBuffer sb = new StringBuffer();
                                            for (byte mdbyte : mdbytes) {
                                                // Each byte gives two characters: the high nibble
                                                // first, then the low nibble, each used as an index
                                                // 0..15 into HexDigits.DIGITS. The 16-byte MD5
                                                // therefore yields 32 characters.
                                                sb.append(HexDigits.DIGITS[(mdbyte & 240) >>> 4]);
                                                sb.append(HexDigits.DIGITS[mdbyte & 15]);
                                            }
                                            String hash = sb.toString();
                                            fileSize = doc.get("file_size");
                                            modified = doc.get("modified");
                                            name = path.substring(path.lastIndexOf(File.separator)+1);
                                            title = doc.get("title");
                                            indextype = doc.get("indextype");
                                            author = doc.get("author");
                                            // i is the position of the document that closed the
                                            // group, so all members of one size group share this
                                            // number.
                                            number = String.format(Locale.getDefault(), "%3d", i + 1);
                                            Searcher4.SearchResult sr = new Searcher4.SearchResult(name, title, author, parent, "", "", number, modified, fileSize, indextype, null);
                                            md5Results.add(new Searcher4.Md5Result(sr, hash));
                                        } else {
                                            index.setListener(null, null);
                                            index.deleteIdx(path, false);
                                        }
                                    }
                                } catch (IOException e2) {
                                    // A file that cannot be read is skipped, and the rest of its
                                    // group is still hashed.
                                    e2.printStackTrace();
                                }
                            }
                        }
                        sizeGroup.clear();
                    }
                    // Empty files never join a group, so they are never reported as duplicates.
                    if (size_this > 0) {
                        sizeGroup.add(document);
                    }
                    previousSize = size_this;
                }
            }
        }
        // The grouping loop below compares each result only with the one before it, so this sort
        // must bring equal size and hash together.
        Collections.sort(md5Results, new Md5ResultComparator());
        ArrayList groupIds = new ArrayList();
        HashSet hashSet = new HashSet();
        // -1 means there is no previous result yet. After that, lastSize holds the previous
        // result's size.
        long lastSize = -1;
        // This is a one-element array so that addDuplicateGroup can advance the group number.
        int[] group_counter = {0};
        searchState.searchList.clear();
        searchState.searchBackup.clear();
        String previousHash = null;

        for (Iterator resultIterator = md5Results.iterator(); resultIterator.hasNext();) {
            Searcher4.Md5Result result = (Searcher4.Md5Result) resultIterator.next();
            long size = Long.parseLong(result.getSr().fileSize);
            String hash = result.getMd5();
            // A change of size or hash closes the collected set. addDuplicateGroup keeps the set
            // only if it holds two or more results.
            if (lastSize >= 0 && (lastSize != size || !previousHash.equals(hash))) {
                addDuplicateGroup(hashSet, groupIds, group_counter);
                hashSet.clear();
            }
            hashSet.add(result.getSr());
            lastSize = size;
            previousHash = hash;
        }
        // The last set has no successor to close it, so it is added here.
        addDuplicateGroup(hashSet, groupIds, group_counter);
        // groupIds runs parallel to searchList: both start empty and are filled from the same sets
        // in the same iteration order, one group number per listed result.
        activity.duplicateGroups.clear();
        activity.duplicateGroupsBackup.clear();
        activity.duplicateGroups.addAll(groupIds);
        activity.duplicateGroupsBackup.addAll(groupIds);
    }

    /**
     * Removes the results for which TextApp.readExifInfo returns a value below 8.
     */
    public final void filterPhotos() {
        // Results are collected first and removed afterwards, because removing while iterating the
        // list would throw ConcurrentModificationException.
        ArrayList removeList = new ArrayList();
        for (Searcher4.SearchResult sr : searchState.searchList) {
            // readExifInfo must return a number string, otherwise parseInt throws.
            int parseInt = Integer.parseInt(TextApp.readExifInfo(new File(sr.path + "/" + sr.fileName), true));
            if (parseInt < 8) {
                removeList.add(sr);
            }
        }
        searchState.searchList.removeAll(removeList);
    }

    /**
     * Searches for the top N largest files by file size.
     * Sorts by size descending and limits results to topn files.
     *
     * @param topn the number of top results to return
     */
    public final void filterLargest(Integer topn) {

        Sort sort = new Sort(new SortField("file_size", SortField.Type.LONG, true));
        NumericRangeQuery<Long> query = NumericRangeQuery.newLongRange(
                "file_size", Long.valueOf(0L), Long.valueOf(9999999999L), true, true);
        TopFieldDocs topDocs = null;
        try {
            // topn is unboxed here, so a null value throws. The largest files come first.
            topDocs = searcher.search(query, topn, sort);
        } catch (Exception e) {
            e.printStackTrace();
            TextApp.showMessage("Search failed: Index is being updated. Please try again.");
            return;
        }

        showTopDocs(topDocs);
    }

    /**
     * Searches for files within a specified size range.
     *
     * @param units   the unit multiplier for the min/max values (0=B, 1=KB, 2=MB, 3=GB)
     * @param minSize the minimum file size (in the selected units)
     * @param maxSize the maximum file size (in the selected units)
     */
    public final void filterBySize(int units, long minSize, long maxSize) {
        long sizeMultiplier;
        switch (units) {
            case 3:
                // GB
                sizeMultiplier = 1024L * 1024L * 1024L;
                break;
            case 2:
                // MB
                sizeMultiplier = 1024L * 1024L;
                break;
            case 1:
                // KB
                sizeMultiplier = 1024L;
                break;
            case 0:
                // B -- search in bytes
                sizeMultiplier = 1;
                break;
            default:
                // An unknown unit code gives a multiplier of 0, so the range becomes 0..0 and only
                // empty files match.
                sizeMultiplier = 0L;
                break;
        }
        // For example, units 2 with minSize 5 gives 5 × 1,048,576 = 5,242,880 bytes. Both bounds
        // are inclusive.
        minSize = minSize * sizeMultiplier;
        maxSize = maxSize * sizeMultiplier;

        // Query by file size range, smallest first
        Sort sort = new Sort(new SortField("file_size", SortField.Type.LONG, false));
        NumericRangeQuery<Long> query = NumericRangeQuery.newLongRange(
                "file_size", Long.valueOf(minSize), Long.valueOf(maxSize), true, true);
        TopFieldDocs topDocs = null;
        try {
            // Up to 1,000,000,000 hits are returned.
            topDocs = searcher.search(query, 1000000000, sort);
        } catch (Exception e) {
            e.printStackTrace();
            TextApp.showMessage("Search failed: Index is being updated. Please try again.");
            return;
        }

        showTopDocs(topDocs);
    }

    /**
     * Searches for files added or modified within a specified time range using MediaStore.
     *
     * @param units   the unit multiplier for the min/max values (0=minutes, 1=hours, 2=days, 3=weeks,
     *                4=months of 30 days, 5=years of 365 days)
     * @param minDate the minimum time (in the selected units ago)
     * @param maxDate the maximum time (in the selected units ago)
     */
    public final void filterByTime(int units, long minDate, long maxDate) {
        // Both values count back from now, so maxDate sets the older bound. Units 2 with minDate 1
        // and maxDate 7 searches from seven days ago to one day ago.
        long timeMillis = System.currentTimeMillis();
        long timeMultiplier;
        switch (units) {
            case 0:
                // Minutes
                timeMultiplier = 60L * 1000L;
                minDate = minDate * timeMultiplier;
                maxDate = maxDate * timeMultiplier;
                break;
            case 1:
                // Hours
                timeMultiplier = 60L * 60L * 1000L;
                minDate = minDate * timeMultiplier;
                maxDate = maxDate * timeMultiplier;
                break;
            case 2:
                // Days
                timeMultiplier = 24L * 60L * 60L * 1000L;
                minDate = minDate * timeMultiplier;
                maxDate = maxDate * timeMultiplier;
                break;
            case 3:
                // Weeks
                timeMultiplier = 7L * 24L * 60L * 60L * 1000L;
                minDate = minDate * timeMultiplier;
                maxDate = maxDate * timeMultiplier;
                break;
            case 4:
                // Months (30 days)
                timeMultiplier = 30L * 24L * 60L * 60L * 1000L;
                minDate = minDate * timeMultiplier;
                maxDate = maxDate * timeMultiplier;
                break;
            case 5:
                // Years (365 days)
                timeMultiplier = 365L * 24L * 60L * 60L * 1000L;
                minDate = minDate * timeMultiplier;
                maxDate = maxDate * timeMultiplier;
                break;
            default:
                // An unknown unit code leaves minDate and maxDate as plain milliseconds.
                break;
        }

        // If minDate exceeds maxDate, the lower bound is later than the upper one and nothing
        // matches.
        Cursor cursor = queryModifiedBetween(timeMillis - maxDate,
                timeMillis - minDate);

        showCursorResults(cursor);
        if (cursor != null) cursor.close();
    }

    /**
     * Runs a search for the given extensions and keeps only the results that are files
     * ending in one of them.
     */
    public final void filterByTypes(boolean includeHidden, String[] extChoices) {
        StringBuilder queryBuilder = new StringBuilder();
        for (String ext : extChoices) {
            // Extensions are joined with spaces, so {"pdf", "txt"} gives "pdf txt ". The results
            // are then filtered by file name below.
            queryBuilder.append(ext).append(" ");
        }
        String query = queryBuilder.toString();
        ArrayList<Searcher4.SearchResult> results = searchState.searchIn(query, false, TextApp.settings.filenameIndex, true);
        searchState.searchList.clear();
        searchState.searchList.addAll(results);

        ArrayList<Searcher4.SearchResult> filterOutIdxs = new ArrayList<Searcher4.SearchResult>();
        // Results are collected and removed afterwards to avoid ConcurrentModificationException.
        for (Searcher4.SearchResult sr : searchState.searchList) {
            File file = new File(sr.path, sr.fileName);
            boolean isMyExt = false;
            // Files in hidden folders, such as thumbnail caches, only when includeHidden is set.
            if (!file.isDirectory() && (includeHidden || !file.getPath().contains("/."))) {
                for (String ext : extChoices) {
                    // Only the file name is lowercased, so extensions must be given in lowercase
                    // to match. The dot is added here, so the choices come without one.
                    if (sr.fileName.toLowerCase().endsWith("." + ext)) {
                        isMyExt = true;
                        break;
                    }
                }
            }
            if (!isMyExt) {
                filterOutIdxs.add(sr);
            }
        }
        searchState.searchList.removeAll(filterOutIdxs);
    }

    /**
     * Adds a set of identical files as one group: each member gets the current group
     * number in the given list, and the members are appended to searchList and searchBackup.
     */
    public final void addDuplicateGroup(HashSet hashSet, ArrayList groupIds, int[] counter) {
        // A set with one result is dropped and uses no group number. Numbers start at 0 and rise
        // by one for each kept set.
        if (hashSet.size() > 1) {
            for (Object member : hashSet) {
                int i = counter[0];
                // One entry is added per member, so the caller's list grows by exactly as many
                // entries as searchList.
                groupIds.add(Integer.valueOf(i));
            }
            counter[0] = counter[0] + 1;
            searchState.searchList.addAll(hashSet);
            searchState.searchBackup.addAll(hashSet);
        }
    }
}
