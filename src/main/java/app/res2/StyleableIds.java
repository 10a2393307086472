/*
 * Holds fifteen public int arrays and a set of int position fields, all static and non-final.
 * Every array lists its values in ascending order. Every position field holds a value from 0 to
 * 35, which fits inside set7, the longest array at 36 entries. Fields declared without an
 * initializer hold 0 by the Java default.
 */
package app.res2;

public abstract class StyleableIds {

    /**
     * Each field hands out the same array object every time, so a caller that writes into an array
     * changes it for every other reader.
     */
    public static int[] set1 = {16843534, 2130969696};
    public static int[] set2 = {16843247, 16843248, 16843249, 2130969044, 2130969808, 2130969809};
    public static int[] set3 = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130969034, 2130969035,
            2130969036, 2130969040, 2130969561, 2130969626};
    /**
     * set4's only value is also the last entry of set5.
     */
    public static int[] set4 = {2130970013};
    public static int[] set5 = {16842930, 16843256, 2130969100, 2130969101, 2130970013};
    /**
     * set6 equals set5 without its final entry.
     */
    public static int[] set6 = {16842930, 16843256, 2130969100, 2130969101};
    public static int[] set7 = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242,
            16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968627, 2130968629, 2130969026,
            2130969030, 2130969085, 2130969087, 2130969202, 2130969233, 2130969238, 2130969267, 2130969299, 2130969311,
            2130969576, 2130969606, 2130969695, 2130969715, 2130969746, 2130969807, 2130969950, 2130970033};
    /**
     * set8 and set9 hold the same four values but are distinct array objects, so writing to one
     * leaves the other unchanged and == between them is false.
     */
    public static int[] set8 = {16842994, 16843049, 16843050, 2130968628};
    public static int[] set9 = {16842994, 16843049, 16843050, 2130968628};
    public static int[] set10 = {16843239, 2130969261, 2130969577};
    public static int[] set11 = {16843039, 16843040, 2130969466, 2130969471};
    /**
     * set12 has seventeen values: all ten values from AttrIds, in the same order, interleaved with
     * seven others.
     */
    public static int[] set12 = {2130968819, 2130969037, 2130969073, 2130969078, 2130969627, 2130969628, 2130969629,
            2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969693, 2130969813,
            2130969814};
    public static int[] set13 = {16842994, 16843062, 2130968622, 2130969495, 2130969692, 2130969724, 2130970008};
    /**
     * set14 and set15 each contain all six values of set2 plus four more, still in ascending
     * order.
     */
    public static int[] set14 = {16843247, 16843248, 16843249, 16843627, 16843628, 2130969044, 2130969808, 2130969809,
            2130969817, 2130969818};
    public static int[] set15 = {16843247, 16843248, 16843249, 16843627, 16843628, 2130969044, 2130969808, 2130969809,
            2130969817, 2130969818};

    /**
     * Position values repeat across names (styleableA0 and styleableB are both 3), so looking up a
     * field by its value is ambiguous.
     */
    public static int styleableA = 2;
    public static int styleableA0 = 3;
    public static int styleableB = 3;
    public static int styleableC = 4;
    public static int styleableD0 = 1;
    /**
     * No initializer, so 0; the same holds for styleableJ, styleableK0, styleableV0,
     * styleableLowC, styleableLowJ, styleableLowW and styleableLowY.
     */
    public static int styleableE;
    public static int styleableE0 = 2;
    public static int styleableF = 1;
    public static int styleableF0 = 3;
    public static int styleableG = 2;
    public static int styleableG0 = 4;
    public static int styleableH = 3;
    public static int styleableH0 = 5;
    public static int styleableI0 = 6;
    public static int styleableJ;
    public static int styleableK = 1;
    public static int styleableK0;
    public static int styleableL = 2;
    public static int styleableL0 = 1;
    public static int styleableM = 3;
    public static int styleableM0 = 2;
    public static int styleableN = 4;
    public static int styleableN0 = 3;
    public static int styleableO = 5;
    public static int styleableO0 = 4;
    public static int styleableP = 6;
    public static int styleableP0 = 5;
    public static int styleableQ = 7;
    public static int styleableQ0 = 6;
    public static int styleableR = 8;
    public static int styleableR0 = 7;
    public static int styleableS = 9;
    public static int styleableS0 = 8;
    public static int styleableT = 10;
    public static int styleableT0 = 9;
    public static int styleableU = 11;
    public static int styleableV = 12;
    public static int styleableV0;
    public static int styleableW = 13;
    public static int styleableW0 = 1;
    public static int styleableX = 14;
    public static int styleableX0 = 2;
    public static int styleableY = 15;
    public static int styleableY0 = 3;
    public static int styleableZ = 16;
    public static int styleableZ0 = 4;
    public static int styleableLowA1 = 5;
    public static int styleableLowA0 = 17;
    public static int styleableLowB1 = 6;
    public static int styleableLowB0 = 18;
    public static int styleableLowC;
    public static int styleableLowC0 = 19;
    public static int styleableLowC1 = 7;
    public static int styleableLowD1 = 8;
    public static int styleableLowD0 = 20;
    public static int styleableLowD = 1;
    public static int styleableLowE0 = 21;
    public static int styleableLowE1 = 9;
    public static int styleableLowE = 2;
    public static int styleableLowF0 = 22;
    public static int styleableLowF = 3;
    public static int styleableLowG0 = 23;
    public static int styleableLowG = 4;
    public static int styleableLowH0 = 24;
    public static int styleableLowH = 5;
    public static int styleableLowI0 = 25;
    public static int styleableLowJ;
    public static int styleableLowJ0 = 26;
    public static int styleableLowK = 1;
    public static int styleableLowK0 = 27;
    public static int styleableLowL = 2;
    public static int styleableLowL0 = 28;
    public static int styleableLowM = 3;
    public static int styleableLowM0 = 29;
    public static int styleableLowN = 4;
    public static int styleableLowN0 = 30;
    public static int styleableLowO0 = 31;
    public static int styleableLowO = 5;
    public static int styleableLowP = 6;
    public static int styleableLowP0 = 32;
    public static int styleableLowQ = 7;
    public static int styleableLowQ0 = 33;
    public static int styleableLowR = 8;
    public static int styleableLowR0 = 34;
    public static int styleableLowS = 9;
    /**
     * At 35 this is the largest position here, the last index of set7.
     */
    public static int styleableLowS0 = 35;
    public static int styleableLowT = 10;
    public static int styleableLowU = 11;
    public static int styleableLowW0 = 1;
    public static int styleableLowW;
    public static int styleableLowX0 = 2;
    public static int styleableLowY;
    public static int styleableLowZ0 = 2;
    public static int styleableLowZ = 1;
}
