/*
 * Copies the master box's state to every box in the array whenever the master changes.
 */
package listeners;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/** The "all" box of a check list (kind 1): ticks or clears every box with it. */
public final class CheckBoxSyncListener implements CompoundButton.OnCheckedChangeListener {
    private final CheckBox[] boxes;

    public CheckBoxSyncListener(CheckBox[] boxes, int kind) {
        this.boxes = boxes;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked on a box already in that state notifies no listener, so the boxes' own
        // listeners hear only real changes.
        for (CheckBox box : boxes) box.setChecked(isChecked);
    }
}
