/*
 * Checkbox change handler for list rows that records one row's checked state in its adapter's
 * per-row storage, choosing the adapter type and storage from the mode given at construction.
 */
package app.ui.list;

import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

import app.search.ui.ItemListAdapter;

/**
 * In mode 0 it updates FileListAdapter.checkedFlags and reports the checked total. Any other mode
 * writes ItemListAdapter.state. position must be within range in both.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final BaseAdapter adapter;
    public final CheckBox checkBox;
    public final int position;

    public CheckChangeListener(BaseAdapter baseAdapter, CheckBox box, int position, int mode) {
        this.mode = mode;
        this.adapter = baseAdapter;
        this.checkBox = box;
        this.position = position;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        int kind = this.mode;
        switch (kind) {
            case 0:
                FileListAdapter fileListAdapter = (FileListAdapter) this.adapter;
                ArrayList states = fileListAdapter.checkedFlags;
                // The state is read back from the stored checkBox, not from the checked argument
                // passed to the callback.
                if (this.checkBox.isChecked()) {
                    states.set(this.position, true);
                } else {
                    states.set(this.position, false);
                }
                // Every flag is recounted after each change so the total passed on stays exact;
                // for example, flags true, false, true give 2.
                int count = 0;
                for (Object state : states) {
                    if ((Boolean) state) {
                        count++;
                    }
                }
                fileListAdapter.activity.updateCheckedCount(count);
                return;
            default:
                // The adapter's state field is cast to a boolean array, so it must already hold
                // one with a slot for every row.
                boolean[] checkedItems = (boolean[]) ((ItemListAdapter) this.adapter).state;
                if (this.checkBox.isChecked()) {
                    checkedItems[this.position] = true;
                    return;
                } else {
                    checkedItems[this.position] = false;
                    return;
                }
        }
    }
}
