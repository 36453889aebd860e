/*
 * Run as a JUnit test, it asks the package manager for the app's launch intent and builds that
 * activity under Robolectric. It then keeps building whichever activity the current one started
 * until none is left, idling the main looper after each. The view tree of the last activity is
 * printed, one visible view per line with its id name and text. If the png property is set, the
 * tree is laid out at a fixed size and drawn into a bitmap saved as PNG.
 */
package com.cyverix.pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.FileOutputStream;

/**
 * The app's start command (see README): starts the manifest's launcher activity under
 * Robolectric, follows the screens it opens, prints what the screen in front shows and, with
 * -Dpng=FILE, saves it as a PNG
 * (needs -Drobolectric.graphicsMode=NATIVE). Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class named by the intent's component is checked as an Activity subclass, so a
        // non-activity class fails here rather than in buildActivity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling the main looper runs posted work, so any activity it starts is recorded before
        // getNextStartedActivity reads it.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The screen in front is the last one an activity started.
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(root, "  ");
        String png = System.getProperty("png");
        if (png != null) {
            // The decor view gets exact 1080 x 1920 specs and a layout of that size, so it has
            // bounds matching the bitmap it draws into.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png);
        }
    }

    private static void print(View view, String indent) {
        // Views that are not VISIBLE are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only ids with a non-zero top byte get a resource entry name; ids without one, such as
        // those from View.generateViewId, are printed without a name.
        String id = view.getId() > 0 && (view.getId() & 0xff000000) != 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
