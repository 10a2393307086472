/*
 * Holds nine attribute resource IDs as non-final static ints, assigned in the static initializer
 * when the class is first initialized.
 */
package app.ids;

public abstract class AttrIds {
    public static int attrA;
    public static int attrB;
    public static int attrC;
    public static int attrD;
    public static int attrE;
    public static int attrF;
    public static int attrG;
    public static int attrH;
    public static int attrI;

    static {
        AttrIds.attrA = 0x7f040383;
        // From attrB on the values sit close together, and attrC through attrI are consecutive.
        AttrIds.attrB = 0x7f040387;
        AttrIds.attrC = 0x7f04038a;
        AttrIds.attrD = 0x7f04038b;
        AttrIds.attrE = 0x7f04038c;
        AttrIds.attrF = 0x7f04038d;
        AttrIds.attrG = 0x7f04038e;
        AttrIds.attrH = 0x7f04038f;
        AttrIds.attrI = 0x7f040390;
    }
}
