/*
 * Holds nine layout resource IDs as non-final static ints, assigned by the static initializer when
 * the class is first initialized.
 */
package app.ids;

public abstract class LayoutIds {
    public static int layoutA;
    public static int layoutB;
    public static int layoutC;
    public static int layoutD;
    public static int layoutE;
    public static int layoutF;
    public static int layoutG;
    public static int layoutH;
    public static int layoutI;

    static {
        // Values rise with the letter but are not all consecutive, so no ID can be derived from
        // another by an offset.
        LayoutIds.layoutA = 0x7f070355;
        LayoutIds.layoutB = 0x7f070359;
        LayoutIds.layoutC = 0x7f07035a;
        LayoutIds.layoutD = 0x7f07035b;
        LayoutIds.layoutE = 0x7f07035c;
        LayoutIds.layoutF = 0x7f07035e;
        LayoutIds.layoutG = 0x7f07035f;
        LayoutIds.layoutH = 0x7f070362;
        LayoutIds.layoutI = 0x7f070363;
    }
}
