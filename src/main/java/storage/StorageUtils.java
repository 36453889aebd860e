/*
 * Reads one column from the first row of a content query on a single document.
 */
package storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class StorageUtils {

    /** One column of the document at uri, or null. */
    public static String queryColumn(Context context, Uri uri, String column) {
        try (Cursor c = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
