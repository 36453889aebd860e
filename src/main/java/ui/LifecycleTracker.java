/*
 * Lifecycle callbacks that set the shared static TextApp.currentActivity when an activity is
 * created or resumed and clear it when that activity is destroyed; the other events do nothing.
 */
package ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cyverix.pro.main.TextApp;

/** Keeps TextApp.currentActivity on the activity in front. */
public final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Also set at creation, so the field is right even before the first resume.
        TextApp.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TextApp.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one held, so an activity that has
        // already taken its place keeps it.
        if (TextApp.currentActivity == activity) TextApp.currentActivity = null;
    }
}
