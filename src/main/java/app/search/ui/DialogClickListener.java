/*
 * Handles the positive button of two text prompts, selected by kind. Kind 0 saves the presets
 * fragment's current filter fields as a named preset, and any other kind creates a folder inside a
 * file browser. For kind 0 the owner must be the ClickActionListener that built the prompt, and
 * for the other kinds it must be a FileBrowserActivity. A preset is stored as one colon-separated
 * string under its own name. The "main_sort_setting" name list is rewritten with the selected name
 * first, then the new name if there is one, then the earlier saved names. After that the
 * fragment's list is refreshed.
 */
package app.search.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.cyverix.pro.R;
import com.cyverix.pro.main.FileBrowserActivity;
import com.cyverix.pro.main.TextApp;

import app.support.StringHelpers;
import app.ui.SearchSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.ArrayUtils;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final EditText input;

    public DialogClickListener(Object owner, EditText input, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                boolean isNewName;
                PresetsFragment presetsFragment = ((ClickActionListener) this.owner).owner;
                String minSize = presetsFragment.minSizeEdit.getText().toString();
                String maxSize = presetsFragment.maxSizeEdit.getText().toString();
                String startDate = presetsFragment.startDateEdit.getText().toString();
                String startTime = presetsFragment.startTimeEdit.getText().toString();
                String endDate = presetsFragment.endDateEdit.getText().toString();
                String endTime = presetsFragment.endTimeEdit.getText().toString();
                // Both sizes only have to parse as doubles, and the parsed values are discarded.
                // An empty or non-numeric field shows the min/max alert and nothing is saved. The
                // raw text is what goes into the record.
                try {
                    Double.parseDouble(maxSize);
                    Double.parseDouble(minSize);
                } catch (Exception unused) {
                    Activity activity = TextApp.currentActivity;
                    TextApp.showAlertDialog(TextApp.getLocalizedString(activity, R.string.minMaxSizeId), activity, null, 14);
                    return;
                }
                SearchSettings.validateDateRange(StringHelpers.concatTwo(startDate, startTime), endDate + endTime);
                String includePaths = presetsFragment.includePathsEdit.getText().toString();
                String excludePaths = presetsFragment.excludePathsEdit.getText().toString();
                ArrayList includeItems = TextApp.getCheckedItems(presetsFragment.includeList);
                ArrayList excludeItems = TextApp.getCheckedItems(presetsFragment.excludeList);
                String enteredName = this.input.getText().toString();
                // Commas become spaces because the name list is comma-separated. For example, "
                // a,b " is trimmed to "a,b" and then stored as "a b".
                String presetName = enteredName.trim().replace(",", " ");
                // A name made only of spaces and commas is also refused. For example, " , "
                // becomes "," and then " ", which trims to "".
                if (presetName.trim().equals("")) {
                    TextApp.showAlertDialog(presetsFragment.getString(R.string.enterFilterName), presetsFragment.activity, null, 14);
                    return;
                }
                // Each checked include item is written as f_<item>: and each exclude item as
                // e_<item>:. These are followed by fixed keys: s1/s2 for min and max size, s3 for
                // the unit spinner id, d1/t1 and d2/t2 for the start and end date and time, i1/i2
                // for the path lists, and o1/o2 for the output spinner ids. The record ends with
                // ":", for example "f_jpg:s1_0:s2_10:s3_...".
                StringBuilder sb = new StringBuilder();
                Iterator includeIterator = includeItems.iterator();
                while (includeIterator.hasNext()) {
                    sb.append("f_");
                    sb.append((String) includeIterator.next());
                    sb.append(":");
                }
                Iterator excludeIterator = excludeItems.iterator();
                while (excludeIterator.hasNext()) {
                    sb.append("e_");
                    sb.append((String) excludeIterator.next());
                    sb.append(":");
                }
                sb.append("s1_");
                sb.append(minSize);
                sb.append(":s2_");
                sb.append(maxSize);
                sb.append(":s3_");
                sb.append((int) presetsFragment.sizeUnitSpinner.getSelectedItemId());
                sb.append(":d1_");
                sb.append(startDate);
                sb.append(":t1_");
                sb.append(startTime);
                sb.append(":d2_");
                sb.append(endDate);
                sb.append(":t2_");
                sb.append(endTime);
                sb.append(":i1_");
                // Commas in the path lists are stored as "|", so "a,b" becomes "a|b".
                sb.append(includePaths.replace(",", "|"));
                sb.append(":i2_");
                sb.append(excludePaths.replace(",", "|"));
                sb.append(":o1_");
                sb.append((int) presetsFragment.outputSpinner1.getSelectedItemId());
                sb.append(":o2_");
                sb.append((int) presetsFragment.outputSpinner2.getSelectedItemId());
                sb.append(":");
                // main_sort_setting holds the selected name (or "-1") first, then the saved names.
                // savedNames is that list without its head.
                String[] mainSortSetting = TextApp.getMainSortSetting();
                String[] savedNames = mainSortSetting != null ? ArrayUtils.remove(mainSortSetting, 0) : null;
                String selectedName = "-1";
                // With no stored list, the name counts as new and selectedName stays "-1".
                if (savedNames == null) {
                    isNewName = true;
                } else {
                    selectedName = TextApp.getMainSortSetting()[0];
                    // An existing name is overwritten in place with isNewName false. A new name is
                    // refused once 10 names are stored.
                    if (ArrayUtils.contains(savedNames, presetName)) {
                        isNewName = false;
                    } else {
                        if (savedNames.length >= 10) {
                            TextApp.showAlertDialog(presetsFragment.getString(R.string.tooManyFiltersId), presetsFragment.activity, null, 14);
                            return;
                        }
                        isNewName = true;
                    }
                }
                // The head of the list is the selection to keep. If saveCheck is checked, the
                // saved preset becomes selected. If the preset being saved is the current
                // selection, the selection is cleared to "-1". Otherwise the previous selection is
                // kept.
                String nameList;
                if (presetsFragment.saveCheck.isChecked()) {
                    nameList = presetName.concat(",");
                } else if (selectedName.equals(presetName)) {
                    nameList = "-1,";
                } else {
                    nameList = selectedName.concat(",");
                }
                // For example, if the stored list is "-1,a,b," and a new preset "c" is saved
                // unchecked, the result is "-1," then "c," then "a,b,", giving "-1,c,a,b,".
                if (isNewName) {
                    nameList = StringHelpers.concatThree(nameList, presetName, ",");
                }
                if (savedNames != null) {
                    String joined = nameList;
                    for (int i = 0; i < savedNames.length; i++) {
                        joined = joined + savedNames[i] + ",";
                    }
                    nameList = joined;
                }
                // The name list is written before the record, which uses the preset name itself as
                // its key.
                TextApp.settings.putString("main_sort_setting", nameList);
                TextApp.settings.putString(presetName, sb.toString());
                PresetsFragment.listPresets(presetsFragment);
                // Only a new name moves the list selection to row 1 and calls selectPreset.
                // Overwriting an existing preset leaves the current selection as it was.
                if (isNewName) {
                    presetsFragment.presetList.setSelection(1);
                    presetsFragment.selectPreset(1, presetName);
                    return;
                }
                return;
            default:
                FileBrowserActivity fileBrowserActivity = (FileBrowserActivity) this.owner;
                // The "<Home>" pseudo-path is not a real directory, so no folder can be created
                // there.
                if (fileBrowserActivity.pathView.getText().toString().equals("<Home>")) {
                    TextApp.showAlertDialog(fileBrowserActivity.getString(R.string.homeFolderAlert), fileBrowserActivity, null, 14);
                    return;
                }
                // The entered name is assigned to the activity before it is validated, so an empty
                // entry still replaces newFolderName.
                fileBrowserActivity.newFolderName = this.input.getText().toString();
                if (fileBrowserActivity.newFolderName.trim().equals("")) {
                    TextApp.showAlertDialog("Please enter a folder name.", fileBrowserActivity, null, 14);
                    return;
                }
                // The path view text is the parent directory. mkdir creates one level only and
                // returns false when the parent is missing or creation fails.
                File file = new File(fileBrowserActivity.pathView.getText().toString(), fileBrowserActivity.newFolderName);
                if (file.exists()) {
                    TextApp.showAlertDialog(fileBrowserActivity.getString(R.string.folderExists), fileBrowserActivity, null, 14);
                    return;
                }
                if (!file.mkdir()) {
                    TextApp.showAlertDialog("The folder could not be created.", fileBrowserActivity, null, 14);
                    return;
                }
                // On success the browser opens the current path together with the new folder's
                // name.
                fileBrowserActivity.openDirectory(fileBrowserActivity.pathView.getText().toString(), fileBrowserActivity.newFolderName);
                return;
        }
    }
}
