/*
 * Drives the app through Robolectric. launch resets the shared search history and starts
 * MainActivity from the launcher intent; follow then builds whichever activity the last one asked
 * to start and checks its class. Every controller is kept in running, so restart can tear all
 * screens down, drop the static settings and history, run Application.onCreate again and launch
 * once more. AsyncTasks run inline and their posted results arrive with idle(), so the helpers
 * call idle after each action, and the dialog helpers read the newest alert.
 */
package com.cyverix.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.MainActivity;
import com.cyverix.pro.main.SetDirActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.acra.ACRA;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user does, from its launcher. */
public final class App {

    /** Starts the launcher activity and returns the screen it opens. */
    public static <T extends Activity> T launch(Class<T> expected) {
        // A new process starts with no history; the tests of one run share the app's statics.
        app.ui.SearchState history = new app.ui.SearchState();
        history.recentFolders = new java.util.LinkedList();
        history.frequentFolders = new java.util.LinkedList();
        history.recentFiles = new java.util.LinkedList();
        history.frequentFiles = new java.util.LinkedList();
        // A static field outlives activities, so launch replaces it for each test.
        EngListActivity.history = history;
        return start(expected);
    }

    private static <T extends Activity> T start(Class<T> expected) {
        // The launcher intent is used so that the test starts the same activity the home screen
        // would.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A crash report would end the test run (ACRA exits the process); none is sent here anyway.
        running.clear();
        ACRA.getErrorReporter().setEnabled(false);
        // Background tasks run at once, their results come with the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() takes MainActivity through create, start and resume; its onCreate asks for the
        // search screen, which follow then picks up.
        Activity main = started(Robolectric.buildActivity(MainActivity.class, intent).setup()).get();
        return follow(main, expected);
    }

    /** Starts the activity that from started last, and checks its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity also takes the intent off the queue, so each started activity is
        // followed once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // No intent, or one for another class, fails the test with what was started instead.
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        T activity = started(Robolectric.buildActivity(expected, next).setup()).get();
        // Lets posted work and the results of tasks started during setup arrive before the test
        // looks.
        idle();
        return activity;
    }

    /**
     * Every controller since the last start or restart, in the order started.
     */
    private static final java.util.List<ActivityController<?>> running = new java.util.ArrayList<>();

    private static <T extends Activity> ActivityController<T> started(ActivityController<T> controller) {
        running.add(controller);
        return controller;
    }

    /** Ends the app as the system does (screens paused and gone, memory lost) and starts it again. */
    public static <T extends Activity> T restart(Class<T> expected) {
        // Pause, stop and destroy run in that order, as the system would, so each activity's
        // end-of-life code runs.
        for (ActivityController<?> controller : running) controller.pause().stop().destroy();
        running.clear();
        idle();
        // Statics survive in the test JVM, so they are nulled by hand to imitate a new process
        // before Application.onCreate runs again on the same application object.
        EngListActivity.history = null;
        TextApp.settings = null;
        RuntimeEnvironment.getApplication().onCreate();
        return start(expected);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (background tasks post their results there). */
    public static void await(BooleanSupplier done) {
        // Gives up after 30 seconds of wall time.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                // The short sleep lets work on other threads move forward between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after done holds delivers anything posted in the meantime.
        idle();
    }

    public static AlertDialog dialog() {
        // The newest alert Robolectric has seen shown; tests read it right after the action that
        // opens one.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message of the newest alert. */
    public static String alertText() {
        // Reads the framework's standard message view, so a dialog without a message throws here.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The messages of all alerts shown so far. */
    public static java.util.List<String> shownAlerts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            // Dialogs without a standard message view, such as list dialogs, are skipped.
            if (message != null) texts.add(message.getText().toString());
        }
        return texts;
    }

    public static void press(int button) {
        // button is a DialogInterface.BUTTON_ constant; if the dialog has no such button, b is
        // null and performClick throws.
        Button b = dialog().getButton(button);
        b.performClick();
        idle();
    }

    public static void pressOk() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types text into the search box and presses Search. */
    public static void search(EngListActivity activity, String text) {
        activity.searchPanel.searchInput.setText(text);
        activity.searchPanel.searchButton.performClick();
        // The search task runs inline, so its results arrive with this idle.
        idle();
    }

    /** Searches for text and returns the names of the files listed. */
    public static java.util.Set<String> listed(EngListActivity activity, String text) {
        search(activity, text);
        java.util.Set<String> names = new java.util.HashSet<>();
        // Only names are kept, as a set, so order and repeated names are lost.
        for (com.cyverix.pro.index.Searcher4.SearchResult r : activity.searcher.searchList) names.add(r.fileName);
        return names;
    }

    /** In the open file chooser, taps the entries named by path, then "choose this". */
    public static void chooseFolder(String... path) {
        // Each name is one level deeper: tapping a folder opens it, and the next name is looked up
        // in the newest dialog.
        for (String name : path) {
            android.widget.ListView items = dialog().getListView();
            int i = 0;
            while (!items.getAdapter().getItem(i).toString().equals(name)) i++;
            shadowOf(dialog()).clickOnItem(i);
            idle();
        }
        // The positive button then picks the folder now open.
        pressOk();
    }

    /** Opens the folder screen from the search screen's menu, adds dirs and builds the index. */
    public static SetDirActivity buildIndex(EngListActivity activity, File... dirs) {
        // The first item of the menu dialog opens the folder screen.
        activity.searchPanel.menuButton.performClick();
        shadowOf(dialog()).clickOnItem(0);
        SetDirActivity setDir = follow(activity, SetDirActivity.class);
        // The folders go straight to onFileSelected without the chooser; on a new screen
        // pickingFor is "index_dir", so they join the index list.
        for (File dir : dirs) setDir.onFileSelected(dir);
        // Build stores 1 in indexState and shows the confirm that pressOk answers; the extra idle
        // delivers what the inline task posted.
        setDir.findViewById(R.id.buildIndex).performClick();
        pressOk();
        idle();
        return setDir;
    }

    public static void setAnalyzer(String mode) {
        TextApp.settings.putString("default_analyzer", mode);
        // reload is needed because searchMode is read only there.
        TextApp.settings.reload();
    }
}
