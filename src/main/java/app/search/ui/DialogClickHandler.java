/*
 * Handles a dialog button press in one of three ways set by type. Type 0 saves the checked type
 * boxes of a SearchFormHolder and applies them. Type 1 stores 1000 under "rating" and closes a
 * RatingDialog. Any other type runs target as a Runnable.
 */
package app.search.ui;

import android.content.DialogInterface;

import com.cyverix.pro.main.TextApp;

import rating.RatingDialog;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public DialogClickHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0: {
                SearchFormHolder holder = (SearchFormHolder) target;
                String selectedTypes = "";
                for (int i = 0; i < holder.typeBoxes.length; i++) {
                    if (holder.typeBoxes[i].isChecked()) {
                        // Each checked index is followed by a comma, so boxes 0 and 2 checked give
                        // "0,2,", and none checked gives an empty string.
                        selectedTypes += i + ",";
                    }
                }
                TextApp.settings.putString("type_select", selectedTypes);
                holder.applyTypeSelection();
                return;
            }
            case 1: {
                RatingDialog rf = (RatingDialog) target;
                TextApp.settings.saveInt(1000, "rating");
                rf.close();
                break;
            }
            default: {
                ((Runnable) target).run();
                break;
            }
        }
    }
}
