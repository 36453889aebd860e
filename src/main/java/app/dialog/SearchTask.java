/*
 * Performs a grep-style search on a background thread and reports the number of results to the
 * search controller. doInBackground compiles the pattern in matchFile, honouring the match-case
 * and match-accents preferences. When their preferences are set to 1, it scans the text of
 * supported files under the index folders and the names of every file under the storage roots.
 * Matches are appended to the activity's shared searchList. A horizontal progress dialog opened by
 * the constructor shows each file name as it is read and is dismissed in onPostExecute.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.index.ShowBase;
import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import listener.CancelListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public final class SearchTask extends AsyncTask {
    /**
     * Holds the activity weakly, so the running task does not keep it in memory; each callback
     * checks it for null first.
     */
    public final WeakReference activityRef;
    public final ProgressDialog progressDialog;

    /**
     * The progress dialog is shown at once, before execute is called. setCancelable(false) means
     * the back key cannot close it; only the Cancel button, wired to CancelListener, can.
     */
    public SearchTask(EngListActivity activity) {
        this.activityRef = new WeakReference<EngListActivity>((EngListActivity)activity);
        (this.progressDialog = new ProgressDialog((Context)activity)).setMessage((CharSequence)"");
        // 1 is ProgressDialog.STYLE_HORIZONTAL, a bar rather than a spinner.
        this.progressDialog.setProgressStyle(1);
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(false);
        // -2 is DialogInterface.BUTTON_NEGATIVE.
        this.progressDialog.setButton(-2, (CharSequence)"Cancel",             
            new CancelListener(this, 7));
        this.progressDialog.show();
    }

    /**
     * Tests text against patternText as a regular expression and, on a match, builds a result of
     * the given type. The result holds the file name and its folder, split at the last separator.
     * It returns null on no match or on any exception inside the try, such as a pattern that does
     * not compile.
     */
    public static Searcher4.SearchResult matchFile(final String text, final String patternText, final String filePath, final String type) {
        // For "/sd/docs/a.txt" the last separator is at index 8, so the name is "a.txt" and the
        // folder is "/sd/docs".
        final int beginIndex = filePath.lastIndexOf(File.separator) + 1;
        final int endIndex = filePath.lastIndexOf(File.separator);
        final String folderPath = filePath.substring(0, endIndex);
        try {
            // Both preferences default to false, which means case-insensitive matching with
            // accents removed from both the text and the pattern.
            final boolean matchCase = TextApp.settings.prefs.getBoolean("match_case", false);
            int stripAccents;
            if (TextApp.settings.prefs.getBoolean("match_accents", false)) {
                stripAccents = 0;
            }
            else {
                stripAccents = 1;
            }
            String searchedText = text;
            String usedPattern = patternText;
            if (stripAccents != 0) {
                searchedText = TextApp.removeAccents(text);
                usedPattern = TextApp.removeAccents(patternText);
            }
            int flags;
            if (matchCase) {
                flags = 0;
            }
            else {
                flags = Pattern.CASE_INSENSITIVE;
            }
            // find() accepts a match anywhere in the text, and the pattern goes through expandKana
            // before it is compiled.
            if (Pattern.compile(TextApp.expandKana(usedPattern), flags).matcher(searchedText).find()) {
                return new Searcher4.SearchResult(filePath.substring(beginIndex), "", "", folderPath, "0", "0", "0", "0", "0", type, null);
            }
            return null;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * "fn" yields the file name only. Any other mode yields the plain text, or null when
     * extraction fails.
     */
    public static String extractText(final File file, final String mode) {
        if (mode.equals("fn")) {
            return file.getName();
        }
        try {
            return ShowBase.getPlainText(file, false);
        }
        catch (Exception ex) {
            return null;
        }
    }

    @Override
    public final Object doInBackground(final Object[] params) {
        // queries[0] is the pattern that runSearch extracted from the slashes.
        final String[] queries = (String[])params;
        final BaseActivity activity = (EngListActivity)this.activityRef.get();
        // If the activity is already gone, the task reports 0 without searching.
        if (activity == null) {
            return 0;
        }
        final String[] existingDirs = TextApp.getExistingDirs("index_dir");
        final int contentSearch = TextApp.settings.prefs.getInt("dc", 0);
        final String[] supportedExtNames = TextApp.getSupportedExtNames(false);
        // Extensions get a leading dot, so "txt" becomes ".txt" before listFilesByExt uses them.
        for (int i = 0; i < supportedExtNames.length; ++i) {
            supportedExtNames[i] = "." + supportedExtNames[i];
        }
        // Content search runs only when the "dc" preference is 1 and index folders exist.
        if (contentSearch == 1 && existingDirs != null) {
			for(String dir : existingDirs) {
                final ArrayList<File> listFilesByExt = TextApp.listFilesByExt(new File(dir), supportedExtNames);
                final ArrayList<Searcher4.SearchResult> contentMatches = new ArrayList<Searcher4.SearchResult>();
                for(File innerFile : listFilesByExt) {
                    if (!innerFile.isDirectory()) {
                        String shownName = FilenameUtils.getName(innerFile.toString());
                        // A file name longer than 30 characters is cut to its first 30 plus '…'
                        // for the progress message.
                        if (shownName.length() > 30) {
                            shownName = StringUtils.left(shownName, 30) + '…';
                        }
                        super.publishProgress(new String[] { shownName });
                        // shownName is reused to hold the file's extracted text; files whose
                        // extraction fails are skipped.
                        shownName = extractText(innerFile, "fc");
                        if (shownName != null) {
                            final Searcher4.SearchResult matchFile = matchFile(shownName, queries[0], innerFile.toString(), "fc");
                            if (matchFile != null) {
                                contentMatches.add(matchFile);
                            }
                        }
                    }
				} 
                
                // Matches are collected per folder and appended to the shared searchList once that
                // folder is done.
                if (contentMatches.size() > 0) {
                    activity.searcher.searchList.addAll(contentMatches);
                }
			}	
        } 
		// Name search, over every storage root, runs when the "dn" preference is 1, independently
		// of content search.
		if (TextApp.settings.prefs.getInt("dn", 0) == 1) {
            for(String dir : TextApp.settings.storageRoots) {
                final ArrayList<Searcher4.SearchResult> nameMatches = new ArrayList<Searcher4.SearchResult>();

                final ArrayList<File> listAllFiles = TextApp.listAllFiles(new File(dir), false);
                for(File innerFile : listAllFiles) {
                    final Searcher4.SearchResult nameMatch = matchFile(extractText(innerFile, "fn"), queries[0], innerFile.toString(), "fn");
                    if (nameMatch != null) {
                        nameMatches.add(nameMatch);
                    }
                }

                activity.searcher.searchList.addAll(nameMatches);          

            }			
        }
        // The count is the full size of searchList, which includes anything already in it;
        // runSearch clears the list before starting this task.
        return activity.searcher.searchList.size();
    }

    @Override
    public final void onCancelled() 
    {
        super.onCancelled();
    }

    @Override
    public final void onPostExecute(final Object result)
    {
        final Integer count = (Integer)result;
        super.onPostExecute(count);
        final EngListActivity activity = (EngListActivity)this.activityRef.get();
        // If the activity is gone or destroyed, the dialog is left alone and no results are
        // published.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // The dialog is dismissed only after the activity check above has passed.
        final Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The count goes to SearchController.updateResults, and the activity is then told the
        // search has finished.
        final SearchController instance = SearchController.getInstance();
        if (instance != null) {
            instance.updateResults(count);
            activity.onSearchCompleted();
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // The message is reset to empty before the first progress update replaces it.
        this.progressDialog.setMessage((CharSequence)"");
    }

    @Override
    public final void onProgressUpdate(final Object[] values) {
        final String[] messages = (String[])values;
        super.onProgressUpdate(messages);
        // Only the first published value is shown, which is the shortened file name sent from
        // doInBackground.
        this.progressDialog.setMessage((CharSequence)messages[0]);
    }
}
