package app.search.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.cyverix.pro.R;
import com.cyverix.pro.main.FileBrowserActivity;
import com.cyverix.pro.main.TextApp;

import app.support.StringHelpers;
import app.ui2.SearchSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.ArrayUtils;

/**
 * kind 0 saves the settings form as a named filter preset, and any other kind creates a folder.
 * owner is a ClickActionListener for kind 0 and a FileBrowserActivity otherwise.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final EditText input;

    public DialogClickListener(Object obj, EditText editText, int i) {
        this.kind = i;
        this.owner = obj;
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                boolean z;
                SettingsFragment settingsFragment = ((ClickActionListener) this.owner).owner;
                String obj2 = settingsFragment.minSizeEdit.getText().toString();
                String obj3 = settingsFragment.maxSizeEdit.getText().toString();
                String obj4 = settingsFragment.startDateEdit.getText().toString();
                String obj5 = settingsFragment.startTimeEdit.getText().toString();
                String obj6 = settingsFragment.endDateEdit.getText().toString();
                String obj7 = settingsFragment.endTimeEdit.getText().toString();
                // Both size fields must parse as numbers. An empty field also fails, and then
                // nothing is saved.
                try {
                    Double.parseDouble(obj3);
                    Double.parseDouble(obj2);
                } catch (Exception unused) {
                    Activity activity = TextApp.currentActivity;
                    TextApp.showAlertDialog(TextApp.getLocalizedString(activity, R.string.minMaxSizeId), activity, null, 14);
                    return;
                }
                SearchSettings.validateDateRange(StringHelpers.concatTwo(obj4, obj5), obj6 + obj7);
                String obj8 = settingsFragment.includePathsEdit.getText().toString();
                String obj9 = settingsFragment.excludePathsEdit.getText().toString();
                ArrayList checkedItems = TextApp.getCheckedItems(settingsFragment.includeList);
                ArrayList checkedItems2 = TextApp.getCheckedItems(settingsFragment.excludeList);
                String obj10 = this.input.getText().toString();
                // Commas become spaces because names are stored in the comma-separated
                // main_sort_setting list.
                String trim = obj10.trim().replace(",", " ");
                if (trim.trim().equals("")) {
                    TextApp.showAlertDialog(settingsFragment.getString(R.string.enterFilterName), settingsFragment.activity, null, 14);
                    return;
                }
                // Preset format: "f_<item>:" for each checked include item and "e_<item>:" for
                // each checked exclude item, then tagged fields each ending in ':'. With min 0,
                // max 10 and unit id 2 this gives "...s1_0:s2_10:s3_2:d1_...". Commas in the path
                // fields become '|'.
                StringBuilder sb = new StringBuilder();
                Iterator it = checkedItems.iterator();
                while (it.hasNext()) {
                    sb.append("f_");
                    sb.append((String) it.next());
                    sb.append(":");
                }
                Iterator it2 = checkedItems2.iterator();
                while (it2.hasNext()) {
                    sb.append("e_");
                    sb.append((String) it2.next());
                    sb.append(":");
                }
                sb.append("s1_");
                sb.append(obj2);
                sb.append(":s2_");
                sb.append(obj3);
                sb.append(":s3_");
                sb.append((int) settingsFragment.sizeUnitSpinner.getSelectedItemId());
                sb.append(":d1_");
                sb.append(obj4);
                sb.append(":t1_");
                sb.append(obj5);
                sb.append(":d2_");
                sb.append(obj6);
                sb.append(":t2_");
                sb.append(obj7);
                sb.append(":i1_");
                sb.append(obj8.replace(",", "|"));
                sb.append(":i2_");
                sb.append(obj9.replace(",", "|"));
                sb.append(":o1_");
                sb.append((int) settingsFragment.outputSpinner1.getSelectedItemId());
                sb.append(":o2_");
                sb.append((int) settingsFragment.outputSpinner2.getSelectedItemId());
                sb.append(":");
                // main_sort_setting holds the selected name (or "-1") first, then the saved names.
                // remove is that list without its head.
                String[] mainSortSetting = TextApp.getMainSortSetting();
                String[] remove = mainSortSetting != null ? ArrayUtils.remove(mainSortSetting, 0) : null;
                String str2 = "-1";
                if (remove == null) {
                    z = true;
                } else {
                    str2 = TextApp.getMainSortSetting()[0];
                    // An existing name is overwritten in place with z false. A new name is refused
                    // once 10 names are stored.
                    if (ArrayUtils.contains(remove, trim)) {
                        z = false;
                    } else {
                        if (remove.length >= 10) {
                            TextApp.showAlertDialog(settingsFragment.getString(R.string.tooManyFiltersId), settingsFragment.activity, null, 14);
                            return;
                        }
                        z = true;
                    }
                }
                String concatThree;
                // Head of the new list: the saved name when saveCheck is ticked, "-1" when the
                // overwritten preset was the selected one, otherwise the previous selection.
                if (settingsFragment.saveCheck.isChecked()) {
                    concatThree = trim.concat(",");
                } else if (str2.equals(trim)) {
                    concatThree = "-1,";
                } else {
                    concatThree = str2.concat(",");
                }
                if (z) {
                    concatThree = StringHelpers.concatThree(concatThree, trim, ",");
                }
                // Each previously stored name is folded back in after the head and any new name.
                if (remove != null) {
                    String str3 = concatThree;
                    for (int i2 = 0; i2 < remove.length; i2++) {
                        str3 = str3 + remove[i2] + ",";
                    }
                    concatThree = str3;
                }
                TextApp.settings.putString("main_sort_setting", concatThree);
                TextApp.settings.putString(trim, sb.toString());
                SettingsFragment.saveSettings(settingsFragment);
                // Only a newly added name moves the history list to row 1.
                if (z) {
                    settingsFragment.historyList.setSelection(1);
                    settingsFragment.updateHistory(1, trim);
                    return;
                }
                return;
            default:
                FileBrowserActivity fileBrowserActivity = (FileBrowserActivity) this.owner;
                // "<Home>" is refused as a parent directory.
                if (fileBrowserActivity.pathView.getText().toString().equals("<Home>")) {
                    TextApp.showAlertDialog(fileBrowserActivity.getString(R.string.homeFolderAlert), fileBrowserActivity, null, 14);
                    return;
                }
                fileBrowserActivity.newFolderName = this.input.getText().toString();
                // Only a blank name is rejected. The folder itself gets the untrimmed name.
                if (fileBrowserActivity.newFolderName.trim().equals("")) {
                    TextApp.showAlertDialog("Please enter a folder name.", fileBrowserActivity, null, 14);
                    return;
                }
                File file = new File(fileBrowserActivity.pathView.getText().toString(), fileBrowserActivity.newFolderName);
                if (file.exists()) {
                    TextApp.showAlertDialog(fileBrowserActivity.getString(R.string.folderExists), fileBrowserActivity, null, 14);
                    return;
                }
                if (!file.mkdir()) {
                    TextApp.showAlertDialog("The folder could not be created.", fileBrowserActivity, null, 14);
                    return;
                }
                fileBrowserActivity.openDirectory(fileBrowserActivity.pathView.getText().toString(), fileBrowserActivity.newFolderName);
                return;
        }
    }
}
