/*
 * Starts the app the way the launcher does and checks that the application object, its settings
 * and the current activity are set, and that the main screen shows the privacy policy link.
 */
package com.cyverix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.TextView;

import com.cyverix.pro.main.MainActivity;
import com.cyverix.pro.main.TextApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsWithPrivacyLink() {
        // The intent comes from the package manager, so the started activity is the one the
        // manifest marks as launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cyverix.pro");
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertNotNull(TextApp.instance);
        assertNotNull(TextApp.settings);
        // The app records the running activity, and the test checks that it is this same instance.
        assertSame(main, TextApp.currentActivity);
        TextView link = main.findViewById(R.id.privacy_policy);
        assertEquals(main.getString(R.string.privacy_policy), link.getText().toString());
    }
}
