/*
 * Attached by DocSession to the app-data checkbox, which starts ticked only when "dt" equals 1.
 */
package app.search.ui;

import android.widget.CompoundButton;

import com.cyverix.pro.main.TextApp;

/**
 * Listener that persists the "dt" setting (search the app's data folders too) as 1 or 0 when
 * the checkbox is toggled.
 */
public final class AppDataCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A nonzero "dt" makes FileSearchEngine also list results from paths that
        // DocSession.isExcludedPath matches.
        TextApp.settings.saveInt(isChecked ? 1 : 0, "dt");
    }
}
