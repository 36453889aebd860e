/*
 * Keeps one shared array of twelve attribute ids in an abstract holder class.
 */
package app.ui.attrs;

public abstract class ThemeAttrs {

    public static final int[] attrIds = {
            16842948, 16842987, 16842993, 2130969050,
            2130969051, 2130969052, 2130969053, 2130969054,
            2130969210, 2130969513, 2130969576, 2130969586
    };
}
