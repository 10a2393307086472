/*
 * Holds twenty-six string resource IDs, stringA to stringZ, as non-final static ints that the
 * static initializer assigns when the class is first initialized. Any code can reassign them, and
 * later reads see the new value.
 */
package app.ids;

/**
 * Reading any field from outside first triggers class initialization, so such a read never sees
 * the default zero.
 */
public abstract class StringIds {
    public static int stringA;
    public static int stringB;
    public static int stringC;
    public static int stringD;
    public static int stringE;
    public static int stringF;
    public static int stringG;
    public static int stringH;
    public static int stringI;
    public static int stringJ;
    public static int stringK;
    public static int stringL;
    public static int stringM;
    public static int stringN;
    public static int stringO;
    public static int stringP;
    public static int stringQ;
    public static int stringR;
    public static int stringS;
    public static int stringT;
    public static int stringU;
    public static int stringV;
    public static int stringW;
    public static int stringX;
    public static int stringY;
    public static int stringZ;

    static {
        // Values rise strictly from stringA to stringZ but with gaps after stringD, stringE,
        // stringL, stringM, stringV and stringY, so an ID cannot be computed as stringA plus an
        // offset.
        StringIds.stringA = 0x7f14047b;
        StringIds.stringB = 0x7f14047c;
        StringIds.stringC = 0x7f14047d;
        StringIds.stringD = 0x7f14047e;
        StringIds.stringE = 0x7f140481;
        StringIds.stringF = 0x7f140483;
        StringIds.stringG = 0x7f140484;
        StringIds.stringH = 0x7f140485;
        StringIds.stringI = 0x7f140486;
        StringIds.stringJ = 0x7f140487;
        StringIds.stringK = 0x7f140488;
        StringIds.stringL = 0x7f140489;
        StringIds.stringM = 0x7f14048b;
        StringIds.stringN = 0x7f14048d;
        StringIds.stringO = 0x7f14048e;
        StringIds.stringP = 0x7f14048f;
        StringIds.stringQ = 0x7f140490;
        StringIds.stringR = 0x7f140491;
        StringIds.stringS = 0x7f140492;
        StringIds.stringT = 0x7f140493;
        StringIds.stringU = 0x7f140494;
        StringIds.stringV = 0x7f140495;
        StringIds.stringW = 0x7f140497;
        StringIds.stringX = 0x7f140498;
        StringIds.stringY = 0x7f140499;
        StringIds.stringZ = 0x7f14049b;
    }
}
