/*
 * Draws the decorations of a tab row under its child views: a selector bar under the current tab,
 * a bottom border across the full width, and vertical dividers between tabs. selectedPosition and
 * positionOffset are set from outside, and onDraw blends the selector's position and color between
 * the current tab and the next one by positionOffset. Colors come from customColorizer when it is
 * set, and otherwise from defaultColors, built in the constructor from the theme's foreground
 * color. All thicknesses scale with display density.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.internal.ads.X9;

public final class TabStripView extends LinearLayout {

    public final X9 defaultColors;
    public final Paint selectorPaint;
    public final Paint bottomBorderPaint;
    public final Paint dividerPaint;
    public final float heightFraction;
    public final int selectorThickness;
    public final int bottomBorderThickness;
    public TabColorizer customColorizer;
    public int selectedPosition;
    public float positionOffset;

    public TabStripView(Context context) {
        super(context, null);
        // Without this a LinearLayout with no background skips onDraw.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        TypedValue themeValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, themeValue, true);
        int foregroundColor = themeValue.data;
        // The theme foreground's RGB at alpha 38 of 255, roughly 15% opacity.
        int borderColor = Color.argb(38, Color.red(foregroundColor),
                Color.green(foregroundColor), Color.blue(foregroundColor));
        defaultColors = new X9(26);
        // A one-entry array, so the modulo lookup in onDraw gives every tab the same selector
        // color.
        defaultColors.c = new int[]{-13388315};
        defaultColors.f = new int[]{Color.argb(32, Color.red(foregroundColor),
                Color.green(foregroundColor), Color.blue(foregroundColor))};
        // 2 dp border and 1 dp selector: a density of 3.0 gives 6 px and 3 px.
        bottomBorderThickness = (int) (density * 2.0f);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(borderColor);
        selectorThickness = (int) (1.0f * density);
        selectorPaint = new Paint();
        // Dividers span this fraction of the strip's height.
        heightFraction = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(selectorThickness);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int height = getHeight();
        int childCount = getChildCount();
        // The fraction is clamped to [0, 1] and this is the divider length: a height of 48 gives
        // 24.
        int dividerTop = (int) (Math.min(Math.max(0.0f, heightFraction), 1.0f) * ((float) height));
        TabColorizer colorizer = customColorizer != null ? customColorizer : defaultColors;

        if (childCount > 0) {
            // selectedPosition must be below childCount; it is not checked here.
            View selectedTab = getChildAt(selectedPosition);
            int indicatorLeft = selectedTab.getLeft();
            int indicatorRight = selectedTab.getRight();
            int[] selectorColors = (int[]) ((X9) colorizer).c;
            int selectorColor = selectorColors[selectedPosition % selectorColors.length];

            // Blending needs a positive offset and a next tab, so the last tab never blends.
            if (positionOffset > 0.0f && selectedPosition < getChildCount() - 1) {
                int nextColor = selectorColors[(selectedPosition + 1) % selectorColors.length];
                if (selectorColor != nextColor) {
                    // Blend towards the next tab's color while scrolling
                    selectorColor = Color.rgb(
                            (int) ((Color.red(nextColor) * positionOffset) + (Color.red(selectorColor) * (1.0f - positionOffset))),
                            (int) ((Color.green(nextColor) * positionOffset) + (Color.green(selectorColor) * (1.0f - positionOffset))),
                            (int) ((Color.blue(nextColor) * positionOffset) + (Color.blue(selectorColor) * (1.0f - positionOffset))));
                }
                View nextTab = getChildAt(selectedPosition + 1);
                // The edges slide the same way: a left edge of 0, a next left edge of 200 and an
                // offset of 0.5 give 100.
                indicatorLeft = (int) ((indicatorLeft * (1.0f - positionOffset)) + (nextTab.getLeft() * positionOffset));
                indicatorRight = (int) ((indicatorRight * (1.0f - positionOffset)) + (nextTab.getRight() * positionOffset));
            }

            selectorPaint.setColor(selectorColor);
            canvas.drawRect((float) indicatorLeft, (float) (height - selectorThickness),
                    (float) indicatorRight, (float) height, selectorPaint);

            float radius = 0.8f * selectorThickness;
            selectorPaint.setStyle(Paint.Style.FILL);
            // A rounded bar 1.2 times the selector thickness is drawn over the flat bar in the
            // same color.
            canvas.drawRoundRect((float) indicatorLeft, ((float) height) - (1.2f * selectorThickness),
                    (float) indicatorRight, (float) height, radius, radius, selectorPaint);
        }

        // The border is drawn after the selector, so its translucent color lies over the
        // selector's lower part.
        canvas.drawRect(0.0f, (float) (height - bottomBorderThickness),
                (float) getWidth(), (float) height, bottomBorderPaint);

        // Centers the dividers vertically: height 48 and length 24 give a top of 12 and a bottom
        // of 36.
        int dividerTopPos = (height - dividerTop) / 2;

        // One divider at the right edge of each tab except the last, with its color cycling by
        // index.
        for (int i = 0; i < childCount - 1; i++) {
            View divider = getChildAt(i);
            int[] dividerColors = (int[]) ((X9) colorizer).f;
            int dividerColor = dividerColors[i % dividerColors.length];
            dividerPaint.setColor(dividerColor);
            canvas.drawLine((float) divider.getRight(), (float) dividerTopPos,
                    (float) divider.getRight(), (float) (dividerTopPos + dividerTop), dividerPaint);
        }
    }
}
