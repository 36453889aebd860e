/*
 * Wraps the folder screen so a confirm handler can reach it through one final field.
 */
package app.ui;

import com.cyverix.pro.main.SetDirActivity;

/** The folder screen a confirm dialog acts on. */
public final class ActivityHolder {
    public final SetDirActivity activity;

    public ActivityHolder(SetDirActivity activity) {
        this.activity = activity;
    }
}
