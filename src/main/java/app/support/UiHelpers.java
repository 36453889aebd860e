/*
 * Static UI helpers: one switches the app's language at runtime, and the other posts an action to
 * the main thread through BaseActivity and returns it.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.cyverix.pro.main.BaseActivity;

import java.util.Locale;

/** The app's small helpers: locale, and actions queued behind a closing dialog. */
public final class UiHelpers {

    /** Makes lang the default locale and the locale of context's resources. */
    public static void setLocale(Context context, String lang) {
        // lang is a language code such as "de"; no country is set.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        // A copy of the current configuration is changed, so only the locale differs when it is
        // applied.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Runs action on activity's main thread once what is queued there (a closing dialog) is done.
     * Returns the queued action, which BaseActivity.cancelOnUi can still drop.
     */
    public static Runnable runAfterDialog(Runnable action, Activity activity) {
        BaseActivity.runOnUi(action);
        return action;
    }
}
