/*
 * Builds and maintains three Lucene indexes of the device's documents: a file-name index, a
 * content index and a lemmatized content index, chosen by the destination directory passed in.
 * Full rebuilds list the configured folders, extract text through per-format converters backed by
 * an on-disk text cache, and feed one reused IndexFields document into an IndexWriter. The
 * incremental path compares stored modification time and size with the file system, batch-deletes
 * stale entries and reindexes only changed or new files. Progress goes to an IndexThreadListener
 * and a notification, failures collect into an IndexReport shown in a dialog, and the fields
 * totalFiles and totalFinish carry progress across the per-folder writeToIndex calls, so callers
 * reset them before a run.
 */
package com.cyverix.pro.index;

import saf.DocNode;
import saf.SafNode;

import storage.StorageUtils;

import dialogs.ReportFragment;

import app.ui.NotificationHelper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.DocumentsContract;
import android.util.Log;

import com.cyverix.pro.R;
import com.cyverix.pro.extractText.Doc2Txt;
import com.cyverix.pro.extractText.Docx2Txt;
import com.cyverix.pro.extractText.Epub2Txt;
import com.cyverix.pro.extractText.Html2Txt;
import com.cyverix.pro.extractText.Odt2Txt;
import com.cyverix.pro.extractText.Pdf2Txt;
import com.cyverix.pro.extractText.Ppt2Txt;
import com.cyverix.pro.extractText.Pptx2Txt;
import com.cyverix.pro.extractText.Xls2Txt;
import com.cyverix.pro.extractText.Xlsx2Txt;
import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.analysis.util.StopwordAnalyzerBase;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.LockObtainFailedException;
import org.apache.lucene.store.NIOFSDirectory;
import org.apache.lucene.util.Version;
import org.apache.tika.Tika;

public class IndexBase {

    /**
     * Denominator of the progress figures in writeToIndex; callers set it through setTotalFiles
     * before starting, e.g. the sum over all index folders in createIndexContent.
     */
    protected int totalFiles = 0;
    /**
     * Running count of finished non-directory files, kept across successive writeToIndex calls so
     * a multi-folder rebuild shows one continuous "n/total" count; callers reset it to 0 before
     * each run.
     */
    protected int totalFinish = 0;
    private boolean alreadyShow = false;
    private PowerManager pm;
    /**
     * Wake lock held from the start of a content run until its finally block, so work continues
     * with the screen off; it is created and released on the UI thread through
     * BaseActivity.runOnUi.
     */
    private PowerManager.WakeLock wl;
    /**
     * Used for localized strings and as the host of the report dialog; set by setListener.
     */
    protected Activity activity;
    /**
     * Receives progress and completion text; the content and filename loops and
     * notifyIndexCompleted check it for null, while buildFilenameIndex needs it set whenever
     * report is true.
     */
    protected IndexThreadListener listener = null;
    protected NotificationHelper notificationUtils = new NotificationHelper((Context) listener);

    /**
     * Result of a content run, Serializable so showReportDialog can put it in a Bundle; errorList
     * entries are {path, message, stack trace} and totalTime is in seconds rounded to one decimal.
     */
    public static class IndexReport implements Serializable {
        public ArrayList<String[]> errorList = new ArrayList<>();
        public int totalError = 0;
        public double totalTime = 0.0;
    }

    /**
     * Probes the three index directories by opening and closing a writer; the || chain stops at
     * the first locked one, shows one "index locked" dialog and returns false. Other open failures
     * do not count as locked (see isWriterAvailable).
     */
    public static boolean IsIndexAvailable () {

        boolean result = true;

        if(!isWriterAvailable(TextApp.settings.filenameIndex) ||
                !isWriterAvailable(TextApp.settings.contentIndex) ||
                !isWriterAvailable(TextApp.settings.lemmIndex)) {

            result = false;
            TextApp.showErrorDialog(TextApp.getLocalizedString(TextApp.currentActivity, R.string.index_locked));
        }

        return result;
    }

