/*
 * Builds the presets dialog from a form layout and keeps its views in public fields for
 * ClickActionListener to use. The stored "main_sort_setting" is a comma list: element 0 names the
 * applied preset, or "-1" for none, and the later elements are the saved preset names. listPresets
 * fills the list from it, and selectPreset rewrites its head and loads the chosen preset into the
 * form. Sort choices return through onActivityResult from SortChoiceDialog and re-sort the search
 * screen's results.
 */
package app.search.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cyverix.pro.R;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.SearchSettings;

/**
 * The filter presets: the form DialogClickListener saves as a named preset, the list of saved
 * presets, and the one applied after each search ("main_sort_setting").
 */
public class PresetsFragment extends DialogFragment {
    public FragmentActivity activity;
    /**
     * Empty text when the host is not EngListActivity; otherwise that screen's current query.
     */
    public String lastQuery;
    public EditText minSizeEdit, maxSizeEdit, startDateEdit, startTimeEdit, endDateEdit, endTimeEdit;
    public EditText includePathsEdit, excludePathsEdit;
    public ListView includeList, excludeList;
    public Spinner sizeUnitSpinner, outputSpinner1, outputSpinner2;
    public CheckBox saveCheck;
    public AdapterView presetList;
    public TextView sortByLabelView, sortDirView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = requireActivity();
        lastQuery = activity instanceof EngListActivity ? ((EngListActivity) activity).queryText : "";
        // Inflated without a parent, because the AlertDialog takes the view through setView.
        View root = activity.getLayoutInflater().inflate(R.layout.preset_form, null);
        minSizeEdit = root.findViewById(R.id.minSizeEdit);
        maxSizeEdit = root.findViewById(R.id.maxSizeEdit);
        startDateEdit = root.findViewById(R.id.startDateEdit);
        startTimeEdit = root.findViewById(R.id.startTimeEdit);
        endDateEdit = root.findViewById(R.id.endDateEdit);
        endTimeEdit = root.findViewById(R.id.endTimeEdit);
        includePathsEdit = root.findViewById(R.id.includePathsEdit);
        excludePathsEdit = root.findViewById(R.id.excludePathsEdit);
        includeList = root.findViewById(R.id.includeList);
        excludeList = root.findViewById(R.id.excludeList);
        // Each list gets its own adapter, so the include and exclude ticks are tracked separately.
        includeList.setAdapter(new CheckAdapter());
        excludeList.setAdapter(new CheckAdapter());
        sizeUnitSpinner = root.findViewById(R.id.sizeUnitSpinner);
        sizeUnitSpinner.setAdapter(ArrayAdapter.createFromResource(activity, R.array.size_units, android.R.layout.simple_spinner_dropdown_item));
        outputSpinner1 = root.findViewById(R.id.outputSpinner1);
        outputSpinner1.setAdapter(ArrayAdapter.createFromResource(activity, R.array.snippet_lengths, android.R.layout.simple_spinner_dropdown_item));
        outputSpinner2 = root.findViewById(R.id.outputSpinner2);
        outputSpinner2.setAdapter(ArrayAdapter.createFromResource(activity, R.array.result_counts, android.R.layout.simple_spinner_dropdown_item));
        saveCheck = root.findViewById(R.id.saveCheck);
        presetList = root.findViewById(R.id.historyList);
        sortByLabelView = root.findViewById(R.id.sortByLabelView2);
        sortDirView = root.findViewById(R.id.sortDirView2);
        // Both sort labels use action 0, and the options, help and save views use 1, 2 and 3.
        sortByLabelView.setOnClickListener(new ClickActionListener(this, 0));
        sortDirView.setOnClickListener(new ClickActionListener(this, 0));
        root.findViewById(R.id.presetOptions).setOnClickListener(new ClickActionListener(this, 1));
        root.findViewById(R.id.presetHelp).setOnClickListener(new ClickActionListener(this, 2));
        root.findViewById(R.id.presetSave).setOnClickListener(new ClickActionListener(this, 3));
        listPresets(this);
        presetList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the none row added by listPresets, which selectPreset treats as no
                // applied preset.
                selectPreset(position, (String) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return new AlertDialog.Builder(activity).setTitle(R.string.presets).setView(root)
                .setNegativeButton(R.string.close, null).create();
    }

