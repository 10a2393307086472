/*
 * Holds four drawable resource IDs as non-final static ints, set by the static initializer on
 * first use of the class.
 */
package app.ids;

public abstract class DrawableIds {
    public static int drawableA;
    public static int drawableB;
    public static int drawableC;
    public static int drawableD;

    static {
        DrawableIds.drawableA = 0x7f0802cf;
        DrawableIds.drawableB = 0x7f0802d1;
        DrawableIds.drawableC = 0x7f0802d9;
        DrawableIds.drawableD = 0x7f0802da;
    }
}
