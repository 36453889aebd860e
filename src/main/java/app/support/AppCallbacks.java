package app.support;

import app.ads.bridge.AdHelper;
import app.billing.BillingManager;
import app.compat.TabPostRunnable;
import app.exception.ReportLog;
import app.report.ReportStorage;
import app.search.ui.ActivityContextHolder;
import app.tabs.TabEntry;
import app.tabs.TabManager;
import app.tabs.TabOptions;
import app.tabs.TabToken;
import app.task.TabLoadTask;
import app.ui.ActivityHolder;
import app.ui.FileOpenRequest;
import app.ui.TabData;
import app.ui.TabListener;
import app.ui.TabUpdateListener;
import app.util.FileNames;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.L0_2;
import androidx.profileinstaller.ProfileInstallReceiver;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.acra.ACRA;

/**
 * One adapter serves many callbacks. Each callback casts owner to its own type, so the
 * constructor's owner must match the callbacks used, or a ClassCastException results.
 */
public final class AppCallbacks implements InstallCallback, L0_2, TabListener, TabUpdateListener, com.android.billingclient.api.d_2 {

    public final int mode;
    public final Object owner;

    public AppCallbacks(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    private final void noOp() {
    }

    private final void doNothing() {
    }

    private final void skip() {
    }

    @Override
    public final void a(com.android.billingclient.api.i_2 result) {
        BillingManager billingManager = (BillingManager) owner;
        if (result.a == 0) {
            // The client is prepared before onClientReady receives it.
            BillingManager.prepareClient((com.android.billingclient.api.c_2) billingManager.client);
            billingManager.onClientReady((com.android.billingclient.api.c_2) billingManager.client);
            return;
        }
        // Any nonzero result only shows this toast; the client is not prepared.
        TextApp.showToast("Please check the internet connection and log in to Google Play with your account.");
    }

    @Override
    public final void b() {
    }

    @Override
    public final void onFileSelected(File file) {
        // Mode 2 asks for confirmation first. Every other mode opens the file at once using the
        // owner's request fields.
        switch (mode) {
            case 2:{
                AdHelper adHelper = new AdHelper(this, file, 22, false);
                Context context = ((ActivityContextHolder) this.owner).context;
                // The dialog text is the resource string, a newline, then the path in double
                // quotes.
                String message = context.getString(2131886284)
                        + "\n"
                        + "\""
                        + file.toString()
                        + "\"";
                TextApp.showConfirmDialog("", message, context, adHelper, 14);
            }return;
            default:{
                String absolutePath = file.getAbsolutePath();
                FileOpenRequest request = (FileOpenRequest) this.owner;
                TextApp.openFile(absolutePath, request.source, request.target, request.options);
            }
        }
    }

    // Schedules the entry following the hovered one 200 ms later.
    @Override
    public final void d(TabToken current, TabOptions options) {
        TabManager tabManager = (TabManager) owner;
        Handler handler = tabManager.handler;
        // Clears every pending post, not just this token's, so at most one scheduled entry
        // remains.
        handler.removeCallbacksAndMessages(null);

        ArrayList entries = tabManager.entries;
        int index = -1;
        int size = entries.size();

        int i = 0;
        while (i < size) {
            // Tokens are matched by identity (==), not by equals.
            if (current == ((TabEntry) entries.get(i)).token) {
                index = i;
                break;
            }
            i++;
        }

        // An unknown token schedules nothing, but the earlier posts have already been cancelled.
        if (index == -1) {
            return;
        }

        int nextIndex = index + 1;
        TabEntry target = null;
        // For the last entry the target stays null, and the runnable is still posted.
        if (nextIndex < entries.size()) {
            target = (TabEntry) entries.get(nextIndex);
        }

        // current is the message token, so i() can cancel this post by passing the same token.
        handler.postAtTime(new TabPostRunnable(this, target, options, current, 11), current, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public final void onEvent() {
        int type = this.mode;
    }

    @Override
    public final void onActionSelected() {
        switch (mode) {
            case 4:
                ((MainActivity) owner).finish();
                return;
            case 5:
                // The holder's activity serves as both task arguments.
                SetDirActivity setDirActivity = ((ActivityHolder) owner).activity;
                new TabLoadTask(setDirActivity, setDirActivity).execute(new Integer[0]);
                return;
            default:
                // The flag is stored before MainActivity starts.
                TextApp.settings.putBoolean("read_purchase", true);
                Activity activity = (Activity) owner;
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(268468224);
                activity.startActivity(intent);
        }
    }

    @Override
    public final void onDiagnosticCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public final void onResult(int result, Object byteNamePair) {
        String str;

        switch (result) {
            case 1: str = "RESULT_INSTALL_SUCCESS"; break;
            case 2: str = "RESULT_ALREADY_INSTALLED"; break;
            case 3: str = "RESULT_UNSUPPORTED_ART_VERSION"; break;
            case 4: str = "RESULT_NOT_WRITABLE"; break;
            case 5: str = "RESULT_DESIRED_FORMAT_UNSUPPORTED"; break;
            case 6: str = "RESULT_BASELINE_PROFILE_NOT_FOUND"; break;
            case 7: str = "RESULT_IO_EXCEPTION"; break;
            case 8: str = "RESULT_PARSE_EXCEPTION"; break;
            case 10: str = "RESULT_INSTALL_SKIP_FILE_SUCCESS"; break;
            case 11: str = "RESULT_DELETE_SKIP_FILE_SUCCESS"; break;
            default: str = "";
        }

        // Codes 6 to 8 cast the payload to Throwable, so for these it must be a Throwable or null.
        // Other codes ignore the payload, and unlisted codes such as 9 log an empty message.
        if (result == 6 || result == 7 || result == 8) {
            Log.e("ProfileInstaller", str, (Throwable) byteNamePair);
        } else {
            Log.d("ProfileInstaller", str);
        }

        ((ProfileInstallReceiver) owner).setResultCode(result);
    }

    @Override
    public final void i(TabToken token, MenuItem menuItem) {
        TabManager tabManager = (TabManager) owner;
        Handler handler = tabManager.handler;
        // Removes only posts tagged with this token; other pending entries keep running.
        handler.removeCallbacksAndMessages(token);
    }

    public void addTabItem(v4.TabItem item) {
        ((Vector) owner).addElement(item);
    }

    public void deleteReports(boolean approved) {
        File[] files;
        ReportStorage storage = (ReportStorage) owner;
        if (approved) {
            files = storage.approvedReports();
        } else {
            // A missing or unreadable folder makes listFiles return null, which becomes an empty
            // array so the loop runs zero times.
            File dir = storage.context.getDir("ACRA-unapproved", 0);
            File[] children = dir.listFiles();
            files = children == null ? new File[0] : children;
        }
        Arrays.sort(files, new org.acra.file.a_2());
        for (File file : files) {
            // A failed delete logs a warning and moves on to the rest.
            if (!file.delete()) {
                ReportLog logger = ACRA.log;
                String tag = ACRA.LOG_TAG;
                StringBuilder sb = new StringBuilder("Could not delete report : ");
                sb.append(file);
                ((com.google.android.gms.common.h_2) logger).getClass();
                Log.w(tag, sb.toString());
            }
        }
    }

    public v4.TabItem getTabItem(int position) {
        // An out-of-range position throws ArrayIndexOutOfBoundsException.
        return (v4.TabItem) ((Vector) owner).elementAt(position);
    }

    /**
     * Reads tabs/tabs_<index>.dat, e.g. index 3 reads tabs_3.dat. Returns null when the file is
     * absent or on any read or cast error. The object stream is closed before the file stream.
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
                if (ois != null) {ois.close();}
                if (fis != null) {fis.close();}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return contentTab;
    }

    /**
     * Returns the JPEG path, or "" on any failure. The folder is not created here, so it must
     * already exist.
     */
    public String captureTabScreenshot(Activity activity, int index) {
        File tab_path = ((EngListActivity) owner).getFilesDir();
        File folder = new File(tab_path, "tabs");

        String fname = FileNames.concat(index, "tabs_", ".jpg");
        File file = new File(folder, fname);
        Bitmap bitmap = null;


        try {
            View v1 = activity.getWindow().getDecorView();
            v1.setDrawingCacheEnabled(true);
            bitmap = v1.getDrawingCache();
            View  windowFrame = activity.getWindow().findViewById(android.R.id.content);
            int top = windowFrame.getTop();
            // Drops the rows above the content view: a 1920-pixel cache with top 72 gives a
            // 1848-pixel image.
            bitmap = Bitmap.createBitmap(bitmap,0,top,bitmap.getWidth(),bitmap.getHeight()-top,null,true);
            v1.setDrawingCacheEnabled(false);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch(Throwable e) {
            e.printStackTrace();
            return "";
        }
        return file.toString();
    }

    /**
     * Overwrites any earlier file for the same index. Returns false only when opening or writing
     * fails.
     */
    public boolean saveTab(TabData contentTab, int index) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            File tab_path = ((EngListActivity) owner).getFilesDir();
            File folder = new File(tab_path, "tabs");
            if (!folder.exists()) {
                // The mkdir result is not checked; a failure appears when the stream is opened.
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
            try {
                if (oos != null) {oos.close();}
                if (fos != null) {fos.close();}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Mode 11 with an empty Vector, for addTabItem and getTabItem.
     */
    public AppCallbacks() {
        mode = 11;
        owner = new Vector<>();
    }

    /**
     * Mode 8 with report storage, for deleteReports.
     */
    public AppCallbacks(Application app) {
        mode = 8;
        owner = new ReportStorage(app);
    }
}
