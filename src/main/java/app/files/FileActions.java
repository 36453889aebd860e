/*
 * Provides static file operations used from search results and browsing: pasting by copy or move
 * into a folder, confirming deletion, opening, sharing, and tracking which files and folders were
 * used. pasteFiles expands each selected result into per-file jobs. It splits them into jobs whose
 * target is free and jobs whose target already exists. resolveConflicts then asks about each
 * conflict through a dialog whose button callback calls it again with the next index, and
 * PasteTask starts only after the last answer. openFile chooses an in-app screen or an external
 * viewer from the MIME type that getMimeType derives, and records usage through recordUsage in the
 * shared EngListActivity.history lists.
 */
package app.files;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.dialogs.DuplicateChoice;
import app.search.ui.ResultCallback;
import app.support.StringHelpers;
import app.tasks.PasteTask;
import app.ui.CountedPath;
import app.ui.PathSize;

import com.cyverix.pro.R;
import com.cyverix.pro.index.IndexBase;
import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.index.ShowBase;
import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.FileBrowserActivity;
import com.cyverix.pro.main.TextApp;
import com.cyverix.pro.main.WebActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static helpers; being abstract, it cannot be instantiated.
 */
public abstract class FileActions {

    /**
     * Every element of foundFiles is cast to Searcher4.SearchResult, and action is compared with
     * "move". Each job is a File[3] of source, target, and either the target again (a conflict) or
     * null.
     */
    public static void pasteFiles(String action, String destPath, ArrayList foundFiles, BaseActivity activity){
        // createdFile collects jobs whose target already exists, and pasteJob collects the rest;
        // both lists go to resolveConflicts.
        ArrayList<File[]> createdFile = new ArrayList<>();
        ArrayList pasteJob = new ArrayList();
        ArrayList fileFound;

        // Without an available index, the method returns with no dialog and no task.
        if(IndexBase.IsIndexAvailable()){
            fileFound = new ArrayList();

            for(int i=0, c=foundFiles.size();i<c;i++){
                Searcher4.SearchResult result = (Searcher4.SearchResult)foundFiles.get(i);
                // A result with an empty path carries the full path in fileName, so it is split
                // into folder and name. This changes the result object held by the caller.
                if(result.path.equals("")){
                    result.path = FilenameUtils.getFullPathNoEndSeparator(result.fileName);
                    result.fileName = FilenameUtils.getName(result.fileName);
                }
                File srcFile = new File(result.path,result.fileName);
                // Sources that no longer exist on disk are skipped without notice.
                if(!srcFile.exists()){continue;}
                // Slashes are stripped and case is ignored, so "/sdcard/Docs/" and "sdcard/docs"
                // count as the same folder.
                boolean sameDirectory = StringUtils.strip(result.path, "/")
                        .equalsIgnoreCase(StringUtils.strip(destPath, "/"));
                // Moving into the same folder would change nothing, so it is skipped; copying into
                // the same folder goes on and gets renamed targets below.
                if(sameDirectory && action.equals("move")){
                    continue;
                }else{
                    //These files will be used for Paste
                    if(srcFile.isDirectory() && TextApp.isPathPrefix(srcFile.toString(),destPath)){
                        TextApp.showAlertDialog(activity.getString(R.string.move_to_sub_dir_error),activity,null,14);
                        continue;
                    }
                    // fileFound keeps only the results that go on to produce jobs, and it is
                    // handed to PasteTask.
                    fileFound.add(result);

                    ArrayList<File> srcList = new ArrayList<>();
                    if(srcFile.isDirectory()){
                        // A directory becomes one job per file listed by TextApp.listAllFiles, so
                        // conflicts are found file by file.
                        srcList = TextApp.listAllFiles(srcFile,false);
                    }else{
                        srcList.add(srcFile);
                    }

                    //Find duplicated target file
                    for(int j=0,count=srcList.size();j<count;j++){
                        File srcPath = srcList.get(j);
                        String targetName;
                        // targetName is the path relative to the result's folder: with path "/a"
                        // and source "/a/b/c.txt", it is "b/c.txt".
                        targetName=StringUtils.removeStart(srcPath.toString(),result.path+"/");
                        File targetFile;
                        if(sameDirectory){
                            //Find temporary unique name
                            String file = StringUtils.substringBefore(targetName,"/");
                            String folder = StringUtils.substringAfter(targetName,"/");
                            String ext;
                            // "report.txt" gives file "report" and ext ".txt", while "README"
                            // gives ext "". A file inside a directory uses ext "/", so the
                            // numbering goes on the directory name.
                            if(folder.equals("")){
                                String baseName = StringUtils.substringBeforeLast(file,".");
                                ext=file.contains(".") ? "."+StringUtils.substringAfterLast(file,".") : "";
                                file = baseName;
                            }else{
                                ext="/";
                            }
                            // k counts up from 1 until the name is free in destPath:
                            // "report(1).txt", then "report(2).txt", and so on.
                            int k=1;
                            while(true){
                                targetFile = new File(destPath,file+"("+k+")"+ext);
                                if(!targetFile.exists()){
                                    targetName = file+"("+k+")"+ext;
                                    // The rest of the relative path is joined back onto the
                                    // numbered name.
                                    targetName = StringHelpers.concatTwo( targetName, folder);
                                    break;
                                }
                                k++;
                            }
                        }
                        // Built again for both branches; in the same-folder case, targetName is
                        // now the numbered name.
                        targetFile = new File(destPath,targetName);
                        File[] jobInfo = new File[3];
                        // An existing target makes the job a conflict for the user to decide;
                        // otherwise it is queued right away with a null third slot.
                        if(targetFile.exists()){
                            //keep duplicated target file in createdFile so that user decides on those jobs.
                            jobInfo[0] = srcPath;
                            jobInfo[1] = targetFile;
                            jobInfo[2] = targetFile;
                            createdFile.add(jobInfo);
                        }else{
                            jobInfo[0]=srcPath;
                            jobInfo[1]=targetFile;
                            jobInfo[2]=null;
                            pasteJob.add(jobInfo);
                        }
                    }//End of Next File
                }
            }//End of Next Result
        }else{
            return;
        }

        // Starts at conflict 0; with no conflicts, PasteTask starts at once.
        resolveConflicts(0, createdFile, pasteJob, fileFound, destPath, activity, action);
    }//pasteFiles

