/*
 * Backs two kinds of lists with one adapter, picked by which constructor runs: mode 0 draws
 * spinner rows from a list of display texts and paints red the row whose key matches the
 * activity's current selection, and mode 1 draws recent-file rows from String arrays, each with an
 * open button. The mode field is fixed at construction and every override switches on it, so what
 * the data, context and items fields hold depends on it; getDropDownView has custom rows only in
 * mode 0.
 */
package app.ui.list;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.SharedClickListener;

import com.cyverix.pro.R;
import com.cyverix.pro.main.EngListActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Adapter used in two modes
 * 0 スピナー項目
 * 1 Recent File リスト
 */
public final class ChoiceAdapter extends BaseAdapter {
    /**
     * Mode 0: the display texts, taken from the second constructor argument; mode 1: the Activity
     * itself.
     */
    public final Object data;
    /**
     * Mode 0: the EngListActivity, read for currentSelection; mode 1: a LayoutInflater built from
     * the activity and cast back in getView.
     */
    public final Object context;
    /**
     * Mode 0: selection keys parallel to the texts, from the third constructor argument; mode 1:
     * String arrays of edited path, original path and finished flag.
     */
    public final List items;
    public final int mode;

    public ChoiceAdapter(EngListActivity context, ArrayList items, ArrayList data) {
        mode = 0;
        this.context = context;
        this.data = items;
        this.items = data;
    }

    public ChoiceAdapter(Activity context, ArrayList items) {
        mode = 1;
        this.context = LayoutInflater.from(context);
        this.items = items;
        this.data = context;
    }

    /**
     * Mode 0 counts texts, not keys, so there may be fewer keys than rows; in mode 1 a null list
     * gives zero rows.
     */
    public final int getCount() {
        switch (mode) {
            case 0:
                return ((ArrayList) data).size();
            default:
                return items == null ? 0 : items.size();
        }
    }

    public final Object getItem(int position) {
        switch (mode) {
            case 0:
                return ((ArrayList) data).get(position);
            default:
                return null;
        }
    }

    public final long getItemId(int position) {
        switch (mode) {
            case 0:
                return position;
            default:
                return position;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0:
                return buildView(position, parent, false);
            default:
                // A new row is inflated on every call and convertView is never reused.
                View view = ((LayoutInflater) context).inflate(R.layout.recent_list_item, parent, false);
                TextView main = (TextView)view.findViewById(R.id.recent_folder);
                TextView sub = (TextView)view.findViewById(R.id.main_row);
                Button open = (Button)view.findViewById(R.id.recent_open_folder);
                // Each row array needs at least three entries and only the edited path is shown,
                // so "/sdcard/docs/a.txt" gives "sdcard/docs/" above "a.txt"; the button listener
                // receives all three values.
                String editedPath = ((String[])items.get(position))[0];
                String originalPath = ((String[])items.get(position))[1];
                String isFinished = ((String[])items.get(position))[2];
                main.setText(FilenameUtils.getPath(editedPath));
                sub.setText(FilenameUtils.getName(editedPath));
                open.setOnClickListener(new SharedClickListener(this, originalPath, editedPath, isFinished));
                return view;
        }
    }

    public View buildView(int position, ViewGroup parent, boolean dropDown) {
        ArrayList texts = (ArrayList) data;
        ArrayList keys = (ArrayList) items;
        EngListActivity activity = (EngListActivity) context;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view;
        TextView textView;
        if (dropDown) {
            // The dropdown layout holds its text in android.R.id.text1, while the closed-spinner
            // layout's root view is itself the TextView.
            view = inflater.inflate(R.layout.simple_spinner_dropdown_item2, parent, false);
            textView = (TextView)view.findViewById(android.R.id.text1);
        } else {
            view = inflater.inflate(R.layout.simple_spinner_item2, parent, false);
            textView = (TextView)view;
        }

        // With no texts, a blank inflated row is returned.
        if (texts.isEmpty()) {
            return view;
        } else {
            String text = (String)texts.get(position);
            // Red is set only when a key exists at this position and equals currentSelection
            // ignoring case; because each view is freshly inflated, other rows keep the layout's
            // color with no reset.
            if (!keys.isEmpty()
                    && position < keys.size()
                    && ((String)keys.get(position)).equalsIgnoreCase(activity.currentSelection)) {
                textView.setTextColor(Color.RED);
            }

            textView.setText(text);
            return view;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // In mode 1 the base class default is used, which delegates to getView.
        if (mode != 0) {
            return super.getDropDownView(position, convertView, parent);
        }
        return buildView(position, parent, true);
    }
}
