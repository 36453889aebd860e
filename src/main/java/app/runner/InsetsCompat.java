/*
 * Groups one-line static wrappers over platform calls, most of them APIs that first appear in API
 * 29, so callers reach them through one class. Each method forwards its arguments unchanged and
 * returns the platform result, and none holds state. To rebuild a WindowInsets, create a builder
 * with newInsetsBuilder or newInsetsBuilderFrom, call any of the set...Insets wrappers, and finish
 * with buildInsets. The int getters read the four sides of an Insets. ScrollOrForegroundTask calls
 * startForegroundCompat only when SDK_INT is at least 29 and uses the two-argument startForeground
 * otherwise.
 */
package app.runner;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextDirectionHeuristic;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.I_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.foreground.SystemForegroundService;

/**
 * Declared abstract and holding only static methods, so it cannot be instantiated directly.
 */
public abstract class InsetsCompat {

    /**
     * Registers on this one activity rather than on the Application, so the callbacks see only
     * this activity's lifecycle.
     */
    public static void registerLifecycleCallbacks(Activity activity, I_2.a_2 callbacks) {
        activity.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Insets fields are public and final, and the four side getters just read them. For example,
     * Insets.of(24, 0, 0, 48) gives left 24 and bottom 48.
     */
    public static int getLeftInset(Insets insets) {
        return insets.left;
    }

    /**
     * The three-argument startForeground exists only from API 29, which is why the shown caller
     * checks SDK_INT first. The last argument is the service type passed along with this
     * notification.
     */
    public static void startForegroundCompat(
            SystemForegroundService service,
            int notificationId,
            Notification notification,
            int foregroundServiceType
    ) {
        service.startForeground(notificationId, notification, foregroundServiceType);
    }

    /**
     * The page actions are platform constants returned as they are; adding one to a node is left
     * to the caller.
     */
    public static AccessibilityNodeInfo.AccessibilityAction getPageLeftAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT;
    }

    public static boolean isTextHorizontallyScrollable(TextView textView) {
        return textView.isHorizontallyScrollable();
    }

    public static Insets getTappableInsets(WindowInsets windowInsets) {
        return windowInsets.getTappableElementInsets();
    }

    public static int getTopInset(Insets insets) {
        return insets.top;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getPageDownAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN;
    }

    /**
     * Call this last, after the setters. A builder from newInsetsBuilder starts with no insets,
     * and one from newInsetsBuilderFrom starts with the input's values.
     */
    public static WindowInsets buildInsets(WindowInsets.Builder builder) {
        return builder.build();
    }

    public static TextDirectionHeuristic getTextDirectionHeuristic(TextView textView) {
        return textView.getTextDirectionHeuristic();
    }

    /**
     * Always passes false; no wrapper here marks a shortcut as long-lived.
     */
    public static void setNotLongLived(ShortcutInfo.Builder shortcutInfoBuilder) {
        shortcutInfoBuilder.setLongLived(false);
    }

    public static void setTappableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    /**
     * The arguments are left, top, right and bottom in that order, and each inset type is reduced
     * by them. For example, a top inset of 80 inset by 24 gives 56.
     */
    public static WindowInsets insetBy(WindowInsets windowInsets, int i, int i2, int i3, int i4) {
        return windowInsets.inset(i, i2, i3, i4);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    /**
     * Passes the fixed constant in the default style attribute position and 0 as the default style
     * resource, so this records attribute data for the platform's view attribute inspection.
     * saveRecyclerStyleable below takes that attribute from its caller instead.
     */
    public static void saveCoordinatorStyleable(CoordinatorLayout coordinatorLayout, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray) {
        coordinatorLayout.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, 2130968899, 0);
    }

    public static void setMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static Insets getMandatoryGestureInsets(WindowInsets windowInsets) {
        return windowInsets.getMandatorySystemGestureInsets();
    }

    public static AccessibilityNodeInfo.AccessibilityAction getPageRightAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT;
    }

    /**
     * Reads the color state list held by the drawable, which the caller must already have cast
     * with asColorStateListDrawable.
     */
    public static ColorStateList getColorStateList(ColorStateListDrawable colorStateListDrawable) {
        return colorStateListDrawable.getColorStateList();
    }

    public static AccessibilityNodeInfo.AccessibilityAction getPageUpAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP;
    }

    public static boolean isColorStateListDrawable(Drawable drawable) {
        return drawable instanceof ColorStateListDrawable;
    }

    public static int getRightInset(Insets insets) {
        return insets.right;
    }

    public static Insets getSystemGestureInsets(WindowInsets windowInsets) {
        return windowInsets.getSystemGestureInsets();
    }

    /**
     * Check with isColorStateListDrawable first. The cast throws ClassCastException for any other
     * Drawable, while null passes the cast and is returned.
     */
    public static ColorStateListDrawable asColorStateListDrawable(Drawable drawable) {
        return (ColorStateListDrawable) drawable;
    }

    /**
     * The new builder starts from every inset type in input, so later setters replace only the
     * types they name.
     */
    public static WindowInsets.Builder newInsetsBuilderFrom(WindowInsets input) {
        return new WindowInsets.Builder(input);
    }

    public static int getBottomInset(Insets insets) {
        return insets.bottom;
    }

    /**
     * i goes in the default style attribute position, with 0 as the default style resource.
     */
    public static void saveRecyclerStyleable(RecyclerView recyclerView, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i) {
        recyclerView.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, 0);
    }


    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

}
