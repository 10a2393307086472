/*
 * Exposes one non-final static int, drawableA, read at runtime rather than inlined.
 */
package app.res2;

public abstract class DrawableIds {

    public static int drawableA = 2131558783;
}
