/*
 * Writes the box's new state straight to a boolean setting on every toggle: kind 0 picks
 * "chk_open_file", and any other kind picks "cmd_direct".
 */
package app.search.ui;

import android.widget.CompoundButton;

import com.cyverix.pro.main.TextApp;

/** Saves a checkbox: 0 the open-as dialog's "remember" ("chk_open_file"), 1 the command picker's "run at once" ("cmd_direct"). */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final int kind;

    public CheckedChangeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TextApp.settings.putBoolean(kind == 0 ? "chk_open_file" : "cmd_direct", isChecked);
    }
}
