/*
 * One dialog click handler for two owners. Kind 6 forwards to the search screen's help dialog. Any
 * other kind treats which as the tapped position in the search menu and starts the matching screen
 * or action.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyverix.pro.R;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.MainSurveyActivity;
import com.cyverix.pro.main.SetDirActivity;
import com.cyverix.pro.main.TextApp;

import app.dialog.MenuClickListener;
import app.dialog.SearchPanel;
import app.search.ui.ActivityContextHolder;
import app.support.AppCallbacks;

/**
 * Kind 5: an item of the search screen's menu (owner MenuClickListener). Kind 6: the help
 * picture's neutral button, which shows the search syntax help (owner SearchPanel).
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    private final Object owner;
    private final int kind;

    public DialogActionListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 6) {
            ((SearchPanel) owner).activity.panelController.showHelpDialog(0);
            return;
        }
        // Kinds other than 6 require a MenuClickListener owner, whose panel gives the search
        // screen.
        EngListActivity activity = ((MenuClickListener) owner).panel.activity;
        switch (which) {
            case 0:
                activity.startActivity(new Intent(activity, SetDirActivity.class));
                break;
            case 1:
                // searchWithinResults is static, so the toggle holds for every search screen until
                // it is toggled again; the toast reports the new state.
                EngListActivity.searchWithinResults = !EngListActivity.searchWithinResults;
                TextApp.showToast(activity.getString(EngListActivity.searchWithinResults
                        ? R.string.within_results_on : R.string.within_results_off));
                break;
            case 2:
                // The holder becomes the AppCallbacks owner, the type ExportImportHelper reads
                // back when importing settings. The chooser opens at the first storage root.
                ActivityContextHolder holder = new ActivityContextHolder(activity);
                TextApp.showFileChooser(TextApp.settings.storageRoots[0], activity, new AppCallbacks(holder, 2), true);
                break;
            case 3:
                activity.billingManager.purchase(activity);
                break;
            // Every other position, including any beyond 4, opens the survey.
            default:
                activity.startActivity(new Intent(activity, MainSurveyActivity.class));
                break;
        }
    }
}
