/*
 * Holds seven array resource IDs as non-final static ints, assigned by the static initializer when
 * the class is first initialized.
 */
package app.ids;

public abstract class ArrayIds {
    public static int arrayA;
    public static int arrayB;
    public static int arrayC;
    public static int arrayD;
    public static int arrayE;
    public static int arrayF;
    public static int arrayG;

    static {
        ArrayIds.arrayA = 0x7f060321;
        ArrayIds.arrayB = 0x7f060322;
        ArrayIds.arrayC = 0x7f060323;
        ArrayIds.arrayD = 0x7f060324;
        // The values skip two numbers between arrayD and arrayE.
        ArrayIds.arrayE = 0x7f060327;
        ArrayIds.arrayF = 0x7f060328;
        ArrayIds.arrayG = 0x7f06032c;
    }
}
