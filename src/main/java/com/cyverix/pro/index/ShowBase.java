/*
 * Holds one document's text and turns matches in it into display snippets. A subclass overrides
 * findMatch to find matches and calls determinePos for each one. determinePos appends a snippet
 * and the match offsets to parallel lists. list2Array must run afterwards to copy those lists into
 * arrays and reset hit navigation. The static helpers get a document's text, locate its text cache
 * file and sniff its type.
 */
package com.cyverix.pro.index;

import android.app.Activity;

import com.cyverix.pro.main.TextApp;

import app.ui.FilterOption;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.tika.Tika;

/**
 * The text of one document and the matches a subclass found in it. Each match is recorded by
 * determinePos with a snippet of sent_length characters around it; list2Array then gives the
 * snippets (briefString), the match range inside each snippet (hitStarts, hitEnds) and the hit
 * count.
 */
public class ShowBase {
    public Activity activity;
    public String contentString;
    /** Number of the next match to record, from 1. */
    public int matchSeq;
    /** The snippets, one per match. */
    public ArrayList<String> snippets = new ArrayList<>();
    public String[] briefString;
    public int[] hitStarts;
    public int[] hitEnds;
    /** Start and end of each match in contentString. */
    public ArrayList<Integer> matchPositions = new ArrayList<>();
    public ArrayList<Integer> matchEnds = new ArrayList<>();
    /**
     * The index of the hit being shown and the hit count; both are set by list2Array.
     */
    public int curHit;
    public int maxHit;
    /**
     * Match offsets relative to each snippet, parallel to snippets.
     */
    private final ArrayList<Integer> hitStartList = new ArrayList<>();
    private final ArrayList<Integer> hitEndList = new ArrayList<>();

    public ShowBase() {
    }

    /** A File model is read through getPlainText, any other model is the text itself. */
    public <T> ShowBase(T model) {
        if (model instanceof File) {
            try {
                // checkType is true here, so an extension-less file is sniffed for epub. On
                // failure contentString is null and the error message is shown.
                contentString = getPlainText((File) model, true);
            } catch (IOException e) {
                contentString = null;
                TextApp.showMessage(e.getMessage());
            }
        } else if (model != null) {
            // Any other non-null model is taken through toString; a null model leaves
            // contentString null.
            contentString = model.toString();
        }
    }

    /** Records the match start..end; a group that took no part in the match (-1) is ignored. */
    public void determinePos(int start, int end) {
        determinePos(start, end, contentString.length());
    }

    public void determinePos(int start, int end, int textLength) {
        // Out-of-range positions are dropped, so no list grows and matchSeq is unchanged. An empty
        // match, with start equal to end, is accepted.
        if (start < 0 || end < start || end > textLength) return;
        int sentLength = 100;
        try {
            // A non-numeric sent_length keeps the default of 100.
            sentLength = Integer.parseInt(TextApp.settings.prefs.getString("sent_length", "100"));
        } catch (NumberFormatException e) {
        }
        // Half the snippet length goes on each side, clipped to the text. Example: sentLength 100
        // and a match at 120..125 in 300 characters give from 70 and to 175. The hit then sits at
        // 50..55 in the snippet.
        int from = Math.max(0, start - sentLength / 2);
        int to = Math.min(textLength, end + sentLength / 2);
        // Line breaks become spaces, which keeps snippets on one line and leaves the snippet
        // offsets unchanged.
        snippets.add(contentString.substring(from, to).replace('\n', ' ').replace('\r', ' '));
        hitStartList.add(start - from);
        hitEndList.add(end - from);
        matchPositions.add(start);
        matchEnds.add(end);
        matchSeq++;
    }

    public void list2Array() {
        // A snapshot of the lists at call time; matches recorded later need another call.
        briefString = snippets.toArray(new String[0]);
        hitStarts = new int[snippets.size()];
        hitEnds = new int[snippets.size()];
        for (int i = 0; i < hitStarts.length; i++) {
            hitStarts[i] = hitStartList.get(i);
            hitEnds[i] = hitEndList.get(i);
        }
        maxHit = briefString.length;
        // Navigation restarts at the first hit.
        curHit = 0;
    }

    public void findMatch(boolean extractGroup, String pattern) {
    }

    /**
     * The text of a document. The document types of FilterOption.defaultExtensions go through the
     * extractors and the text cache, anything else is read as UTF-8 text. With checkType a file
     * without extension is sniffed for epub.
     */
    public static String getPlainText(File file, boolean checkType) throws IOException {
        // The extension is lower-cased, so "DOCX" and "docx" are treated alike.
        String ext = FilenameUtils.getExtension(file.getName()).toLowerCase();
        if (ext.isEmpty() && checkType && "application/epub+zip".equals(getTypeName(file))) ext = "epub";
        for (String type : FilterOption.defaultExtensions) {
            // The first two characters of each entry are skipped before comparing, so every entry
            // must be at least two characters long.
            if (type.substring(2).equals(ext)) return IndexBase.readFromNonPlainText(ext, file);
        }
        // Bytes that are not valid UTF-8 are decoded as replacement characters rather than
        // rejected.
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    /**
     * The cache file of a document's extracted text, under settings.cacheDir at the document's
     * path. A cache or error marker older than the document is stale and is removed.
     */
    public static File textCacheExist(File file) {
        // The cache mirrors the absolute path under cacheDir with ".txt" appended, so /a/b.pdf
        // maps to cacheDir/a/b.pdf.txt.
        File cache = new File(TextApp.settings.cacheDir, file.getAbsolutePath() + ".txt");
        for (File f : new File[]{cache, new File(cache + ".error")}) {
            // Staleness is judged by modification time alone. The File is returned whether or not
            // it exists, so callers must check exists().
            if (f.exists() && f.lastModified() < file.lastModified()) f.delete();
        }
        return cache;
    }

    /** The MIME type sniffed from the file's name and content, null when it cannot be read. */
    public static String getTypeName(File file) {
        try {
            // Tika looks at the file name and the leading bytes. A null result from an IOException
            // fails the epub check in getPlainText.
            return new Tika().detect(file);
        } catch (IOException e) {
            return null;
        }
    }
}
