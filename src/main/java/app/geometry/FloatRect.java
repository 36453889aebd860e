package app.geometry;

import java.util.List;

/**
 * Coordinates are stored as given. Nothing enforces left <= right or top <= bottom.
 */
public final class FloatRect {
    /**
     * A left of the rectangle
     */
    public float left;
    /**
     * A top of the rectangle
     */
    public float top;
    /**
     * A right of the rectangle
     */
    public float right;
    /**
     * A bottom of the rectangle
     */
    public float bottom;

    /**
     * Creates an empty FloatRect.
     */
    public FloatRect() {
    }

    /**
     * Data Set FloatRect constructor.
     *
     * @param left   Rectangle left
     * @param top    Rectangle top
     * @param right  Rectangle right
     * @param bottom Rectangle bottom
     */
    public FloatRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Returns string formatted as {@code "[left,top,right,bottom]"}.
     */
    @Override
    public final String toString() {
        // For example, new FloatRect(1, 2, 3, 4) prints "[1.0,2.0,3.0,4.0]".
        return "[" + this.left + "," + this.top + "," + this.right + "," + this.bottom + "]";
    }

    /**
     * Creates a FloatRect from a list of four numbers: left, top, right, bottom.
     */
    public FloatRect(List boundingBox) {
        // The list needs at least four Number elements, and extras are ignored. A shorter list
        // throws IndexOutOfBoundsException, and non-numbers throw ClassCastException.
        this.left = ((Number) boundingBox.get(0)).floatValue();
        this.top = ((Number) boundingBox.get(1)).floatValue();
        this.right = ((Number) boundingBox.get(2)).floatValue();
        this.bottom = ((Number) boundingBox.get(3)).floatValue();
    }
}
