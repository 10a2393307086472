/*
 * Holds integer settings and attribute-id arrays as public, non-final statics, so any code can
 * reassign them or change array elements in place.
 */
package app.styleable;

public abstract class StyleableIds {
    public static int defaultStyle = 2;
    public static int emptyMode = 0;
    public static int defaultGravity = 0;
    public static int unsetGravity = 0;
    public static int unsetValue = 0;

    /**
     * Every array lists its values in ascending order; keep that order when adding entries. The
     * value 16842960 appears in both attrsMain and attrsFifth.
     */
    public static int[] attrsMain = new int[]{16842960, 2130969032, 2130969099, 2130969112, 2130969310, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969668};

    public static int[] attrsSecond = new int[]{16842755, 16843245, 2130968649, 2130969565};

    public static int[] attrsThird = new int[]{16844014, 2130968578, 2130969494, 2130970009};

    public static int[] attrsFourth = new int[]{2130969770};

    public static int[] attrsFifth = new int[]{16842753, 16842960, 2130969674};

    /**
     * Several fields share a value, such as modeThree, layoutThree and gravityThree all being 3,
     * so none can be told apart by value alone.
     */
    public static int modeSeven = 7;
    public static int layoutThree = 3;
    public static int modeThree = 3;
    public static int gravityThree = 3;
    public static int modeSix = 6;
    public static int layoutTwo = 2;
    public static int modeOne = 1;
    public static int modeTwo = 2;
    public static int modeFour = 4;
    public static int modeFive = 5;
    public static int modeEight = 8;
    public static int modeNine = 9;
    public static int modeTen = 10;
    public static int gravityTwo = 2;
    public static int layoutOne = 1;
    public static int gravityOne = 1;
    public static int orientationOne = 1;
}
