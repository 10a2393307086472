/*
 * Holds five animation resource IDs, set by the static initializer on first use of the class; the
 * fields are not final.
 */
package app.ids;

public abstract class AnimIds {
    public static int animA;
    public static int animB;
    public static int animC;
    public static int animD;
    public static int animE;

    static {
        AnimIds.animA = 0x7f0b003d;
        AnimIds.animB = 0x7f0b003e;
        AnimIds.animC = 0x7f0b003f;
        AnimIds.animD = 0x7f0b0040;
        AnimIds.animE = 0x7f0b0041;
    }
}
