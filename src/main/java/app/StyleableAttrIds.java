/*
 * slotCount and defaultFlag are indexes into the attrSet123 array, for strokeColor and
 * strokeWidth, as read from obtainStyledAttributes results.
 */
package app;

/** Styleable ids of the outlined text (OutlinedTextView: its stroke colour and width). */
public abstract class StyleableAttrIds {
    public static int[] attrSet123 = R.styleable.OutlinedTextView;
    public static int slotCount = R.styleable.OutlinedTextView_strokeColor;
    public static int defaultFlag = R.styleable.OutlinedTextView_strokeWidth;
}
