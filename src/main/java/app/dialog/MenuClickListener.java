package app.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.G_2;

import app.listener.DialogActionListener;
import app.search.ui.CheckedChangeListener;

import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.util.HashMap;

/**
 * Handles clicks for the search panel: action 0 opens the command dialog, 1 shows a list chooser,
 * and any other value clears the search input.
 */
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
                // When "fn" is 0, which is also the value when it is unset, an alert is shown
                // instead of the command dialog.
                if(TextApp.settings.prefs.getInt("fn", 0) == 0) {
                    EngListActivity activity = panel.activity;
                    TextApp.showAlertDialog(activity.nameIndexMessage, activity, null, 14);
                    return;
                }
                View dialogView = panel.activity.getLayoutInflater().inflate(2131492904, null);
                CheckBox directBox = (CheckBox)dialogView.findViewById(2131296493);
                // The box starts checked when "cmd_direct" has never been saved.
                directBox.setChecked(TextApp.settings.prefs.getBoolean("cmd_direct", true));
                directBox.setOnCheckedChangeListener(new CheckedChangeListener(1));
                AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
                builder.setView(dialogView);
                AlertDialog dialog = builder.create();
                // Command text for each command button
                HashMap commands = new HashMap();
                commands.put(2131296511, "@a");
                commands.put(2131296524, "@v");
                commands.put(2131296512, "@d");
                commands.put(2131296517, "@i");
                commands.put(2131296519, "@p");
                commands.put(2131296859, "@e txt");
                commands.put(2131296513, "@du");
                commands.put(2131296518, "@la 100");
                commands.put(2131296522, "@s 1 10 m");
                commands.put(2131296525, "@z");
                commands.put(2131296520, "@rd");
                commands.put(2131296514, "@fd");
                commands.put(2131296521, "@rf");
                commands.put(2131296515, "@ff");
                // The last two ids have no entry in commands, but they still get the shared
                // listener.
                int[] buttonIds = {2131296511, 2131296524, 2131296512, 2131296517, 2131296519, 2131296859, 2131296513, 2131296518, 2131296522, 2131296525, 2131296520, 2131296514, 2131296521, 2131296515, 2131296523, 2131296516};
                // One listener serves every button and receives the command map, the checkbox and
                // the dialog.
                G_2 commandListener = new G_2(this, commands, directBox, dialog);
                // The bound 16 must stay equal to the length of buttonIds.
                for(int index = 0; index < 16; ++index) {
                    Button button = (Button)dialogView.findViewById(buttonIds[index]);
                    // Ids not found in the inflated layout are skipped instead of failing.
                    if(button != null) {
                        button.setOnClickListener(commandListener);
                    }
                }
                dialog.show();
                return;
            }
            case 1: {
                String[] items = panel.activity.getResources().getStringArray(0x7F030000);
                AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
                builder.setItems(items, new DialogActionListener(this, 5));
                builder.create().show();
                return;
            }
            default: {
                panel.searchInput.setText("");
            }
        }
    }
}
