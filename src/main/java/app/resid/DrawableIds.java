/*
 * Holds one drawable resource id in a public, reassignable static field.
 */
package app.resid;

public abstract class DrawableIds {
    public static int drawableId = 2131230852;
}
