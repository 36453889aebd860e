/*
 * Both fields hold the same EngListActivity, one typed as a plain Context. ExportImportHelper uses
 * activity for its import alerts.
 */
package app.search.ui;

import android.content.Context;

import com.cyverix.pro.main.EngListActivity;

/** The search screen a settings import was started from, and its context. */
public final class ActivityContextHolder {
    public final Context context;
    public final EngListActivity activity;

    public ActivityContextHolder(EngListActivity activity) {
        this.context = activity;
        this.activity = activity;
    }
}
