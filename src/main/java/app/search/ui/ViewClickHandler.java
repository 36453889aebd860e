/*
 * Dispatches clicks from the search form's buttons by the action fixed at construction. Action 0
 * opens a dialog of seven file-type boxes seeded from the holder's previous boxes, and its OK
 * button hands off to DialogClickHandler type 0. Actions 1 and 2 queue a runnable on the activity
 * and close the session dialog. Action 3 clears history and the query fields, 4 validates a regex
 * and runs it as a search, and any other value shows a form section.
 */
package app.search.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import actions.ActivityAction;
import actions.ActivityCallback;
import app.support.UiHelpers;

import com.cyverix.pro.R;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import listeners.CheckBoxSyncListener;
import tasks.ClearHistoryTask;

public final class ViewClickHandler implements View.OnClickListener {
    /**
     * Values 0 to 6 each have a branch; anything else falls to the default and shows section 3.
     */
    public final int action;
    public final SearchFormHolder holder;

    public ViewClickHandler(SearchFormHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SearchFormHolder holder = this.holder;
        switch (action) {
            case 0: {
                EngListActivity activity = holder.activity;
                LayoutInflater li = activity.getLayoutInflater();
                View v = li.inflate(R.layout.type_select, null);
                CheckBox allTypesBox = (CheckBox) v.findViewById(R.id.cb8);
                // Index i of cbs pairs with items[i] and with holder.typeBoxes[i]; cb8 stays
                // outside the array.
                CheckBox[] cbs = new CheckBox[7];
                cbs[0] = (CheckBox) v.findViewById(R.id.cb1);
                cbs[1] = (CheckBox) v.findViewById(R.id.cb2);
                cbs[2] = (CheckBox) v.findViewById(R.id.cb3);
                cbs[3] = (CheckBox) v.findViewById(R.id.cb4);
                cbs[4] = (CheckBox) v.findViewById(R.id.cb5);
                cbs[5] = (CheckBox) v.findViewById(R.id.cb6);
                cbs[6] = (CheckBox) v.findViewById(R.id.cb7);
                String[] items = new String[]{"List videos", "List audios", "List documents", "List archives", "List images", "List all file types except the above", "List all files without extensions"};
                for (int i = 0; i < cbs.length; ++i) {
                    cbs[i].setText(items[i]);
                    CheckBox previousBox = holder.typeBoxes[i];
                    // On first open the old slot may be null, and then the new box keeps its
                    // layout default.
                    if (previousBox != null) {
                        cbs[i].setChecked(previousBox.isChecked());
                    }
                }
                allTypesBox.setOnCheckedChangeListener(new CheckBoxSyncListener(cbs, 1));
                // The new boxes replace the old ones before the dialog shows, so after Cancel any
                // toggles made in it carry into the next open without "type_select" being written.
                holder.typeBoxes = cbs;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(v);
                builder.setPositiveButton(activity.getString(R.string.dialog_ok), new DialogClickHandler(holder, 0));
                builder.setNegativeButton(activity.getString(R.string.dialog_cancel), null);
                builder.create().show();
                return;
            }
            case 1: {
                EngListActivity activity = holder.activity;
                Runnable scheduledAction;
                scheduledAction = UiHelpers.runAfterDialog(new ActivityAction(activity, 1), activity
                );
                // Cases 1 and 2 follow the same pattern: wrap an action for the activity, queue it
                // in scheduledActions, then close the session dialog.
                activity.scheduledActions.add(scheduledAction);
                holder.session.closeDialog(false, false);
                return;
            }
            case 2: {
                EngListActivity activity = holder.activity;
                Runnable scheduledAction = UiHelpers.runAfterDialog(
                        new ActivityCallback(activity, 2), activity
                );
                activity.scheduledActions.add(scheduledAction);
                holder.session.closeDialog(false, false);
                return;
            }
            case 3: {
                DocSession session = holder.session;
                // The history task is started before the query is reset; searchText, the input box
                // and queryText are all emptied so none keeps the old query.
                new ClearHistoryTask(session).execute();
                session.closeDialog(false, false);
                session.activity.searchText = "";
                session.activity.searchPanel.searchInput.setText("");
                session.activity.queryText = "";
                return;
            }
            case 4: {
                if (holder.searchEngine == null) {
                    return;
                }
                String regex = holder.regexInput.getText().toString();
                EngListActivity activity = holder.searchEngine.activity;
                // Needed because Pattern.compile accepts an empty pattern.
                if (regex.isEmpty()) {
                    TextApp.showMessage("Regex pattern cannot be empty");
                    holder.regexInput.requestFocus();
                    return;
                }
                try {
                    // The compiled Pattern is discarded; compiling only checks syntax, so an error
                    // shows now, with focus back on the input and the dialog still open.
                    Pattern.compile(regex);
                } catch (PatternSyntaxException e) {
                    TextApp.showMessage("Invalid regex pattern: " + e.getMessage());
                    holder.regexInput.requestFocus();
                    return;
                }
                // A regex such as a.*b becomes the search text "@r a.*b" and runs through the
                // normal search button.
                activity.searchPanel.searchInput.setText("@r " + regex);
                activity.searchPanel.searchButton.performClick();
                holder.session.closeDialog(false, false);
                return;
            }
            case 5: {
                holder.showSection(1);
                return;
            }
            case 6: {
                holder.showSection(2);
                return;
            }
            default: {
                holder.showSection(3);
                return;
            }
        }

    }

}
