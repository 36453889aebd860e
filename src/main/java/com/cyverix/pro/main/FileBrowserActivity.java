/*
 * Lists one folder at a time into the shared searcher.searchList, which the list adapter reads.
 * openDirectory sorts the entries with folders first and names compared without case, turns them
 * into numbered SearchResult rows and copies them into searchBackup. showResults then resets the
 * adapter's check flags and redraws, and showFavorites fills the same list with "fr" rows that
 * hold whole folder paths. Tapping a row opens a folder in place or hands a file to FileActions.
 * processResults rewrites the listed text files using charsetName and lineEnding.
 */
package com.cyverix.pro.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.pro.R;
import com.cyverix.pro.index.Searcher4;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import app.files.FileActions;
import app.ui.FileBrowserMenuListener;
import app.ui.FileBrowserNavListener;
import app.ui.list.FileListAdapter;

/**
 * The in-app file browser, started with the folder ("folder_name") and the name to highlight in it
 * ("high_light"). "<Home>" in the path line is the listing of the storage roots. Listed text
 * files can be rewritten in another charset and line ending.
 */
public class FileBrowserActivity extends BaseActivity {
    public TextView pathView;
    public TextView statusText;
    public View homeButton;
    public View pathControls;
    public String newFolderName;
    /** The charset and line ending processResults writes, as chosen in the charset dialog. */
    public String charsetName = "UTF-8";
    public String lineEnding = "\n";
    private ListView list;
    private FileListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_browser);
        pathView = findViewById(R.id.pathView);
        statusText = findViewById(R.id.statusText);
        homeButton = findViewById(R.id.homeButton);
        pathControls = findViewById(R.id.pathControls);
        list = findViewById(R.id.fileList);
        // The adapter reads searcher.searchList, so every listing below only has to refill that
        // list and call showResults.
        adapter = new FileListAdapter(this, new ArrayList(), searcher.searchList, new ArrayList());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Searcher4.SearchResult row = searcher.searchList.get(position);
            // "fr" rows keep the whole folder path in fileName; other rows keep the folder and the
            // name apart.
            File file = row.type.equals("fr") ? new File(row.fileName) : new File(row.path, row.fileName);
            if (file.isDirectory()) openDirectory(file.getPath(), null);
            else FileActions.openFile(file, this, 0);
        });
        homeButton.setOnClickListener(new FileBrowserMenuListener(this, 4));
        findViewById(R.id.upButton).setOnClickListener(new FileBrowserNavListener(this, 0));
        findViewById(R.id.refreshButton).setOnClickListener(new FileBrowserMenuListener(this, 1));
        findViewById(R.id.browserMenuButton).setOnClickListener(new FileBrowserMenuListener(this, 0));
        findViewById(R.id.backButton).setOnClickListener(new FileBrowserNavListener(this, 2));
        String folder = getIntent().getStringExtra("folder_name");
        // With no folder extra, the home button's listener is run as if the button had been
        // tapped.
        if (folder == null) homeButton.performClick();
        else openDirectory(folder, getIntent().getStringExtra("high_light"));
    }

    /** Lists dir, folders first, with the entry named highlight marked. */
    public void openDirectory(String dir, String highlight) {
        File[] files = new File(dir).listFiles();
        // listFiles returns null for a missing or unreadable folder, which is shown as an empty
        // listing.
        if (files == null) files = new File[0];
        // Folders always come before files, and within each group names compare without case, so
        // "b/" comes before "A.txt" and "a.txt" before "B.txt".
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        searcher.searchList.clear();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            // The row number is padded to 3 characters, so entry 7 reads "  7".
            searcher.searchList.add(new Searcher4.SearchResult(f.getName(), "", "", dir, "", null,
                    String.format(Locale.getDefault(), "%3d", i + 1), String.valueOf(f.lastModified()),
                    String.valueOf(f.length()), f.isDirectory() ? "fo" : "fn", null));
        }
        searcher.searchBackup.clear();
        searcher.searchBackup.addAll(searcher.searchList);
        pathView.setText(dir);
        pathControls.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
        adapter.highlightName = highlight;
        showResults(null);
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equals(highlight)) list.setSelection(i);
        }
    }

    /** Shows the rows now in searcher.searchList. */
    public void showResults(Object unused) {
        // One false flag per row drops any checks left over from the previous listing.
        adapter.checkedFlags.clear();
        for (int i = 0; i < searcher.searchList.size(); i++) adapter.checkedFlags.add(false);
        adapter.notifyDataSetChanged();
    }

    /** Rewrites the listed text files in the chosen charset and line ending. */
    public void processResults() {
        // The name is lowercased before the extension check, so the "txt_ext" entries match only
        // when they are written in lowercase.
        String[] textTypes = TextApp.settings.prefs.getString("txt_ext", "txt").split(",");
        int done = 0;
        for (Searcher4.SearchResult row : searcher.searchList) {
            File file = new File(row.path, row.fileName);
            if (!file.isFile() || !FilenameUtils.isExtension(file.getName().toLowerCase(), textTypes)) continue;
            try {
                // Files are always read as UTF-8. \r\n is tried before \r and \n, so a Windows
                // line end becomes one ending, not two: "a\r\nb\rc" with "\n" gives "a\nb\nc".
                String text = FileUtils.readFileToString(file, StandardCharsets.UTF_8).replaceAll("\r\n|\r|\n", lineEnding);
                FileUtils.writeStringToFile(file, text, Charset.forName(charsetName));
                done++;
            } catch (IOException e) {
                // A failed file is reported and skipped; done counts only the files that were
                // written.
                TextApp.showMessage(file.getName() + ": " + e.getMessage());
            }
        }
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.files_converted, done, charsetName));
    }

    /** Lists the favourite folders. */
    @Override
    public void showFavorites() {
        String[] dirs = TextApp.getExistingDirs("favorite_dir");
        searcher.searchList.clear();
        // A null result from getExistingDirs leaves the list empty.
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            searcher.searchList.add(new Searcher4.SearchResult(dirs[i], "", "", "", "", null,
                    String.format(Locale.getDefault(), "%3d", i + 1), "", "", "fr", null));
        }
        pathView.setText("<Home>");
        pathControls.setVisibility(View.GONE);
        showResults(null);
    }
}
