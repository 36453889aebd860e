/*
 * countSearch adds one to the stored "rating" counter for each search and shows the dialog once
 * the counter reaches RATE_AFTER while the activity is alive. Any value of 1000 or more stops
 * counting for good. "Rate now" stores 1000 and opens the app's store page; "later" and "never" go
 * to DialogButtonListener and DialogClickHandler.
 */
package rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.cyverix.pro.R;
import com.cyverix.pro.main.TextApp;

import app.search.ui.DialogClickHandler;
import app.ui.DialogButtonListener;

/**
 * Asks for a rating after every RATE_AFTER searches: "later", or closing it, starts the count again (rating 0),
 * "never" stops it (rating 1000).
 */
public final class RatingDialog {
    public static final int RATE_AFTER = 30;
    /**
     * Kept so that close() can dismiss the dialog from outside; null until show() runs.
     */
    private AlertDialog dialog;

    /** Counts a completed search in "rating" and asks once the count is reached. */
    public static void countSearch(Activity activity) {
        int rating = TextApp.settings.prefs.getInt("rating", 0);
        // At 1000 or above nothing is counted or shown.
        if (rating >= 1000) return;
        TextApp.settings.saveInt(rating + 1, "rating");
        // Example: a stored 29 becomes 30, equal to RATE_AFTER, so the dialog shows; it shows
        // again on each later search until an answer resets or stops the count.
        if (rating + 1 >= RATE_AFTER && TextApp.isActivityAlive(activity)) new RatingDialog().show(activity);
    }

    public void show(Activity activity) {
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.rate_title).setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (d, which) -> {
                    // Stored before the store page opens, so counting stops even if opening the
                    // page fails.
                    TextApp.settings.saveInt(1000, "rating");
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                })
                .setNeutralButton(R.string.rate_later, new DialogButtonListener(1))
                .setNegativeButton(R.string.rate_never, new DialogClickHandler(this, 1))
                // Closed without an answer counts as later.
                .setOnCancelListener(d -> new DialogButtonListener(1).onClick(d, 0))
                .create();
        dialog.show();
    }

    public void close() {
        // Safe to call before show(): a null dialog is skipped.
        if (dialog != null) dialog.dismiss();
    }
}
