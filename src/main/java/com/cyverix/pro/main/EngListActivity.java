package com.cyverix.pro.main;

import java.util.LinkedList;

import app.ui.SearchState;

/**
 * The search screen.
 */
public class EngListActivity extends BaseActivity {
    /** Recent and frequent folders and files. */
    public static SearchState history = new SearchState();
    /** Which content indexes are built and searched: standard and stemming. */
    public static boolean contentIndexEnabled = false;
    public static boolean lemmIndexEnabled = true;

    static {
        history.recentFolders = new LinkedList();
        history.frequentFolders = new LinkedList();
        history.recentFiles = new LinkedList();
        history.frequentFiles = new LinkedList();
    }
}
