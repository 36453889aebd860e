/*
 * Click handler fixed by an action code. Code 0 ignores clicks, and any other code opens the
 * clicked field's autocomplete drop-down when its text is empty or only whitespace.
 */
package app.ui;

import android.view.View;
import android.widget.AutoCompleteTextView;

public final class SearchFieldClickListener implements View.OnClickListener {
    public final int action;

    public SearchFieldClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // no action
                break;
            default:
                // For any nonzero code the clicked view must be an AutoCompleteTextView, or this
                // cast throws ClassCastException.
                AutoCompleteTextView searchEditText = (AutoCompleteTextView) v;
                if (searchEditText.getText().toString().trim().length() == 0) {
                    searchEditText.showDropDown();
                }
        }
    }
}