    /** Lists the saved presets, "none" first, with the applied one selected. */
    public static void listPresets(PresetsFragment f) {
        // Null when nothing is stored; otherwise e.g. {"-1","work","photos"} lists none, work and
        // photos.
        String[] setting = TextApp.getMainSortSetting();
        List<String> names = new ArrayList<>();
        // The none row always comes first, so each list position equals that name's index in the
        // setting.
        names.add(f.getString(R.string.no_preset));
        if (setting != null) names.addAll(Arrays.asList(setting).subList(1, setting.length));
        f.presetList.setAdapter(new ArrayAdapter<>(f.activity, android.R.layout.simple_spinner_dropdown_item, names));
        // indexOf gives -1 for "-1" or for a vanished name, and max turns that into 0, the none
        // row; with {"photos","work","photos"} the selection is 2.
        if (setting != null) f.presetList.setSelection(Math.max(0, names.indexOf(setting[0])));
    }

    /** Shows preset name (position 0: none) in the form and makes it the one applied after searches. */
    public void selectPreset(int position, String name) {
        String[] setting = TextApp.getMainSortSetting();
        if (setting == null) return;
        // Only the head changes; the preset names after it stay as they are.
        setting[0] = position == 0 ? "-1" : name;
        // Joined back with a trailing comma, e.g. {"work","work","photos"} is stored as
        // "work,work,photos,".
        TextApp.settings.putString("main_sort_setting", String.join(",", setting) + ",");
        // Choosing none only updates the setting and leaves the form untouched.
        if (position == 0) return;
        SearchSettings preset = new SearchSettings();
        preset.loadSettings(name);
        minSizeEdit.setText(preset.minSize);
        maxSizeEdit.setText(preset.maxSize);
        // The spinners take stored positions, so these values must be valid rows of size_units,
        // snippet_lengths and result_counts.
        sizeUnitSpinner.setSelection(preset.sizeUnit);
        includePathsEdit.setText(preset.includePaths);
        excludePathsEdit.setText(preset.excludePaths);
        outputSpinner1.setSelection(preset.maxSentenceLength);
        outputSpinner2.setSelection(preset.maxResultCount);
        ((CheckAdapter) includeList.getAdapter()).check(preset.includeExtensions);
        ((CheckAdapter) excludeList.getAdapter()).check(preset.excludeExtensions);
    }

    /** The sort picked in SortChoiceDialog (request 1 column, 2 direction) sorts the search screen's results. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing when the host is not the search screen or no intent came back.
        if (!(activity instanceof EngListActivity) || data == null) return;
        EngListActivity list = (EngListActivity) activity;
        // which is the row tapped in SortChoiceDialog; request 1 sets the column and any other
        // request the direction.
        int which = data.getIntExtra("which", 0);
        if (requestCode == 1) list.sortField = which;
        else list.sortOrder = which;
        // Both labels are refreshed from the stored pair, so the unchanged one keeps its text;
        // each index must be a row of its array.
        sortByLabelView.setText(getResources().getStringArray(R.array.sort_columns)[list.sortField]);
        sortDirView.setText(getResources().getStringArray(R.array.sort_orders)[list.sortOrder]);
        // The shared result list is sorted in place, then redrawn from row 0 so the search screen
        // shows the new order.
        EngListActivity.sortResults(list.searcher.searchList, list.sortField, list.sortOrder);
        list.panelController.refreshResults(0, list.fixedQuery);
    }

    /** The document types, each with a checkbox (rows read by TextApp.getCheckedItems). */
    private final class CheckAdapter extends BaseAdapter {
        /**
         * Fixed when the adapter is built; checked runs parallel to it by index.
         */
        private final String[] types = TextApp.getSupportedExtNames(true);
        private final boolean[] checked = new boolean[types.length];

        void check(String[] names) {
            List<String> wanted = Arrays.asList(names);
            // Matches exact strings, so names must be spelled as getSupportedExtNames gives them;
            // names not among types are ignored.
            for (int i = 0; i < types.length; i++) checked[i] = wanted.contains(types[i]);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return types.length;
        }

        @Override
        public Object getItem(int position) {
            return types[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is built afresh and takes its tick from checked, so the state survives
            // scrolling.
            View row = activity.getLayoutInflater().inflate(R.layout.check_item, parent, false);
            CheckBox box = row.findViewById(R.id.isSubDirChecked);
            ((TextView) row.findViewById(R.id.todel_dir_text)).setText(types[position]);
            box.setChecked(checked[position]);
            // Attached after setChecked, so restoring the tick does not write back into checked.
            box.setOnCheckedChangeListener((b, isChecked) -> checked[position] = isChecked);
            return row;
        }
    }
}
