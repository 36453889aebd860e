/*
 * Holds the widgets of the search toolbar for one EngListActivity and updates their text, sizes
 * and visibility. Its methods read the activity field for resources, inflation and settings, so it
 * must be assigned before any call. Methods size a spinner's drop-down to its content, style a
 * count text, switch the title slot, show an image help dialog and label the current search mode.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.listener.DialogActionListener;
import app.listener.DialogTextActionListener;
import app.ui.DialogButtonListener;
import app.ui.list.ChoiceAdapter;

import com.cyverix.pro.R;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.util.ArrayList;

public final class SearchPanel {
    public ImageButton backButton;
    public Button modeButton;
    public LinearLayout toolbarLayout;
    public ImageButton moreButton;
    public ArrayList listItems;
    public ArrayList filterItems;
    public ArrayList historyItems;
    public String[] itemNames;
    public EngListActivity activity;
    public TextView modeLabel;
    public TextView statusText;
    public TextView summaryText;
    public TextView titleText;
    public TextView hintText;
    public TextView pathText;
    public TextView infoText;
    public TextView detailText;
    public Spinner selectorSpinner;
    public ChoiceAdapter choiceAdapter;
    public Spinner modeSpinner;
    public ArrayAdapter spinnerAdapter;
    public AutoCompleteTextView searchInput;
    public ImageButton searchButton;
    public ImageButton clearButton;
    public ImageButton commandButton;
    public ImageButton menuButton;
    public ImageButton historyButton;
    public ImageButton favoriteButton;
    public ImageButton sortButton;
    public ImageButton filterButton;
    public ImageButton settingsButton;
    public ImageButton helpButton;
    public ImageButton previousButton;
    public ImageButton nextButton;

    // Widens the drop-down to its widest item, capped at the screen width
    public final void setDropDownWidthToContent(Spinner spinner, BaseAdapter adapter) {
        // A null or empty adapter leaves the drop-down width unchanged.
        if(adapter != null && adapter.getCount() != 0) {
            // Mode 0 is MeasureSpec.UNSPECIFIED, so each row is measured at its natural width
            // without limits.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
            View view = null;
            int maxWidth = 0;
            for(int position = 0; position < adapter.getCount(); ++position) {
                // Passing the previous view back in as the convertView lets the adapter reuse one
                // row view across all positions.
                view = adapter.getDropDownView(position, view, spinner);
                view.measure(widthSpec, heightSpec);
                int measuredWidth = view.getMeasuredWidth();
                if(measuredWidth > maxWidth) {
                    maxWidth = measuredWidth;
                }
            }
            int screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
            // 48 pixels are added for padding before the screen cap; with a widest row of 300 and
            // a screen 320 wide, the result is min(348, 320) = 320.
            spinner.setDropDownWidth(Math.min(maxWidth + 48, screenWidth));
        }
    }

    public final void setDetailText(String text) {
        // Texts of up to four characters get 12sp and longer ones 10sp, so "12/345" (six
        // characters) is drawn at 10.
        if(text.length() < 4) {
            this.detailText.setTextSize(12.0f);
        }
        else if(text.length() == 4) {
            this.detailText.setTextSize(12.0f);
        }
        else {
            this.detailText.setTextSize(10.0f);
        }
        SpannableString spannable = new SpannableString(text);
        // Everything from the first '/' to the end is drawn at 80% size in grey, so "3/10" dims
        // "/10".
        int slashIndex = text.indexOf('/');
        // Without a slash the text is shown unstyled.
        if(slashIndex != -1) {
            spannable.setSpan(new RelativeSizeSpan(0.8f), slashIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(0xFF888888), slashIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.detailText.setText(spannable);
    }

    public final void setTitle(String title) {
        // The title and the selector spinner share one slot, so showing the title hides the
        // spinner.
        if(this.titleText.getVisibility() == View.GONE) {
            this.selectorSpinner.setVisibility(View.GONE);
            this.titleText.setVisibility(View.VISIBLE);
        }
        this.titleText.setText(title);
    }

    public final void showImageDialog(int imageRes, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View view = this.activity.getLayoutInflater().inflate(R.layout.image_dialog, null);
        builder.setView(view);
        ImageView imageView = (ImageView)view.findViewById(R.id.image_view);
        imageView.setAdjustViewBounds(true);
        int screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        // The image is 90% of the screen width, so 1080 pixels gives 972; -2 is WRAP_CONTENT for
        // the height, and adjustViewBounds keeps the aspect ratio.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 9 / 10, -2));
        imageView.setImageResource(imageRes);
        builder.setPositiveButton(R.string.btn_ok, new DialogButtonListener(15));
        builder.setNegativeButton(R.string.btn_text_help, new DialogTextActionListener(this, 6, text));
        builder.setNeutralButton(R.string.btn_syntax, new DialogActionListener(this, 6));
        Dialog dialog = builder.create();
        // The dialog is built first but shown only while TextApp reports the activity alive;
        // otherwise it is dropped.
        if(!TextApp.isActivityAlive(this.activity)) {
            return;
        }
        dialog.show();
    }

    public final void updateModeLabel() {
        String mode = TextApp.settings.searchMode;
        // A null mode finishes the activity instead of labelling it.
        if(mode == null) {
            this.activity.finish();
            return;
        }
        // "0" shows STD and every other non-null value shows STEM.
        if(mode.equals("0")) {
            this.modeLabel.setText("STD");
            return;
        }
        this.modeLabel.setText("STEM");
    }
}
