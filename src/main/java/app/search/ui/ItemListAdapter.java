package app.search.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cyverix.pro.R;
import com.cyverix.pro.index.ShowBase;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import app.ui.list.CheckChangeListener;

import java.io.Serializable;

/**
 * kind 0 lists names with checkboxes: values holds the names, state the checked flags, model the
 * enabled flags or null, and selected a truncation mode. kind 1 lists result snippets: state is
 * the activity, model a ShowBase, selected the highlighted row, and values the text size as a
 * string.
 */
public final class ItemListAdapter extends BaseAdapter {
    public final int kind;
    public final LayoutInflater inflater;
    public Serializable values;
    public final Object state;
    public final Object model;
    public int selected;
    private boolean positioned;

    public ItemListAdapter(Context context, String[] strArr, boolean[] zArr, boolean[] zArr2, int i) {
        super();
        this.kind = 0;
        this.inflater = LayoutInflater.from(context);
        this.values = strArr;
        this.state = zArr;
        this.model = zArr2;
        this.selected = i;
    }

    @Override
    public final int getCount() {
        switch (this.kind) {
            case 0:
                String[] strArr = (String[]) this.values;
                // A null array shows an empty list. The flag arrays must be at least as long as
                // values.
                if (strArr == null) {
                    return 0;
                }
                return strArr.length;
            default:
                String[] strArr2 = ((ShowBase) this.model).briefString;
                if (strArr2 == null) {
                    return 0;
                }
                return strArr2.length;
        }
    }

    @Override
    public final Object getItem(int i) {
        switch (this.kind) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    @Override
    public final long getItemId(int i) {
        switch (this.kind) {
            case 0:
                return i;
            default:
                return i;
        }
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        switch (this.kind) {
            case 0:
                // Every call inflates a fresh row rather than reusing view, so the branches below
                // never need to undo earlier styling.
                View inflate = this.inflater.inflate(R.layout.fragment_saved_loading, viewGroup, false);
                CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.historyItemCheck);
                TextView textView = (TextView) inflate.findViewById(R.id.historyName);
                int i2 = this.selected;
                // Modes: 0 allows up to ten lines. 1 to 3 use one line ellipsized at the start,
                // middle or end. 4 is an endless marquee, which only runs while the view is
                // selected.
                if (i2 == 0) {
                    textView.setMaxLines(10);
                } else if (i2 == 1) {
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.START);
                } else if (i2 == 2) {
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                } else if (i2 == 3) {
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                } else if (i2 == 4) {
                    textView.setMarqueeRepeatLimit(-1);
                    textView.setSingleLine(true);
                    textView.setHorizontallyScrolling(true);
                    textView.setFocusable(true);
                    textView.setFocusableInTouchMode(true);
                    textView.setFreezesText(true);
                    textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    textView.setSelected(true);
                }
                String[] strArr = (String[]) this.values;
                textView.setText(strArr[i]);
                // The listener is attached before the initial check is applied, so it also
                // receives that change.
                checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, checkBox, i, 1));
                boolean[] zArr = (boolean[]) this.state;
                if (zArr[i]) {
                    checkBox.setChecked(true);
                }
                boolean[] zArr2 = (boolean[]) this.model;
                // A null model strikes nothing. Otherwise a false flag strikes through the whole
                // text.
                if (!(zArr2 == null || zArr2[i])) {
                    String charSequence = textView.getText().toString();
                    SpannableString spannableString = new SpannableString(charSequence);
                    spannableString.setSpan(new StrikethroughSpan(), 0, charSequence.length(), 33);
                    textView.setText((CharSequence) spannableString);
                }
                return inflate;
            default:
                Context context = (Context) this.state;
                View inflate2 = this.inflater.inflate(R.layout.fragment_display_loading, viewGroup, false);
                TextView textView2 = (TextView) inflate2.findViewById(R.id.contentView);
                CardView cardView = (CardView) inflate2.findViewById(R.id.card_contentView);
                ShowBase showBase = (ShowBase) this.model;
                SpannableString spannableString2 = new SpannableString(showBase.briefString[i]);
                int i3 = TextApp.isDarkTheme() ? TextApp.settings.darkHighlightFore : TextApp.settings.highlightFore;
                int i4 = TextApp.isDarkTheme() ? TextApp.settings.darkHighlightBack : TextApp.settings.highlightBack;
                // selected starts at -1, so no card is highlighted until it is set. The parent
                // must be a ListView, because the highlighted row is positioned through
                // setSelectionFromTop, once, so that binding it again does not move the list.
                if (i == this.selected) {
                    if (TextApp.isDarkTheme()) {
                        cardView.setBackgroundColor(context.getColor(R.color.cardcolor_dark));
                    } else {
                        cardView.setBackgroundColor(context.getColor(R.color.cardcolor_light));
                    }
                    if (!positioned) ((ListView) viewGroup).setSelectionFromTop(i, inflate2.getTop());
                    positioned = true;
                } else {
                    cardView.setBackgroundColor(0);
                }
                // hitStarts[i] to hitEnds[i] is the range coloured with the theme's highlight foreground
                // and background.
                spannableString2.setSpan(new ForegroundColorSpan(i3), showBase.hitStarts[i], showBase.hitEnds[i], 33);
                spannableString2.setSpan(new BackgroundColorSpan(i4), showBase.hitStarts[i], showBase.hitEnds[i], 33);
                textView2.setText(spannableString2);
                // values must hold a decimal string by the time rows are drawn.
                textView2.setTextSize(Float.parseFloat((String) this.values));
                return inflate2;
        }
    }

    public ItemListAdapter(EngListActivity engListActivity, ShowBase showBase) {
        super();
        this.kind = 1;
        this.selected = -1;
        this.inflater = LayoutInflater.from(engListActivity);
        this.state = engListActivity;
        this.model = showBase;
    }
}
