/*
 * Holds twelve menu resource IDs as non-final static ints, assigned by the static initializer when
 * the class is first initialized.
 */
package app.ids;

public abstract class MenuIds {
    public static int menuA;
    public static int menuB;
    public static int menuC;
    public static int menuD;
    public static int menuE;
    public static int menuF;
    public static int menuG;
    public static int menuH;
    public static int menuI;
    public static int menuJ;
    public static int menuK;
    public static int menuL;

    static {
        MenuIds.menuA = 0x7f0d0138;
        MenuIds.menuB = 0x7f0d0139;
        MenuIds.menuC = 0x7f0d013a;
        MenuIds.menuD = 0x7f0d013b;
        // One value is skipped between menuD and menuE; the rest run consecutively.
        MenuIds.menuE = 0x7f0d013d;
        MenuIds.menuF = 0x7f0d013e;
        MenuIds.menuG = 0x7f0d013f;
        MenuIds.menuH = 0x7f0d0140;
        MenuIds.menuI = 0x7f0d0141;
        MenuIds.menuJ = 0x7f0d0142;
        MenuIds.menuK = 0x7f0d0143;
        MenuIds.menuL = 0x7f0d0144;
    }
}
