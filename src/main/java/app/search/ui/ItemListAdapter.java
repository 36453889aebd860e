/*
 * A single adapter class serves two lists, chosen by constructor. Kind 0 shows names with check
 * boxes, using the parallel checked and enabled arrays, a truncation mode, and strikethrough for
 * disabled entries. Kind 1 shows a ShowBase's text snippets as cards, colouring each hit range and
 * marking the selected card. The generic fields change meaning with the kind: values holds the
 * name array or a text-size string, state holds the checked array or the Context, model holds the
 * enabled array or the ShowBase, and selected holds the truncation mode or the selected card
 * index.
 */
package app.search.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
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

public final class ItemListAdapter extends BaseAdapter {
    public final int kind;
    public final LayoutInflater inflater;
    /**
     * For kind 1 no constructor sets values. It must hold a numeric string before any card is
     * bound, because getView parses it.
     */
    public Serializable values;
    public final Object state;
    public final Object model;
    public int selected;
    /**
     * Becomes true the first time the selected card is bound and is never reset.
     */
    private boolean positioned;

    /**
     * checked must have an entry for every name. enabled may be null, which leaves every row
     * unstruck.
     */
    public ItemListAdapter(Context context, String[] names, boolean[] checked, boolean[] enabled, int truncateMode) {
        super();
        this.kind = 0;
        this.inflater = LayoutInflater.from(context);
        this.values = names;
        this.state = checked;
        this.model = enabled;
        this.selected = truncateMode;
    }

    @Override
    public final int getCount() {
        switch (this.kind) {
            case 0:
                String[] names = (String[]) this.values;
                if (names == null) {
                    return 0;
                }
                return names.length;
            default:
                String[] snippets = ((ShowBase) this.model).briefString;
                if (snippets == null) {
                    return 0;
                }
                return snippets.length;
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (this.kind) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (this.kind) {
            case 0:
                return position;
            default:
                return position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (this.kind) {
            case 0:
                // Every call inflates a fresh row rather than reusing convertView, so the branches
                // below never need to undo earlier styling.
                View row = this.inflater.inflate(R.layout.fragment_saved_loading, parent, false);
                CheckBox checkBox = (CheckBox) row.findViewById(R.id.historyItemCheck);
                TextView textView = (TextView) row.findViewById(R.id.historyName);
                // Mode 0 allows up to 10 lines. Modes 1 to 3 use a single line ellipsized at the
                // start, middle or end. Mode 4 scrolls as a marquee, which needs the view to be
                // selected to run. Any other value keeps the layout's defaults.
                int truncateMode = this.selected;
                if (truncateMode == 0) {
                    textView.setMaxLines(10);
                } else if (truncateMode == 1) {
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.START);
                } else if (truncateMode == 2) {
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                } else if (truncateMode == 3) {
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                } else if (truncateMode == 4) {
                    textView.setMarqueeRepeatLimit(-1);
                    textView.setSingleLine(true);
                    textView.setHorizontallyScrolling(true);
                    textView.setFocusable(true);
                    textView.setFocusableInTouchMode(true);
                    textView.setFreezesText(true);
                    textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    textView.setSelected(true);
                }
                String[] names = (String[]) this.values;
                textView.setText(names[position]);
                // The listener is attached before setChecked, so restoring a checked row below
                // also fires it for this position.
                checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, checkBox, position, 1));
                boolean[] checked = (boolean[]) this.state;
                if (checked[position]) {
                    checkBox.setChecked(true);
                }
                boolean[] enabled = (boolean[]) this.model;
                // A row is struck through only when the enabled array exists and its entry is
                // false.
                if (!(enabled == null || enabled[position])) {
                    String charSequence = textView.getText().toString();
                    SpannableString spannableString = new SpannableString(charSequence);
                    spannableString.setSpan(new StrikethroughSpan(), 0, charSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannableString);
                }
                return row;
            default:
                // For kind 1, state holds the EngListActivity passed to the constructor.
                Context context = (Context) this.state;
                View card = this.inflater.inflate(R.layout.fragment_display_loading, parent, false);
                TextView snippetView = (TextView) card.findViewById(R.id.contentView);
                CardView cardView = (CardView) card.findViewById(R.id.card_contentView);
                ShowBase showBase = (ShowBase) this.model;
                SpannableString snippet = new SpannableString(showBase.briefString[position]);
                // Both highlight colours come from the dark or the light pair of settings,
                // depending on the current theme.
                int highlightFore = TextApp.isDarkTheme() ? TextApp.settings.darkHighlightFore : TextApp.settings.highlightFore;
                int highlightBack = TextApp.isDarkTheme() ? TextApp.settings.darkHighlightBack : TextApp.settings.highlightBack;
                // selected starts at -1, so no card is highlighted until it is set. The parent
                // must be a ListView, because the highlighted row is positioned through
                // setSelectionFromTop, once, so that binding it again does not move the list.
                if (position == this.selected) {
                    if (TextApp.isDarkTheme()) {
                        cardView.setBackgroundColor(context.getColor(R.color.cardcolor_dark));
                    } else {
                        cardView.setBackgroundColor(context.getColor(R.color.cardcolor_light));
                    }
                    if (!positioned) ((ListView) parent).setSelectionFromTop(position, card.getTop());
                    positioned = true;
                } else {
                    cardView.setBackgroundColor(Color.TRANSPARENT);
                }
                // hitStarts[position] to hitEnds[position] is the range coloured with the theme's
                // highlight foreground and background.
                snippet.setSpan(new ForegroundColorSpan(highlightFore), showBase.hitStarts[position], showBase.hitEnds[position], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                snippet.setSpan(new BackgroundColorSpan(highlightBack), showBase.hitStarts[position], showBase.hitEnds[position], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                snippetView.setText(snippet);
                // setTextSize(float) takes scaled pixels, so values must be a number such as "14".
                // It is parsed again on every bind.
                snippetView.setTextSize(Float.parseFloat((String) this.values));
                return card;
        }
    }

    /**
     * selected starts at -1 and values is left unset here.
     */
    public ItemListAdapter(EngListActivity engListActivity, ShowBase showBase) {
        super();
        this.kind = 1;
        this.selected = -1;
        this.inflater = LayoutInflater.from(engListActivity);
        this.state = engListActivity;
        this.model = showBase;
    }
}