    /**
     * Appends a marker per file to IndexLog.txt: "begin" starts a new line "<path>:*:" and "end"
     * appends "ok", so a line without "ok" names a file whose indexing never finished. Flushing
     * after every write puts the entry on disk even if the process dies during that file; any
     * other action writes nothing.
     */
    private void writeFileLog(BufferedWriter bw, String filepath, String action) {
        try {
            if(action.equals("begin")) bw.write("\n" + filepath + ":*:");
            else if(action.equals("end")) bw.write("ok");

            bw.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes stale documents for the incremental update with one writer and one commit for the
     * whole list; each path must equal the stored canonical "filename" value exactly, and unlike
     * doDelete2 nothing below the path is removed.
     */
    private void batchDeleteFromIndex(List<String> pathsToDelete, File indexDir) {

        IndexWriter iw = null;

        try {
            iw = getWriter(indexDir);

            if(iw == null) return;

            for (String path : pathsToDelete) {
                iw.deleteDocuments(new Term("filename", path));
            }
            iw.commit();

        } catch (Exception e) {
            e.printStackTrace();
            TextApp.showErrorDialog("Batch delete error: " + e.getMessage());
        } finally {
            closeWriter(iw);
        }
    }

    /** Incremental: independent lightweight struct */
    public static class IndexMetadata {
        /**
         * found is false when no document holds the path, and then both numbers are 0; a found
         * document without a stored size carries -1, which never equals a real file length, so
         * updateIndexContent reindexes it.
         */
        public final boolean found;
        public final long modified;
        public final long fileSize;

        public IndexMetadata(boolean found, long modified, long fileSize) {
            this.found = found;
            this.modified = modified;
            this.fileSize = fileSize;
        }
    }

    /** Incremental: retrieve indexed timestamp and size by filename, reuse outer searcher */
    public IndexMetadata ReadIndexMetadata(String path, IndexSearcher searcher) {
        try {
            // Exact-term lookup on the untokenized "filename" field, reading the first hit's
            // stored "modified" and "file_size" strings; any exception, including an unparsable
            // number, yields null, which updateIndexContent treats like a missing entry and
            // schedules as a new file.
            Term t = new Term("filename", path);
            Query q = new TermQuery(t);

            TopDocs td = searcher.search(q, 10);
            if (td.totalHits > 0) {
                int docId = td.scoreDocs[0].doc;
                Document d = searcher.doc(docId);

                String mtimeStr = d.get("modified");
                String sizeStr = d.get("file_size");

                long mtime = (mtimeStr != null) ? Long.parseLong(mtimeStr) : 0L;
                long size = (sizeStr != null) ? Long.parseLong(sizeStr) : -1L;  // -1 = no size stored

                return new IndexMetadata(true, mtime, size);
            } else {
                // Not found in index
                return new IndexMetadata(false, 0L, 0L);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Same exact-term lookup as ReadIndexMetadata but returns only the stored "modified" text: "0"
     * when the path is not indexed and null when the search throws an IOException.
     */
    public String ReadIndexTimeStamp(String path, IndexSearcher searcher) {
        try {


            Term t = new Term("filename", path);
            Query q = new TermQuery(t);

            TopDocs td = searcher.search(q, 10);
            if (td.totalHits > 0) {
                int docId = td.scoreDocs[0].doc;
                Document d = searcher.doc(docId);
                return d.get("modified");
            } else {
                return "0";
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds the file-name index in a writer the caller owns: after clearing it, every storage
     * root is listed through the include and exclude folder filters and each file becomes one "fn"
     * document. This method never commits or closes iw. The "fn" and "dn" preferences are set to 1
     * only when the whole walk finishes; an exception skips them and is reported silently to ACRA.
     */
    public void buildFilenameIndex (final IndexWriter iw, final boolean report) {

        try {
            int totoal = 0;
            int error = 0;
            String[] res;
            StringBuilder sb = new StringBuilder();

            // A rebuild starts from an empty file-name index.
            iw.deleteAll();

            String[] exclude = TextApp.getExistingDirs("exclude_dir");
            String[] include = TextApp.getExistingDirs("include_dir");

            for(String dir : TextApp.settings.storageRoots) {

                ArrayList<File> files = TextApp.listFilesFiltered(new File(dir), include, exclude);

                if(report) res = filenameToIndex(files, iw, true);
                else res = filenameToIndex(files, iw, false);

                // res[0] is the error count and res[2] the numbered error list from
                // filenameToIndex; res[1] is always "0" and unused. The total counts every listed
                // file, failed ones included, e.g. 500 files with 3 failures gives "Total:500
                // Error:3".
                totoal +=files.size();
                error += Integer.parseInt(res[0]);
                sb.append(res[2]);
            }
            if(report) listener.handleIndexThreadUpdate(TextApp.getLocalizedString(activity, R.string.saving_file_names), "");

            String report1 = "Total:" + totoal + " Error:" + error;

            if(report) listener.handleIndexThreadUpdate(TextApp.getLocalizedString(activity, R.string.index_completed)+ "(" + report1 + ")",  "");

            if(error > 0) TextApp.showErrorDialog("Error list:\n" + sb);

            // Marks the file-name index as built; getIdxFile and deleteIdx read "fn" to decide
            // whether to touch this index.
            TextApp.settings.saveInt(1, "fn");
            TextApp.settings.saveInt(1, "dn");

        } catch (Exception e) {
            e.printStackTrace();

            ACRA.getErrorReporter().handleSilentException(e);
        }

    }

    /**
     * The cast binds before the division, so fractions are dropped first and zero parts are
     * omitted. For 3725.4 this gives 3725/3600 = 1 h, (3725 % 3600)/60 = 2 m and 3725 % 60 = 5 s,
     * so "1h2m5s"; 3600 gives "1h", and 0 or 0.6 gives "0s" because seconds are written whenever
     * nothing else was.
     */
    public String convertToHMS(double result) {

        int hours = (int) result/(3600);
        int mins = ((int) result%3600)/60;
        int secs = (int) result%60;

        StringBuilder sb = new StringBuilder();

        if(hours > 0) sb.append(hours).append("h");
        if(mins> 0) sb.append(mins).append("m");
        if(secs> 0 || sb.length() == 0) sb.append(secs).append("s");

        return sb.toString();
    }

    /**
     * Adds one path, file or folder, to the index in dest with a writer it opens and closes
     * itself. The file-name index accepts any path; content indexes accept only paths inside a
     * configured index folder and otherwise write nothing and return "". The message is non-empty
     * only in that accepted content case and is returned even when the writer cannot be opened.
     */
    public String createIdx(String fpath, boolean doc, File dest) {

        boolean summary = false;
        String msg = "";

        boolean flag = dest.equals(TextApp.settings.filenameIndex);

        if(!flag) {
            // Index files that have already been in indexed folder

            String[] idxDirs = TextApp.getExistingDirs("index_dir");
            // With no index folder, content indexing of this path is skipped entirely.
            if (idxDirs == null) return "";

            for (String dir : idxDirs) {
                // Prefix test on the containing folder plus "/": for "/sd/books/a.pdf" getFullPath
                // gives "/sd/books/", which starts with "/sd/books/" but not with "/sd/book/", so
                // a sibling folder sharing a name prefix does not match.
                if (FilenameUtils.getFullPath(fpath).indexOf(dir + "/") == 0) {
                    summary = true;
                    msg = "Indexing target file.... (because this file has been moved/copied to an indexed directory)";
                    break;
                }
            }
        }

        // If it not a filename index
        // Exit if the file is not located in index dir

        if (flag || summary) {

            IndexWriter iw = null;

            try {
                iw = getWriter(dest);

                if(iw == null) return msg;

                doCreate(fpath, iw, doc, flag);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeWriter(iw);
            }
        }

        return msg;
    }

    /**
     * Variant of createIdx for a writer the caller owns and closes; flag true means the file-name
     * index, and otherwise the same index-folder prefix test decides whether doCreate runs.
     */
    public void createIdx2(String fpath, IndexWriter iw, boolean doc, boolean flag) {

        if(!flag) {
            // Index files that have already been in indexed folder
            String[] idxDirs = TextApp.getExistingDirs("index_dir");
            if(idxDirs == null) return;

            boolean summary = false;

            for (String dir : idxDirs) {
                if (FilenameUtils.getFullPath(fpath).indexOf(dir + "/") == 0) {
                    summary = true;
                    break;
                }
            }

            if (!summary) return;
        }

        doCreate(fpath, iw, doc, flag);
    }

    /**
     * Full content rebuild: returns null after an alert when no index folder exists, otherwise
     * holds a wake lock, counts every supported file in all folders first so progress runs from 1
     * to the grand total, then indexes folder by folder and merges the per-folder reports. The
     * finally block releases the lock and posts the completion notice whatever happened.
     */
    public IndexReport createIndexContent(File dest) {
        String[] idxDirs = TextApp.getExistingDirs("index_dir");

        if(idxDirs == null) {
            TextApp.showAlertDialog(TextApp.getLocalizedString(activity, R.string.no_index_folder, R.string.label_menu, R.string.label_index_folders), activity, null, 14);

            return null;
        }

        BaseActivity.runOnUi(new Runnable() {
            public void run() {
                pm = (PowerManager) TextApp.instance.getSystemService(Context.POWER_SERVICE);
                wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "docsearch:My Tag");
                wl.acquire();
            }
        });

        IndexReport error = new IndexReport();

        try {

            ArrayList<File> list;
            IndexReport error2;

            String[] ext = TextApp.getSupportedExtNames(false);
            // Prefixes each name with a dot, e.g. "pdf" becomes ".pdf", the form handed to
            // listFilesByExt.
            for(int i=0; i< ext.length; i++) ext[i] = "." + ext[i];

            // for All Docs
            int totalFile = 0;
            for(int i=0; i< idxDirs.length; i++) totalFile += TextApp.listFilesByExt(new File(idxDirs[i]), ext).size();

            totalFinish = 0;
            setTotalFiles(totalFile);

            boolean first = true;
            for (String dir : idxDirs) {
                list = TextApp.listFilesByExt(new File(dir), ext);
                // Only the first folder's call deletes the index directory, so the rebuild starts
                // empty and later folders append; each call opens and closes its own writer.
                error2 = writeToIndex(list, dest, true, first);
                first = false;
                // A null report means the writer could not be opened or the run failed, so that
                // folder adds nothing to the totals.
                if(error2 == null) continue;

                error.totalError += error2.totalError;
                error.totalTime += error2.totalTime;
                error.errorList.addAll(error2.errorList);
            }

        } catch (Exception e) {
            ACRA.getErrorReporter().handleSilentException(e);

        } finally {
            BaseActivity.runOnUi(new Runnable() {
                public void run() {
                    wl.release();
                }
            });

            // Passes the pre-counted total, so the "Total:" figure includes files that failed.
            notifyIndexCompleted(error, totalFiles);
        }

        return error;
    }

    /**
     * Null-tolerant close; a failed close is logged and reported, never thrown, so it can sit in
     * finally blocks.
     */
    public static void closeWriter(IndexWriter iw) {
        if(null != iw) {
            try {
                iw.close();
            }
            catch (IOException e) {
                Log.e("docPro", "Error closing writer", e);
                ACRA.getErrorReporter().handleSilentException(e);
            }
        }
    }

    /**
     * Opens a writer on dest with NIO file access; the lemmatized index uses LemmStemAnalyzer and
     * every other index SpecialCharAnalyzer, both with an empty stop-word set. On failure the
     * message depends on the cause: a truncated file (EOFException) suggests a rebuild, a held
     * lock says the index is busy, anything else is reported to ACRA. Callers must handle the null
     * return.
     */
    public static IndexWriter getWriter(File dest) {

        IndexWriter iw = null;
        NIOFSDirectory nio;
        StopwordAnalyzerBase analyzer;
        IndexWriterConfig iwc;

        try {

            nio = new NIOFSDirectory(dest);

            if(dest.equals(TextApp.settings.lemmIndex)) analyzer = new LemmStemAnalyzer(Version.LUCENE_47, CharArraySet.EMPTY_SET);
            else analyzer = new SpecialCharAnalyzer(Version.LUCENE_47, CharArraySet.EMPTY_SET);

            iwc = new IndexWriterConfig(Version.LUCENE_47, analyzer);

            iw = new IndexWriter(nio, iwc);

        } catch (Exception e) {
            Activity activity = TextApp.currentActivity;

            String text;

            if(e instanceof java.io.EOFException)
                text = TextApp.getLocalizedString(activity, R.string.index_corrupt, R.string.label_menu, R.string.label_rebuild);

            else if(e instanceof LockObtainFailedException)
                text = TextApp.getLocalizedString(activity, R.string.index_locked);

            else {
                text = "Failed to open index writer: " + e.getMessage();
                ACRA.getErrorReporter().handleException(e);
            }

            TextApp.showErrorDialog(text);
            TextApp.showMessage(text);

            return null;
        }
        
        return iw;
    }

    /**
     * Returns false only when opening a writer fails with LockObtainFailedException; other
     * failures are printed and still count as available. A writer that did open is closed at once,
     * releasing the lock the probe took.
     */
    public static boolean isWriterAvailable(File dest) {

        boolean isAvailable = true;
        IndexWriter iw = null;
        NIOFSDirectory nio;
        StopwordAnalyzerBase analyzer;
        IndexWriterConfig iwc;

        try {
            nio = new NIOFSDirectory(dest);
        } catch (IOException e) {
            nio = null;
            e.printStackTrace();
        }

        if(dest.equals(TextApp.settings.lemmIndex)) analyzer = new LemmStemAnalyzer(Version.LUCENE_47, CharArraySet.EMPTY_SET);
        else analyzer = new SpecialCharAnalyzer(Version.LUCENE_47, CharArraySet.EMPTY_SET);

        iwc = new IndexWriterConfig(Version.LUCENE_47, analyzer);

        try {

            iw = new IndexWriter(nio, iwc);

        }  catch (Exception e) {

            if (e instanceof LockObtainFailedException) {
                isAvailable = false;
            }
            else e.printStackTrace();

        } finally {
            closeWriter(iw);
        }

        return isAvailable;
    }

    /**
     * Returns a reader on dest, or null after two dialogs suggesting a rebuild and an ACRA report
     * carrying stored trace data, the app date and a fresh lock probe. The directory handle is
     * closed right after opening; a failure there, including a null handle after a failed open, is
     * only printed.
     */
    public static DirectoryReader openReader(File dest) {

        DirectoryReader reader = null;
        FSDirectory dir = null;

        try {
            dir = FSDirectory.open(dest);
            reader = DirectoryReader.open(dir);

        } catch (IOException e) {
            Activity activity = TextApp.currentActivity;

            TextApp.showErrorDialog(TextApp.getLocalizedString(activity, R.string.index_open_failed));
            TextApp.showErrorDialog(TextApp.getLocalizedString(activity, R.string.index_rebuild_hint, R.string.label_menu, R.string.label_rebuild));

            ErrorReporter reporter = ACRA.getErrorReporter();
            reporter.putCustomData("no_segment", TextApp.settings.prefs.getString("trace", "no data"));
            reporter.putCustomData("app_date", TextApp.settings.prefs.getString("app_date", "no data"));
            reporter.putCustomData("is_index", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + IsIndexAvailable());

            TextApp.reportException(e);
        }

        try {
            dir.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reader;
    }

    /**
     * Deletes a file or folder on removable storage through the storage access framework, rooted
     * at the first persisted tree grant. The path below rootDir is walked segment by segment:
     * "/sd/docs/a.txt" with rootDir "/sd" leaves "/docs/a.txt", which splits into "", "docs",
     * "a.txt"; dropping the empty part leaves two segments, so stack holds root, docs and a.txt
     * and the last entry is deleted.
     */
    public static void deleteSdcardFile(File file, String rootDir) {

        Context context = TextApp.currentActivity;

        if(context == null) return;

        ContentResolver cr = context.getContentResolver();

        List<UriPermission> pers = cr.getPersistedUriPermissions();

        // Without a persisted tree grant there is nothing this app may delete there.
        if (pers.isEmpty()) return;

        Uri uriTree = pers.get(0).getUri();
        Uri uriRoot = DocumentsContract.buildDocumentUriUsingTree(uriTree, DocumentsContract.getTreeDocumentId(uriTree));

        SafNode root = new SafNode(context, uriRoot);

        String name = StringUtils.removeStart(file.toString(), rootDir);
        String[] paths = ArrayUtils.removeAllOccurrences(name.split("/"), "");

        DocNode[] stack = new DocNode[paths.length+1];

        stack[0] = root;

        int i = 0;
        for (; i < paths.length; i++)
            stack[i+1] = stack[i].child(paths[i]);

        deleteSdcardRecursive(stack[i]);
    }

    /**
     * Decides by MIME type: folders are descended child by child and only non-folder documents
     * reach deleteDocument, so folder entries themselves remain. Failed deletions are ignored.
     */
    private static void deleteSdcardRecursive(DocNode file) {
        if ("vnd.android.document/directory".equals(StorageUtils.queryColumn(((SafNode)file).context, ((SafNode)file).uri, DocumentsContract.Document.COLUMN_MIME_TYPE))) {
            for (DocNode child : file.children())
                deleteSdcardRecursive(child);
        }
        else
            try {
                DocumentsContract.deleteDocument(((SafNode)file).context.getContentResolver(), ((SafNode)file).uri);
            } catch (Exception ignored) {
            }
    }

    /**
     * Writes extracted text into the cache copy on removable storage via the first persisted tree
     * grant, creating missing folders on the way. The path after the cache directory name is split
     * into segments; for "/a/b/c.txt" the loop fills stack[1] with a and stack[2] with b, creating
     * either when child returns null, and the last segment becomes the text document. Throws
     * IOException when no grant exists or that document cannot be created.
     */
    public static void createSdcardFile(File txtFile, String text) throws IOException {

        Context context = TextApp.currentActivity;

        if(context == null) return;

        String name = StringUtils.removeStart(txtFile.toString(), TextApp.settings.cacheName);

        ContentResolver cr = context.getContentResolver();

        List<UriPermission> pers = cr.getPersistedUriPermissions();

        if (pers.isEmpty()) throw new IOException("No storage access permissions available.");

        Uri uriTree = pers.get(0).getUri();
        Uri uriRoot = DocumentsContract.buildDocumentUriUsingTree(uriTree, DocumentsContract.getTreeDocumentId(uriTree));
        SafNode root = new SafNode(context, uriRoot);

        String[] paths = ArrayUtils.removeAllOccurrences(name.split("/"), "");
        DocNode[] stack = new DocNode[paths.length];

        stack[0] = root;
        int i = 0;

        for (; i < paths.length-1; i++) {

            if ((stack[i+1] = stack[i].child(paths[i])) == null) {

                String dirName = paths[i];
                String dirType = "vnd.android.document/directory";

                Uri rootUri = ((SafNode)stack[i]).uri;
                Uri docUri = null;
                try {
                    docUri = DocumentsContract.createDocument(((SafNode)stack[i]).context.getContentResolver(), rootUri, dirType, dirName);
                } catch (Exception ignored) {
                }
                stack[i+1] = docUri == null ? null : new SafNode(((SafNode)stack[i]).context, docUri);
            }
        }

        DocNode target = stack[i].child(paths[i]);

        if (target == null) {

            String dirName = paths[i];
            String dirType = "*/txt";

            Uri rootUri = ((SafNode) stack[i]).uri;

            Uri docUri = null;
            try {
                docUri = DocumentsContract.createDocument(((SafNode) stack[i]).context.getContentResolver(), rootUri, dirType, dirName);
            } catch (Exception ignored) {
            }
            target = docUri == null ? null : new SafNode(((SafNode) stack[i]).context, docUri);
            if (target == null) throw new IOException("The cache text document could not be created.");
        }

        ContentResolver resolver = context.getContentResolver();
        Uri uri = ((SafNode)target).uri;

        try (OutputStream fileOutputStream = resolver.openOutputStream(uri)) {
            // getBytes() without an argument encodes with the platform default charset.
            fileOutputStream.write(text.getBytes());
        }
    }

    /**
     * Returns extracted text through a per-file cache: an existing ".error" marker returns the
     * literal "error", an existing cache file is returned as is, and otherwise the converter for
     * ext runs and its result, null turned into "", is written to the cache before returning. ext
     * must be one of the canonical names produced by readFromNonPlainText; any other value yields
     * "" and caches that.
     */
    public static String getCacheText(String ext, File file) throws IOException {

        String textContent = "";

        File txtFile = ShowBase.textCacheExist(file);

        if(new File(txtFile + ".error").exists()) return "error";

        // Cached contains extracted text, if txt file exist, use it instead.
        if(txtFile.exists()) return FileUtils.readFileToString(txtFile);

        if(ext.equalsIgnoreCase("pdf")) textContent = new Pdf2Txt(file).extractText();
        else if(ext.equalsIgnoreCase("epub")) {
            Epub2Txt epub2txt = new Epub2Txt();
            // The first line becomes "Title:... Author:...", the layout setContentFieldValue later
            // splits into the title and author fields; the fallback keeps both labels with empty
            // values.
            if(epub2txt.parse(file)) textContent = "Title:" + epub2txt.getTitle() + " Author:" + epub2txt.getAuthor() + "\n\n" + epub2txt.getText();
            else {
                epub2txt.parseHtmlEntries(file);
                textContent = "Title: Author: " + "\n\n" +  epub2txt.getHtmlText();
            }
        }
        else if(ext.equalsIgnoreCase("html")) {
            try {
                textContent = new Html2Txt(file).extractText();
            } catch (Exception e) {
                ACRA.getErrorReporter().handleSilentException(e);
            }
        }
        else if(ext.equalsIgnoreCase("odt")) {
            textContent = new Odt2Txt(file.toString()).extractText();
        } else if(ext.equalsIgnoreCase("pptx")) {
            textContent = new Pptx2Txt(file.toString()).extractText();
        } else if(ext.equalsIgnoreCase("docx")) {
            textContent = new Docx2Txt(file.toString()).extractText();
        } else if(ext.equalsIgnoreCase("doc")) {
            textContent = new Doc2Txt(file.toString()).extractText();
        } else if(ext.equalsIgnoreCase("xlsx")) {
            textContent = new Xlsx2Txt(file.toString()).extractText();
        } else if(ext.equalsIgnoreCase("xls")) {
            // Any Throwable is caught here, so a failed .xls ends as empty cached text rather than
            // an exception or an ".error" marker; only the two zip-related messages below lead to
            // the XLSX attempt.
            try {
                System.out.println("Attempting to extract XLS: " + file.toString());
                textContent = new Xls2Txt(file.toString()).extractText();
                System.out.println("Extracted XLS length: " + (textContent != null ? textContent.length() : "null"));
            } catch (Throwable e) {
                System.out.println("Failed to extract XLS: " + e.getMessage());
                if (e.getMessage() != null && (e.getMessage().contains("Office 2007+ XML") || e.getMessage().contains("ZipFile"))) {
                   // Fallback to XLSX parser if content is actually ZIP (OOXML)
                   try {
                       System.out.println("Fallback to Xlsx2Txt for: " + file.toString());
                       textContent = new Xlsx2Txt(file.toString()).extractText();
                       System.out.println("Fallback Extracted XLS (as XLSX) length: " + (textContent != null ? textContent.length() : "null"));
                   } catch (Throwable t) {
                       System.out.println("Fallback failed: " + t.getMessage());
                       t.printStackTrace();
                       textContent = "";
                   }
                } else {
                   e.printStackTrace();
                   textContent = "";
                }
            }
        } else if(ext.equalsIgnoreCase("ppt")) {
            // As with .xls, any Throwable is caught, so a failed .ppt ends as empty cached text;
            // only the zip-related messages lead to the PPTX attempt.
            try {
                System.out.println("Attempting to extract PPT: " + file.toString());
                textContent = new Ppt2Txt(file.toString()).extractText();
                System.out.println("Extracted PPT length: " + (textContent != null ? textContent.length() : "null"));
            } catch (Throwable e) {
                System.out.println("Failed to extract PPT: " + e.getMessage());
                if (e.getMessage() != null && (e.getMessage().contains("Office 2007+ XML") || e.getMessage().contains("ZipFile"))) {
                   // Fallback to Pptx2Txt if it looks like it might be a PPTX file renamed to PPT
                   try {
                       System.out.println("Fallback to Pptx2Txt for: " + file.toString());
                       textContent = new Pptx2Txt(file.toString()).extractText();
                       System.out.println("Fallback Extracted PPT (as PPTX) length: " + (textContent != null ? textContent.length() : "null"));
                   } catch (Throwable t) {
                       System.out.println("Fallback failed: " + t.getMessage());
                       t.printStackTrace();
                       textContent = "";
                   }
                } else {
                   e.printStackTrace();
                   textContent = "";
                }
            }
        }

        if(textContent == null) textContent = "";

        // Below Android 10 (API 29) with cacheStore above zero the cache goes through the storage
        // access framework; otherwise it is a plain file write.
        if(TextApp.settings.cacheStore > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) createSdcardFile(txtFile, textContent);
        else FileUtils.writeStringToFile(txtFile, textContent);

        return textContent;
    }

    public static String readFromNonPlainText(String extension, File file) throws IOException {

        String result = "";

        // Maps accepted extensions to the converter names getCacheText knows, folding aliases:
        // "htm" reads as "html" and "ppsx" as "pptx". The lookup is lower-cased, so "PDF" works;
        // unknown extensions return "" without touching the cache.
        HashMap<String, String> map = new HashMap<String, String>()
        {
            {
                put("html", "html");
                put("htm", "html");
                put("odt", "odt");
                put("xlsx", "xlsx");
                put("xls", "xls");
                put("pptx", "pptx");
                put("ppt", "ppt");
                put("ppsx", "pptx");
                put("docx", "docx");
                put("doc", "doc");
                put("epub", "epub");
                put("pdf", "pdf");
            }
        };
        extension = map.get(extension.toLowerCase());

        if(extension == null) return result;

        String tempTextOnly = getCacheText(extension, file);

        // The cached "error" marker becomes an IOException whose message, "pdf error" or "extract
        // error", is exactly what getTotalError checks to reload the stored message and trace.
        if(tempTextOnly.equals("error")) throw new IOException(extension.equals("pdf")?"pdf error":"extract error");

        result = tempTextOnly;

        return result;
    }

    /**
     * Uses the given activity, or the current one when it is no longer alive; nothing shows if
     * neither exists. commitAllowingStateLoss lets the transaction go through even after the
     * activity saved its state.
     */
    public static void showReportDialog(Activity activity, IndexReport report) {

        if(!TextApp.isActivityAlive(activity)) {
            activity = TextApp.currentActivity;
            if(activity == null) return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("error_report", report);

        Fragment newFragment = new ReportFragment(0);

        newFragment.setArguments(bundle);

        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();

        // Create and show the dialog.
        transaction.add(newFragment,  null);
        transaction.commitAllowingStateLoss();

    }

    /**
     * Adds one {path, message, trace} entry for a failed file and writes a ".error" marker beside
     * its cache file, so later getCacheText calls return "error" and updateIndexContent skips the
     * file while the marker exists. Directories get neither. Traces are kept only while no, the
     * running error number, is at most 10. Any exception inside is swallowed, so reporting never
     * interrupts indexing.
     */
    private void getTotalError(ArrayList<String[]> eList, int no, File f, Exception e) {
        String eMessage = e.getMessage();
        String eTrace = "";

        if (eMessage == null) eMessage = "eMessage is null";

        if (e instanceof org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException)
            eMessage = TextApp.getLocalizedString(activity, R.string.pdf_password);

        try {

            Tika tika = new Tika();

            String mime = null;
            try {
                mime = tika.detect(f);
            } catch (IOException unreadable) {
                // A file that cannot be read still gets its report entry below.
            }
            String ext = FilenameUtils.getExtension(f.toString());

            // Tika content sniffing exposes ".pdf" files whose bytes are something else; when
            // detection failed mime stays null and the original message stands.
            if (ext.equals("pdf") && mime != null && !mime.equals("application/pdf"))
                eMessage = "This file is not a pdf or is corrupt";

            if (eMessage.equals("Text is null. (docx)"))
                eMessage = TextApp.getLocalizedString(activity, R.string.docx_no_text);

            eTrace = ExceptionUtils.getStackTrace(e);

            boolean readFromCache = false;

            // These messages come from readFromNonPlainText, meaning the failure was replayed from
            // an existing marker; its text is split at "sssplitterrr" into message and trace, and
            // a marker without the separator is taken whole as the message.
            if(eMessage.equals("pdf error") || eMessage.equals("extract error")) {

                readFromCache = true;
                File cache = ShowBase.textCacheExist(f);
                File cache_error = new File(cache + ".error");

                if (cache_error.exists()) {

                    String temp2 = FileUtils.readFileToString(cache_error);

                    String[] array = temp2.split("sssplitterrr");

                    if (array.length < 2) {
                        eMessage = temp2;
                        eTrace = "";
                    } else {
                        eMessage = array[0];
                        eTrace = array[1];
                    }
                }

            }

            if (!f.isDirectory()) {

                String atrace = no <= 10 ? eTrace : "";

                eList.add(new String[]{f.toString(), eMessage, atrace});

                // A marker is written only for fresh failures and only if none exists, so the
                // first recorded cause is kept.
                if(!readFromCache) {
                    String cache_error_filename = ShowBase.textCacheExist(f) + ".error";

                    File cache_error_path = new File(cache_error_filename);

                    if (!cache_error_path.exists()) {

                        FileUtils.writeStringToFile(cache_error_path, eMessage +
                                "sssplitterrr" + ExceptionUtils.getStackTrace(e));
                    }
                }

            }
        } catch (Exception e1) {
        }
    }

    /**
     * Lists index directories that are built and enabled: the file-name index when "fn" is 1, then
     * the content and lemmatized indexes when "fc" is 1 and each is enabled in EngListActivity.
     * Unused slots of the three-element array stay null.
     */
    public File[] getIdxFile() {

        int c = 0;
        File[] files = new File[3];

        boolean fn = TextApp.settings.prefs.getInt("fn", 0) == 1;
        boolean fc = TextApp.settings.prefs.getInt("fc", 0) == 1;

        if(fn) files[c++] = TextApp.settings.filenameIndex;

        if(fc && EngListActivity.contentIndexEnabled) files[c++] = TextApp.settings.contentIndex;
        if(fc && EngListActivity.lemmIndexEnabled) files[c] = TextApp.settings.lemmIndex;

        return files;
    }

    /**
     * Removes a path and everything below it from each built index; doc true limits this to the
     * file-name index. Each doDelete opens, commits and closes its own writer.
     */
    public void deleteIdx(String fpath, boolean doc) {

        boolean fn = TextApp.settings.prefs.getInt("fn", 0) == 1;
        boolean fc = TextApp.settings.prefs.getInt("fc", 0) == 1;

        if(fn) doDelete(fpath, TextApp.settings.filenameIndex);

        // Content indexes
        if(doc) return;

        if(fc && EngListActivity.contentIndexEnabled) doDelete(fpath, TextApp.settings.contentIndex);
        if(fc && EngListActivity.lemmIndexEnabled) doDelete(fpath, TextApp.settings.lemmIndex);
    }

    /**
     * A folder contributes either itself (doc true) or all files listAllFiles returns beneath it;
     * a missing path does nothing. flag true sends them to the file-name index with progress;
     * otherwise only files matching a supported "*.ext" pattern go through writeSingleToIndex.
     * Errors are reported silently to ACRA.
     */
    public void doCreate(String fpath, IndexWriter iw, boolean doc, boolean flag) {

        try {
            File file = new File(fpath);

            if (file.exists()) {

                ArrayList<File> list = new ArrayList<>();
                ArrayList<File> list2 = new ArrayList<>();

                if (file.isDirectory()) {
                    if (doc) list.add(file);
                    else list.addAll(TextApp.listAllFiles(file, true));
                } else {
                    list.add(file);
                }

                if(flag) {
                    filenameToIndex(list, iw, true);

                } else {
                    String[] filt = TextApp.getSupportedExtensions(false);

                    for(File f: list) {
                        boolean skip = true;
                        // Compared case-insensitively, so "Report.PDF" gives "*.PDF" and matches
                        // "*.pdf"; a file without extension becomes "*.".
                        String ffExt = "*." + FilenameUtils.getExtension(f.toString());

                        for (String fExt : filt) {
                            if (ffExt.equalsIgnoreCase(fExt)) {
                                skip = false;
                                break;
                            }
                        }

                        if (!skip) list2.add(f);
                    }

                    writeSingleToIndex(list2, iw);
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
            ACRA.getErrorReporter().handleSilentException(e);
        }
    }

    /**
     * Wraps doDelete2 with a writer it opens and always closes; an unopenable writer was already
     * reported by getWriter.
     */
    public void doDelete(String path, File dest) {

        IndexWriter iw = null;

        try {

            iw = getWriter(dest);

            if(iw == null) return;

            doDelete2(path, iw);

        } catch (Exception e) {
            e.printStackTrace();
            TextApp.showErrorDialog(e.getMessage());
        } finally {
            closeWriter(iw);
        }
    }

    /**
     * Deletes the exact path and, through a prefix query on path + "/", every document below it,
     * then commits; the slash removes "/x/docs/a.pdf" for "/x/docs" while keeping
     * "/x/docs2/b.pdf".
     */
    public void doDelete2(String path, IndexWriter iw) throws IOException {

        Term t = new Term("filename", path);
        iw.deleteDocuments(t);

        Term t2 = new Term("filename", path + "/");
        iw.deleteDocuments(new PrefixQuery(t2));

        iw.commit();
    }

    public int getTotalFiles() {
        return totalFiles;
    }

    /**
     * When the listener is itself an Activity it also becomes the activity for strings and
     * dialogs, and the activity argument is ignored.
     */
    public void setListener(IndexThreadListener adapter, Activity activity) {
        listener = adapter;

        if(adapter instanceof Activity) this.activity = (Activity) listener;
        else this.activity = activity;
    }

    public void setTotalFiles(int totalFiles) {
        this.totalFiles = totalFiles;
    }

    /**
     * Incremental content update in three steps: scan supported files in the index folders and
     * compare modification time and size with what the searcher finds, batch-delete the entries of
     * changed files, then index changed and new files with progress counted over only those. Files
     * with an ".error" marker are skipped. With no index folder an empty report is returned.
     */
    public IndexReport updateIndexContent(IndexSearcher searcher, File dest) {

        IndexReport error = new IndexReport();
        ArrayList<File> list;
        String[] idxDirs = TextApp.getExistingDirs("index_dir");
        ArrayList<File> needsIndexing = new ArrayList<>();
        ArrayList<String> needsDeletion = new ArrayList<>(); // canonical paths

        BaseActivity.runOnUi(new Runnable() {
            public void run() {
                pm = (PowerManager) TextApp.instance.getSystemService(Context.POWER_SERVICE);
                wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "docsearch:My Tag");
                wl.acquire();
            }
        });

        String[] ext = TextApp.getSupportedExtNames(false);
        for(int i=0; i< ext.length; i++) ext[i] = "." + ext[i];

        try {
            if (idxDirs != null) {
                for (String dir : idxDirs) {
                    list = TextApp.listFilesByExt(new File(dir), ext);

                    // 1. Scan for new or modified files
                    for (File file : list) {
                        String path;
                        try {
                            // The canonical form matches the value setContentFieldValue stores in
                            // "filename", so lookup and delete hit the same document.
                            path = file.getCanonicalPath();
                        } catch (Exception e) {
                             // Ignore path resolution errors for single files
                             e.printStackTrace();
                             continue;
                        }

                        try {
                            // Error cache check - skip if error file exists
                            String cache_error_filename = ShowBase.textCacheExist(file) + ".error";
                            if (new File(cache_error_filename).exists()) continue;

                            IndexMetadata metadata = ReadIndexMetadata(path, searcher);

                            if (metadata != null && metadata.found) {
                                long fileModified = file.lastModified();
                                long fileSize = file.length();

                                // Any difference counts, e.g. a file touched without content
                                // change (new time, same size) is reindexed.
                                if (fileModified != metadata.modified || fileSize != metadata.fileSize) {
                                    // Modified: Schedule for re-indexing, schedule old path for deletion
                                    needsIndexing.add(file);
                                    needsDeletion.add(path);
                                }
                            } else {
                                // New file
                                needsIndexing.add(file);
                            }
                        } catch (Exception e) {
                            // Index the file anyway when the check fails
                            needsIndexing.add(file);
                        }
                    }
                }

                // 2. Batch delete modified files
                if (!needsDeletion.isEmpty()) {
                    batchDeleteFromIndex(needsDeletion, dest);
                }
                
                // 3. Index new/modified files
                totalFinish = 0;
                setTotalFiles(needsIndexing.size());
                // deleteIndex is false, so the existing index is kept and only these files are
                // added; a null result from a failed writer is returned to the caller as is.
                error = writeToIndex(needsIndexing, dest, true, false);
            }

        } catch (Exception e) {
            ACRA.getErrorReporter().handleSilentException(e);
            // A failure in the scan or delete phase becomes one report entry labelled "Index
            // update".
            error.errorList.add(new String[] {"Index update", e.getMessage(), ExceptionUtils.getStackTrace(e)});
            error.totalError++;

            String eMessage = "Error during incremental update: " + e.getMessage();
            TextApp.showErrorDialog(eMessage);
            TextApp.showMessage(eMessage);

        } finally {
            BaseActivity.runOnUi(new Runnable() {
                public void run() {
                    wl.release();
                }
            });
        }
        return error;
    }

    /**
     * Commits after every document; the catch sits outside the loop, so the first failure stops
     * the remaining files and is only reported.
     */
    public void writeSingleToIndex(Collection<File> list, IndexWriter iw) {

        IndexFields ifi = new IndexFields();
        ifi.addFieldsToDoc();

        try {
            for (File f : list) {
                ifi.setContentFieldValue(f);
                iw.addDocument(ifi.getDoc());
                iw.commit();
            }

        } catch (Exception e) {
            ACRA.getErrorReporter();
            TextApp.reportException(e);
        }
    }

    /**
     * Indexes files into dest with its own writer and returns a report, or null when the writer
     * cannot be opened or an error escapes the loop. deleteIndex removes the whole index directory
     * first. "fc" and "dc" are set to 1 before writing, and "fc_ok" stays false while the loop
     * runs and becomes true only after it completes. Per-file failures are counted without
     * stopping the run; only the first 20 get report entries.
     */
    public IndexReport writeToIndex(Collection<File> list, File dest, boolean rFlag, boolean deleteIndex) throws IOException {

        IndexWriter iw = null;
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        IndexFields ifi;

        // IndexLog.txt lives in the app's private files and is appended across runs, one line per
        // attempted file.
        fos = TextApp.instance.openFileOutput("IndexLog.txt", Context.MODE_APPEND);
        OutputStreamWriter osw = new OutputStreamWriter(fos);
        bw = new BufferedWriter(osw);

        ifi = new IndexFields();
        // One document is reused for every file; setContentFieldValue overwrites its values before
        // each addDocument.
        ifi.addFieldsToDoc();

        TextApp.settings.saveInt(1, "fc");
        TextApp.settings.saveInt(1, "dc");

        ArrayList<String[]> eList = new ArrayList<>();

        if(deleteIndex) FileUtils.deleteDirectory(dest);

        iw = getWriter(dest);

        if(iw == null) {
            bw.close();
            return null;
        }

        try {

            TextApp.settings.putBoolean("fc_ok", false);

            int totalError = 0;
            int progressPercent = 0;
            int totalFinishLoop = 0;
            double totaltime = 0;

            for (File f : list) {

                try {

                    writeFileLog(bw, f.toString(), "begin");

                    Date startDate = new Date();

                    String nowFile = f.toString();
                    String title = nowFile.substring(nowFile.lastIndexOf(File.separator) + 1);

                    String title_str = TextApp.getLocalizedString(activity, R.string.indexing_contents);

                    // e.g. the third of 40 files, named a.pdf, gives "<indexing text>(3/40
                    // a.pdf)"; totalFinish+1 numbers the file being worked on.
                    String title2 = new StringBuilder().append(title_str).append("(")
                            .append(totalFinish+1).append("/")
                            .append(totalFiles).append(" ").append(title)
                            .append(")")
                            .toString();

                    if (rFlag && listener != null) listener.handleIndexThreadUpdate(title2,  "");

                    ifi.setContentFieldValue(f);
                    iw.addDocument(ifi.getDoc());

                    writeFileLog(bw, f.toString(), "end");

                    // Directories are still added as documents but do not advance the counters.
                    if(!f.isDirectory()) {
                        totalFinishLoop++;
                        totalFinish++;
                    }

                    int commitCount = 100;

                    if (totalFinishLoop >= commitCount) {
                        iw.commit();
                        totalFinishLoop = 0;
                    }

                    if (rFlag) {

                        // Clamping keeps the figure at or below 100. With 7 of 40 done, 7*100/40 =
                        // 17 by integer division; a notification is posted only once the
                        // percentage has risen by at least 5 since the last one.
                        if(totalFinish > totalFiles) totalFinish = totalFiles;
                        int now_val = totalFinish * 100 / totalFiles;

                        if (now_val - progressPercent >= 5) {

                            progressPercent = now_val;
                            String notify_title = "Indexing file content...(" + now_val + "%)";

                            notificationUtils.showProgressNotification(now_val, notify_title,  "");
                        }

                    }

                    // totalFinishLoop returns to 0 only at the 100-file mark, so this commits
                    // after nearly every file and each finished document is persisted at once.
                    if (totalFinishLoop > 0) iw.commit();

                    totaltime += TextApp.secondsSince(startDate);

                } catch (Exception e) {

                    totalError++;

                    if (totalError <= 20)
                        getTotalError(eList, totalError, f, e);

                    ACRA.getErrorReporter();
                    TextApp.reportException(e);

                }

            }

            TextApp.settings.putBoolean("fc_ok", true);

            bw.close();

            IndexReport error = new IndexReport();
            error.errorList = eList;
            // Rounds half up to one decimal, e.g. 12.36 s becomes 12.4.
            error.totalTime = new BigDecimal(totaltime).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            error.totalError = totalError;

            return error;

        } catch (Exception e) {
            ACRA.getErrorReporter().handleSilentException(e);

        } finally {
            closeWriter(iw);
            // Closes the log on paths that leave the try early.
            IOUtils.closeQuietly(bw);
        }

        return null;
    }

    // Filename index only
    public String[] filenameToIndex(Collection<File> list, IndexWriter iw, boolean rFlag) {

        // Writes one "fn" document per file into the caller's writer without committing and
        // returns {errorCount, "0", error text}, the text numbering each failed non-directory
        // file, e.g. "1 /sd/a.txt" followed by a blank line. Progress reads processed/size, e.g.
        // "(12/300)". Missing files are only printed; other failures go to ACRA with the file
        // name.
        IndexFields ifi = new IndexFields();
        ifi.addFieldsToDoc();

        int size = list.size();
        int errorCount = 0;
        StringBuilder sb = new StringBuilder();
        int processesFiles = 0;
        
        for (File file : list) {

            try {
                ifi.setFilenameFieldValue(file);
                iw.addDocument(ifi.getDoc());
                processesFiles++;

                String title = TextApp.getLocalizedString(activity, R.string.indexing_file_names);
                title += "(" + processesFiles;

                StringBuilder title2 = new StringBuilder(title);
                if (rFlag && listener != null) listener.handleIndexThreadUpdate(title2.append("/").append(size).append(")").toString(), "");

            } catch (Exception e) {

                // Failed directories appear neither in the count nor in the text.
                if(!file.isDirectory()) sb.append(++errorCount).append(" ").append(file).append("\n\n");

                if(e instanceof java.io.FileNotFoundException) {
                    e.printStackTrace();
                    continue;
                }

                ACRA.getErrorReporter().putCustomData("place", "3");
                ACRA.getErrorReporter().putCustomData("fname", file.toString());
                TextApp.reportException(e);

            }
        }

        return new String[] {String.valueOf(errorCount), "0", sb.toString()};
    }

    /**
     * A null report yields failure messages on the listener, notification and dialogs. Otherwise a
     * summary such as "Total:40 Error:2 Time:1m15s", for 40 files, 2 errors and 75.0 s, goes to
     * the listener with the "finish_index" tag and to a 100% notification.
     */
    public void notifyIndexCompleted(IndexReport error, int filecount) {

        if(error == null) {
            // The indexer has exited due to an internal error.

            if(listener != null) {
                listener.handleIndexThreadUpdate("Index task failed!", "finish_index");
            }
            
            if(notificationUtils != null) {
                notificationUtils.showProgressNotification(100, "Index task failed!", "Index task failed due to an unexpected error. Please check logs or rebuild the index.");
            }
            
            // Show error dialog to user
            String msg = "Index task failed due to an unexpected error. Please check logs or rebuild the index.";
            TextApp.showErrorDialog(msg);
            TextApp.showMessage(msg);
            return;
        }

        String rCount = String.valueOf(filecount);
        double totaltime = error.totalTime;
        String hms = convertToHMS(totaltime);
        String report = "Total:" + rCount + " Error:" + error.totalError + " Time:" + hms;

        String completed = TextApp.getLocalizedString(activity, R.string.index_completed);

        String message = completed;
        String message2 = message + "(" + report + ")";

        if(listener != null) {
            listener.handleIndexThreadUpdate(message2, "finish_index");
        }
        
        if(notificationUtils != null) {
            notificationUtils.showProgressNotification(100, completed, report);
        }

        // The report dialog appears only when there were failures, on the main thread.
        if (error.totalError > 0) {
            BaseActivity.runOnUi(() -> showReportDialog(activity, error));
        }
    }

    /**
     * Holds one Lucene Document whose eight field objects are kept so their values can be replaced
     * per file and the same Document re-added. addFieldsToDoc must run once before either setter,
     * since the setters write into those fields.
     */
    public static class IndexFields {

        private Document doc;

        private Field indexType;
        private TextField contents;
        private TextField filecontents;
        private StringField sfTitle;
        private StringField sfAuthor;
        private StringField filename;
        private LongField modified;
        private LongField fileSize;

        public IndexFields() {
            doc = new Document();
        }

        public void addFieldsToDoc() {

            // "contents" and "filecontents" are tokenized but not stored: searchable text only.
            contents = new TextField("contents", "", Field.Store.NO);
            doc.add(contents);

            filecontents = new TextField("filecontents", "", Field.Store.NO);
            doc.add(filecontents);

            // Stored and indexed as one untokenized term, which is what lets exact TermQuery
            // lookups and deletes by canonical path work.
            filename = new StringField("filename", "", Field.Store.YES);
            doc.add(filename);

            // Stored numerically; ReadIndexMetadata reads them back as strings and parses them for
            // the change check.
            modified = new LongField("modified", 0L, Field.Store.YES);
            doc.add(modified);

            fileSize = new LongField("file_size", 0L, Field.Store.YES);
            doc.add(fileSize);

            // Holds "fn" or "fc" to tell file-name documents from content documents.
            indexType = new Field("indextype", "", TextField.TYPE_STORED);
            doc.add(indexType);

            sfTitle = new StringField("title", "", Field.Store.YES);
            doc.add(sfTitle);

            sfAuthor = new StringField("author", "", Field.Store.YES);
            doc.add(sfAuthor);

        }

        public Document getDoc() {
            return doc;
        }

        /**
         * Only the lower-cased last path segment, normalized via normalizeForSearch, is
         * searchable; contents is emptied, and title and author are not set here, so they keep the
         * reused document's earlier values.
         */
        public void setFilenameFieldValue(File file) throws IOException {

            String name = FilenameUtils.getName(file.getCanonicalPath().toLowerCase());

            filecontents.setStringValue(TextApp.normalizeForSearch(name));
            filename.setStringValue(file.getCanonicalPath());

            modified.setLongValue(file.lastModified());
            fileSize.setLongValue(file.length());

            indexType.setStringValue("fn");
            contents.setStringValue("");

        }

        /**
         * Non-folders get their full plain text in "contents", epub files also get title and
         * author parsed from the first text line, and "filecontents" receives title plus author so
         * both are searchable; path, modification time, size and type "fc" complete the document.
         */
        public void setContentFieldValue(File file) throws IOException {

            String title = "";
            String author = "";

            if(!file.isDirectory()) {

                String plainText = ShowBase.getPlainText(file, true);

                String ext = FilenameUtils.getExtension(file.toString()).toLowerCase();

                // A file without extension is sniffed with Tika, and an epub container is then
                // handled as epub.
                if (ext.isEmpty()) {

                    Tika tika = new Tika();

                    try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
                        String temp = tika.detect(bis);
                        if (temp.equalsIgnoreCase("application/epub+zip")) ext = "epub";

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (ext.equals("epub")) {

                    // Parses the first line getCacheText wrote: for "Title:Sea Notes Author:Anon"
                    // title_pos is 0 and author_pos 16, so author is the text from 23 ("Anon") and
                    // title the text from 6 to 16 ("Sea Notes " with its trailing space). The else
                    // branch handles the labels in reverse order.
                    String filecontents = plainText.substring(0, plainText.indexOf('\n'));
                    int author_pos = filecontents.toLowerCase().indexOf("author:");
                    int title_pos = filecontents.toLowerCase().indexOf("title:");

                    if (author_pos > title_pos) {
                        author = filecontents.substring(author_pos + 7);
                        title = filecontents.substring(title_pos + 6, author_pos);
                    } else {
                        author = filecontents.substring(author_pos + 7, title_pos);
                        title = filecontents.substring(title_pos + 6);
                    }
                }
                
                String content = plainText;
                if(content == null) content = "";

                contents.setStringValue(TextApp.normalizeForSearch(content));
            }

            String fc_result = title + " " + author;
            filecontents.setStringValue(TextApp.normalizeForSearch(fc_result));

            filename.setStringValue(file.getCanonicalPath());
            modified.setLongValue(file.lastModified());
            fileSize.setLongValue(file.length());

            indexType.setStringValue("fc");
            sfTitle.setStringValue(title);
            sfAuthor.setStringValue(author);
        }
    }

}