    /**
     * Asks about the conflicting job i and goes on with the next once a button is pressed; after
     * the last one the PasteTask starts.
     */
    private static void resolveConflicts(final int i, final ArrayList<File[]> createdFile, final ArrayList pasteJob,
                                         final ArrayList fileFound, final String destPath, final BaseActivity activity, final String action) {
        // Reached either after the last conflict has been answered or right away when createdFile
        // is empty.
        if (i >= createdFile.size()) {
            new PasteTask(fileFound,pasteJob,destPath,activity,action).execute();
            return;
        }
            File srcPath=(createdFile.get(i))[0];
            final File targetPath=(createdFile.get(i))[1];

            Date srcDate = new Date(srcPath.lastModified());
            // Both timestamps are formatted in the device's default locale and time zone.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String srcModified = dateFormat.format(srcDate);
            Date targetDate = new Date(targetPath.lastModified());
            String targetModified = dateFormat.format(targetDate);

            // Each line shows the path, the raw byte count, the formatted size and the
            // modification time, so the two files can be compared.
            String msg = StringHelpers.concatThree(
                    "Source:"+srcPath+" "+srcPath.length()+"byte (" +TextApp.formatFileSize(srcPath.length())+ ") "+srcModified,
                    "\n\n",
                    "Target:"+targetPath+" "+targetPath.length()+"byte (" +TextApp.formatFileSize(targetPath.length())+ ") "+targetModified);

            // All five buttons share this prompt, and each listener gets its own code from 0 to 4.
            final DuplicatePrompt prompt = new DuplicatePrompt();
            View view = activity.getLayoutInflater().inflate(R.layout.duplicated_alert, null);
            Button btnNewTimestamp = (Button) view.findViewById(R.id.btnNewTimestamp);
            Button btnRenameCurrent = (Button) view.findViewById(R.id.btnRenameCurrent);
            Button btnRenameAll = (Button) view.findViewById(R.id.btnRenameAll);
            Button btnSkipCurrent = (Button) view.findViewById(R.id.btnSkip);
            Button btnSkipAll = (Button) view.findViewById(R.id.btnSkipAll);
            TextView dummyView = (TextView)view.findViewById(R.id.txtMessage);
            dummyView.setText(msg);
            view.findViewById(R.id.btnSkip);
            view.findViewById(R.id.btnSkipAll);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.confirmation_of_duplicated));
            builder.setView(view);
            // show() returns the dialog, which is kept so the callback can dismiss it.
            final Dialog alertBox = builder.show();

            btnNewTimestamp.setOnClickListener(new ConflictChoiceListener(prompt,0));
            btnRenameCurrent.setOnClickListener(new ConflictChoiceListener(prompt,1));
            btnRenameAll.setOnClickListener(new ConflictChoiceListener(prompt,2));
            btnSkipCurrent.setOnClickListener(new ConflictChoiceListener(prompt,3));
            btnSkipAll.setOnClickListener(new ConflictChoiceListener(prompt,4));

            //Subsequent execution waits until value of duplicateChoice is set
            prompt.whenChosen = () -> {

            // The choice is read from the static DuplicateChoice.value after the dialog closes.
            alertBox.dismiss();
            int duplicateChoice = DuplicateChoice.value;
            int next = i + 1;

            // 1 queues this conflict; 2 queues it and every later one; 4 skips the rest; 5 stops.
            // Any other value moves to the next conflict without queuing this one.
            switch (duplicateChoice) {
                case 1://Paste the current file
                    pasteJob.add(createdFile.get(i));
                    break;
                case 2://Paste the current and all remaining files
                    // k starts at i, so the current conflict is included along with all later
                    // ones.
                    for(int k=i;k<createdFile.size();k++) {
                        pasteJob.add(createdFile.get(k));
                    }
                    // Ends the questions, since every remaining conflict has already been queued.
                    next = createdFile.size();
                    break;
                case 4://Skip all remaining files
                    next = createdFile.size();
                    break;
                // Returning here never starts PasteTask, so even jobs without conflicts are not
                // pasted.
                case 5://Cancel
                    return;
            }
            // The next question is asked from inside the button callback. Each call returns right
            // after showing its dialog, so the chain advances through callbacks rather than nested
            // waiting.
            resolveConflicts(next, createdFile, pasteJob, fileFound, destPath, activity, action);
            };
    }

    /**
     * Only asks for confirmation; DeleteConfirmListener receives the file, result and
     * restoreCallback and acts on Delete, while Cancel does nothing.
     */
    public static void confirmDelete(final File file, final Activity context, Searcher4.SearchResult result, ResultCallback restoreCallback){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String msg = file.toString();
        if(file.isDirectory()){
            msg = file + ".....(Directory)";
        }
        builder.setMessage(context.getString(R.string.delete_file_confirm)+"\n\n"+msg);
        builder.setIcon(R.drawable.main_icon);
        builder.setPositiveButton(context.getString(R.string.delete), new DeleteConfirmListener(file,context,result,restoreCallback));
        builder.setNegativeButton(context.getString(R.string.btnCancel),null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The message view is looked up after show(), once the dialog's views exist; the null
        // check covers a dialog without that view.
        TextView t = (TextView)alertDialog.findViewById(android.R.id.message);
        if(t!=null) {
            t.setTextSize(12);
        }

    }

    /**
     * Type 1 always asks ShowBase, and type 2 always returns the wildcard. Any other type uses
     * MimeTypeMap for the extension and falls back to ShowBase only when there is no extension, so
     * "notes" goes to ShowBase and "a.txt" to the map. The map can return null for an unknown
     * extension.
     */
    public static String getMimeType(int type, File file) {
        final String fileName = file.toString();

        // Get extension
        String mimeType;
        String extension = FilenameUtils.getExtension(fileName);

        switch (type){
            case 1:
                mimeType = ShowBase.getTypeName(file);
                break;
            case 2:
                mimeType="*/*";
                break;
            default:
                if (extension.isEmpty()) {
                    mimeType = ShowBase.getTypeName(file);
                } else {
                    // Derive from extension
                    MimeTypeMap map = MimeTypeMap.getSingleton();
                    mimeType = map.getMimeTypeFromExtension(extension);
                }
        }

        return mimeType;
    }


    public static void openFile(File file, Activity activity, int type){

        // Directories go to the in-app browser and are recorded in the frequent and recent folder
        // lists instead of the file lists.
        if(file.isDirectory()) {
            Intent intent = new Intent(activity, FileBrowserActivity.class);
            intent.putExtra("folder_name", file.toString());
            activity.startActivity(intent);
            //to remember search result
            recordUsage(file, EngListActivity.history.frequentFolders, EngListActivity.history.recentFolders);
            return;
        }

        // A null type passes both checks below and reaches the external view intent with no type.
        String MimeType = getMimeType(type,file);
        // Package archives are never opened; the user only gets the explanatory alert.
        if(MimeType!=null && MimeType.equalsIgnoreCase("application/vnd.android.package-archive")){
            TextApp.showAlertDialog("Google Play does not allow install feature on this app.\n" +
                    "Alternatively, open an external explorer that supports install feature, such as X-Plore, and install it. \n" +
                    "(Step: Open file popup menu, click \"Show in external explorer\")",
                    activity, null,14);
            return;
        }
        if(MimeType!=null && MimeType.equalsIgnoreCase("text/html")){
            Intent intent = new Intent(activity,WebActivity.class);
            intent.putExtra("html_file", file.toString());
            activity.startActivity(intent);
            return;
        }
        // The file is exposed as a content URI with read and write grants, so the receiving app
        // can reach it without direct file access.
        Uri uri = FileProvider.getUriForFile(activity, TextApp.FILE_PROVIDER, file);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(uri, MimeType);
        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // Usage is recorded only after an activity was found; on ActivityNotFoundException,
            // only the alert is shown.
            activity.startActivity(viewIntent);
            //To Remember search result
            recordUsage(file, EngListActivity.history.frequentFiles,EngListActivity.history.recentFiles);

        } catch (ActivityNotFoundException e) {
            TextApp.showAlertDialog(activity.getString(R.string.no_app_found), activity, null, 14);
        }

    }

    /**
     * Updates both lists in place: a path already listed in frequentPaths gains one count, and in
     * recentPaths it moves to the end with a new timestamp.
     */
    public static void recordUsage(File file,LinkedList<CountedPath> frequentPaths,LinkedList<PathSize> recentPaths){
        boolean exists = false;

        //Update frequentPaths
        for(int i=0;i<frequentPaths.size();i++){
            if(file.toString().equals(frequentPaths.get(i).path)){
                frequentPaths.get(i).count = frequentPaths.get(i).count + 1;
                exists = true;
                break;
            }
        }
        if(! exists){
            //Maximum count limit of frequentPaths
            if(frequentPaths.size()>= 100){
                int min = frequentPaths.get(0).count;
                int index = 0;
                for(int i=1;i<frequentPaths.size();i++){
                    if(frequentPaths.get(i).count <min){
                        min = frequentPaths.get(i).count;
                        index = i;
                    }
                }
                frequentPaths.remove(index);
            }

            CountedPath arg = new CountedPath(file.toString());
            frequentPaths.add(arg);
        }

        // Remove older and record latest getting-focused-file path
        for(int i=0;i<recentPaths.size();i++){
            if(file.toString().equals(recentPaths.get(i).path)){
                recentPaths.remove(i);
                break;
            }
        }
        //Add to recentPaths
        PathSize arg = new PathSize(file.toString(), System.currentTimeMillis());
        recentPaths.add(arg);
    }

    /**
     * Sends one file through the system chooser with the given MIME type.
     */
    public static void shareFile(Activity currentActivity,File sharedFile,String intentType){
        //Prepare intent which is triggered when the
        //user selects an application to perform the specified action.
        Intent intent = new Intent(Intent.ACTION_SEND);

        //MIME type of data to pass along
        intent.setType(intentType);

        //Data appears in the intent
        Uri uri = FileProvider.getUriForFile(currentActivity, TextApp.FILE_PROVIDER, sharedFile);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The clip data carries the same URI so the read grant reaches whichever app is picked in
        // the chooser.
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        //Prepare the intent chooser,
        //which will let the user pick the specific application to fire
        Intent chooser = Intent.createChooser(intent, null);
        currentActivity.startActivity(chooser);
    }
}
