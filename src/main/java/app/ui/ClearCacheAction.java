/*
 * Handles the clear-cache confirm. OK deletes the whole cache folder, ignoring errors, and shows a
 * message through the listener's fragment. Cancel does nothing.
 */
package app.ui;

import com.cyverix.pro.R;
import com.cyverix.pro.main.TextApp;

import org.apache.commons.io.FileUtils;

/** The answer to the settings' "clear cache" confirm (kind 3): OK empties the extracted-text cache. */
public final class ClearCacheAction implements ConfirmListener {
    private final AnalyzerPreferenceListener listener;

    public ClearCacheAction(AnalyzerPreferenceListener listener, int kind) {
        this.listener = listener;
    }

    @Override
    public void onActionSelected() {
        // deleteQuietly removes the folder with all its contents and reports no failure.
        FileUtils.deleteQuietly(TextApp.settings.cacheDir);
        TextApp.showMessage(listener.fragment.getString(R.string.cache_cleared));
    }

    @Override
    public void onCancel() {
    }
}
