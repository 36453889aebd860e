/*
 * Text view whose text is exposed as a Spannable and whose scrolling a public flag can turn off.
 */
package com.cyverix.pro.tools;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class STextView extends AppCompatTextView {
    public boolean scrollEnabled = true;

    public STextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Spannable getText() {
        // Casting fails with ClassCastException if the buffer is not spannable.
        return (Spannable) super.getText();
    }

    @Override
    public void scrollTo(int x, int y) {
        // When the flag is false, scroll requests are ignored.
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }
}
