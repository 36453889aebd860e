/*
 * One object answers billing setup, file-chooser, confirm-dialog and action callbacks, and it also
 * stores tabs. Each callback casts owner to a different type depending on the callback and on
 * mode, so the constructor arguments must match the callback that will fire, or a
 * ClassCastException follows. Tabs live in a "tabs" folder under the owner's files directory.
 * saveTab serializes tabs_<index>.dat, loadTab reads it back, and captureTabScreenshot writes the
 * matching tabs_<index>.jpg.
 */
package app.support;

import billing.BillingManager;
import app.files.ExportImportHelper;
import app.search.ui.ActivityContextHolder;
import app.task.IndexTask;
import app.ui.ActivityHolder;
import app.ui.FileOpenRequest;
import app.ui.TabData;
import app.ui.FileChosenListener;
import app.ui.ConfirmListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import com.cyverix.pro.R;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.MainActivity;
import com.cyverix.pro.main.SetDirActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class AppCallbacks implements FileChosenListener, ConfirmListener, BillingClientStateListener {

    /**
     * Chooses the branch in onFileSelected and onActionSelected. Unmatched values take the default
     * branch, which expects owner to be a FileOpenRequest or an Activity.
     */
    public final int mode;
    public final Object owner;

    public AppCallbacks(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        BillingManager billingManager = (BillingManager) owner;
        // Only response code 0 prepares the client and hands it to the owner. Any other code shows
        // a toast, and nothing is retried here.
        if (result.getResponseCode() == 0) {
            BillingManager.prepareClient(billingManager.client);
            billingManager.onClientReady(billingManager.client);
            return;
        }
        TextApp.showToast("Please check the internet connection and log in to Google Play with your account.");
    }

    @Override
    public final void onBillingServiceDisconnected() {
    }

    @Override
    public final void onFileSelected(File file) {
        switch (mode) {
            case 2:{
                // Mode 2 does not import directly: the helper goes to a confirm dialog whose text
                // ends with the chosen path in quotes.
                ExportImportHelper importHelper = new ExportImportHelper(this, file, 22, false);
                Context context = ((ActivityContextHolder) this.owner).context;
                String message = context.getString(R.string.import_settings_confirm)
                        + "\n"
                        + "\""
                        + file.toString()
                        + "\"";
                TextApp.showConfirmDialog("", message, context, importHelper, 14);
            }return;
            default:{
                String absolutePath = file.getAbsolutePath();
                FileOpenRequest request = (FileOpenRequest) this.owner;
                TextApp.showFileChooser(absolutePath, request.source, request.target, request.options);
            }
        }
    }

    @Override
    public final void onCancel() {
        int type = this.mode;
    }

    @Override
    public final void onActionSelected() {
        switch (mode) {
            case 4:
                ((MainActivity) owner).finish();
                return;
            case 5:
                SetDirActivity setDirActivity = ((ActivityHolder) owner).activity;
                new IndexTask(setDirActivity, setDirActivity).execute(new Integer[0]);
                return;
            default:
                // read_purchase is stored before the restart. NEW_TASK with CLEAR_TASK drops the
                // current task, so MainActivity starts as the new root.
                TextApp.settings.putBoolean("read_purchase", true);
                Activity activity = (Activity) owner;
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
        }
    }

    /**
     * Returns null both when tabs_<index>.dat is absent and on any exception while opening,
     * deserializing or casting, so callers cannot tell a missing tab from a damaged one. For
     * example, index 3 reads tabs/tabs_3.dat.
     */
    public TabData loadTab(int index) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        TabData contentTab = null;
        try {
            File tab_path = ((EngListActivity) owner).getFilesDir();
            File folder = new File(tab_path, "tabs");
            String fname = "tabs_" + index + ".dat";
            File file = new File(folder, fname);
            if(!file.exists()) return null;
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            contentTab = (TabData) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            contentTab = null;
        } finally {
            try {
                // The object stream is closed before the file stream it wraps. Close errors are
                // only printed and leave the returned tab as it is.
                if (ois != null) {ois.close();}
                if (fis != null) {fis.close();}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return contentTab;
    }

    /**
     * Returns the JPEG path, or "" on any failure. The folder is made here when it is missing,
     * since a tab's thumbnail is taken before saveTab writes the tab.
     */
    public String captureTabScreenshot(Activity activity, int index) {
        File tab_path = ((EngListActivity) owner).getFilesDir();
        File folder = new File(tab_path, "tabs");
        folder.mkdirs();

        String fname = "tabs_" + index + ".jpg";
        File file = new File(folder, fname);
        Bitmap bitmap = null;


        try {
            View decorView = activity.getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            bitmap = decorView.getDrawingCache();
            View  windowFrame = activity.getWindow().findViewById(android.R.id.content);
            // Rows above the content view are cut off: a 1080x1920 capture with a content top of
            // 63 becomes a 1080x1857 bitmap starting at row 63.
            int top = windowFrame.getTop();
            bitmap = Bitmap.createBitmap(bitmap,0,top,bitmap.getWidth(),bitmap.getHeight()-top,null,true);
            // The cache is disabled only after the crop, since createBitmap reads from the cached
            // bitmap.
            decorView.setDrawingCacheEnabled(false);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality is 90 of 100. An exception from compress or flush still closes the
                // stream and then becomes the empty-string return.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            }

        } catch(Throwable e) {
            e.printStackTrace();
            return "";
        }
        return file.toString();
    }

    /**
     * Overwrites any earlier file for the same index. Returns false when opening, writing or
     * closing fails.
     */
    public boolean saveTab(TabData contentTab, int index) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            File tab_path = ((EngListActivity) owner).getFilesDir();
            File folder = new File(tab_path, "tabs");
            if (!folder.exists()) {
                // mkdir makes just the last level, which suffices because getFilesDir returns an
                // existing directory.
                folder.mkdir();
            }
            String fname = "tabs_" + index + ".dat";
            File file = new File(folder, fname);
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(contentTab);
        } catch (FileNotFoundException e) {
            System.out.println("File not found");
            return false;
        } catch (IOException e) {
            System.out.println("Error initializing stream");
            return false;
        } finally {
            // A return in this finally block overrides the try's outcome, so a failed close yields
            // false even after writeObject succeeded.
            try {
                if (oos != null) {oos.close();}
                if (fos != null) {fos.close();}
            } catch (IOException e) {
                e.printStackTrace();
                // The tab file may be incomplete.
                return false;
            }
        }
        return true;
    }
}
