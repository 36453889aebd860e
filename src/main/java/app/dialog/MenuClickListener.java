/*
 * Handles clicks from the search panel's buttons, choosing behavior by the action number given at
 * construction. Action 0 opens a dialog of command buttons, action 1 lists the main menu items,
 * and every other value clears the search input.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import app.listener.DialogActionListener;
import app.search.ui.CheckedChangeListener;

import com.cyverix.pro.R;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.util.HashMap;

public final class MenuClickListener implements View.OnClickListener {
    public final int action;
    public final SearchPanel panel;

    public MenuClickListener(SearchPanel panel, int action) {
        super();
        this.action = action;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SearchPanel panel = this.panel;
        switch(action) {
            case 0: {
                // When the stored "fn" value is 0 the command dialog is not built; an alert with
                // the activity's name-index message is shown instead.
                if(TextApp.settings.prefs.getInt("fn", 0) == 0) {
                    EngListActivity activity = panel.activity;
                    TextApp.showAlertDialog(activity.nameIndexMessage, activity, null, 14);
                    return;
                }
                View dialogView = panel.activity.getLayoutInflater().inflate(R.layout.command_dialog, null);
                CheckBox directBox = (CheckBox)dialogView.findViewById(R.id.cmd_direct);
                // The checkbox starts from the stored "cmd_direct" value, defaulting to checked
                // when nothing is stored.
                directBox.setChecked(TextApp.settings.prefs.getBoolean("cmd_direct", true));
                directBox.setOnCheckedChangeListener(new CheckedChangeListener(1));
                AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
                builder.setView(dialogView);
                AlertDialog dialog = builder.create();
                // Command text for each command button
                HashMap commands = new HashMap();
                commands.put(R.id.cmd_a, "@a");
                commands.put(R.id.cmd_v, "@v");
                commands.put(R.id.cmd_d, "@d");
                commands.put(R.id.cmd_i, "@i");
                commands.put(R.id.cmd_p, "@p");
                commands.put(R.id.cmd_e_txt, "@e txt");
                commands.put(R.id.cmd_du, "@du");
                commands.put(R.id.cmd_la, "@la 100");
                commands.put(R.id.cmd_s, "@s 1 10 m");
                commands.put(R.id.cmd_z, "@z");
                commands.put(R.id.cmd_rd, "@rd");
                commands.put(R.id.cmd_fd, "@fd");
                commands.put(R.id.cmd_rf, "@rf");
                commands.put(R.id.cmd_ff, "@ff");
                // Sixteen ids are listed and the loop below runs over all of them; the last two
                // have no entry in the commands map.
                int[] buttonIds = {R.id.cmd_a, R.id.cmd_v, R.id.cmd_d, R.id.cmd_i, R.id.cmd_p, R.id.cmd_e_txt, R.id.cmd_du, R.id.cmd_la, R.id.cmd_s, R.id.cmd_z, R.id.cmd_rd, R.id.cmd_fd, R.id.cmd_rf, R.id.cmd_ff, 2131296523, 2131296516};
                // One listener instance is shared by every button and is given the map, the
                // checkbox and the dialog.
                SharedClickListener commandListener = new SharedClickListener(this, commands, directBox, dialog);
                for(int index = 0; index < 16; ++index) {
                    Button button = (Button)dialogView.findViewById(buttonIds[index]);
                    // Ids missing from the inflated layout give null and are skipped rather than
                    // failing.
                    if(button != null) {
                        button.setOnClickListener(commandListener);
                    }
                }
                dialog.show();
                return;
            }
            case 1: {
                String[] items = panel.activity.getResources().getStringArray(R.array.main_menu);
                AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
                // Choosing an item is handled by a DialogActionListener with action 5, which
                // receives this listener.
                builder.setItems(items, new DialogActionListener(this, 5));
                builder.create().show();
                return;
            }
            default: {
                // Any action other than 0 and 1 lands here and empties the search field.
                panel.searchInput.setText("");
            }
        }
    }
}
