/*
 * Routes clicks on the presets screen to one of four actions, fixed by the kind given at
 * construction: a sort-choice dialog, an options fragment added to the activity, an image help
 * dialog, or a prompt for a preset name. Every action reaches the activity and fragment manager
 * through the owning PresetsFragment. The name prompt passes this listener and its text field to a
 * DialogClickListener of kind 0, which later reads the fragment's fields back through this
 * listener's owner.
 */
package app.search.ui;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.cyverix.pro.R;
import com.cyverix.pro.main.TextApp;

import app.ui.DialogButtonListener;

public final class ClickActionListener implements View.OnClickListener {
    public final PresetsFragment owner;
    public final int kind;

    public ClickActionListener(PresetsFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SortChoiceDialog sortChoiceDialog = new SortChoiceDialog();
                // Any view other than the two sort views keeps request code 0. sortByLabelView2
                // gives 1 and sortDirView2 gives 2, so the target fragment can tell which setting
                // the chosen value belongs to.
                int requestCode = 0;
                switch (view.getId()) {
                    case R.id.sortByLabelView2:
                        requestCode = 1;
                        break;
                    case R.id.sortDirView2:
                        requestCode = 2;
                        break;
                }
                PresetsFragment presetsFragment = this.owner;
                sortChoiceDialog.setTargetFragment(presetsFragment, requestCode);
                sortChoiceDialog.show(presetsFragment.activity.getSupportFragmentManager(), "tag");
                return;
            case 1:
                FragmentManager fragmentManager = this.owner.activity.getSupportFragmentManager();
                OptionsFragment optionsFragment = new OptionsFragment();
                optionsFragment.setTargetFragment(this.owner, 0);
                // Allowing state loss lets the commit go through even after the activity has saved
                // its state.
                fragmentManager.beginTransaction().add(optionsFragment, null).commitAllowingStateLoss();
                return;
            case 2:
                TextApp.showImageDialog(this.owner.activity, R.drawable.preset_help);
                return;
            // Any kind other than 0, 1 or 2 opens the save prompt. The text field is prefilled
            // with the fragment's lastQuery.
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
                builder.setTitle(R.string.saveSelectedPresetTitleId);
                builder.setMessage(R.string.saveSelectedPresetMsgId);
                PresetsFragment fragment = this.owner;
                EditText editText = new EditText(fragment.activity);
                editText.setText(fragment.lastQuery);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(editText);
                // DialogClickListener of kind 0 casts its owner back to ClickActionListener, so
                // this listener must be the object passed here.
                builder.setPositiveButton(fragment.getString(R.string.cont), new DialogClickListener(this, editText, 0));
                builder.setNegativeButton(fragment.getString(R.string.cancel), new DialogButtonListener(6));
                builder.show();
                return;
        }
    }
}
