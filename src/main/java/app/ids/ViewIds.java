/*
 * Holds fifty-nine view IDs as non-final static ints, assigned by the static initializer when the
 * class is first initialized. They form three groups: viewCapA to viewCapZ, viewA to viewZ, and
 * viewA0 to viewG0. Together the values form one ascending band with a few gaps, apart from
 * viewG0, which lies well above the rest.
 */
package app.ids;

/**
 * Because the fields are not final, they are not constant expressions and cannot serve as switch
 * case labels; compare them with == instead.
 */
public abstract class ViewIds {
    public static int viewCapA;
    public static int viewCapB;
    public static int viewCapC;
    public static int viewCapD;
    public static int viewCapE;
    public static int viewCapF;
    public static int viewCapG;
    public static int viewCapH;
    public static int viewCapI;
    public static int viewCapJ;
    public static int viewCapK;
    public static int viewCapL;
    public static int viewCapM;
    public static int viewCapN;
    public static int viewCapO;
    public static int viewCapP;
    public static int viewCapQ;
    public static int viewCapR;
    public static int viewCapS;
    public static int viewCapT;
    public static int viewCapU;
    public static int viewCapV;
    public static int viewCapW;
    public static int viewCapX;
    public static int viewCapY;
    public static int viewCapZ;
    /**
     * Declared in pairs, each single-letter field followed by its zero-suffixed partner, from
     * viewA through viewG; from viewH on only single-letter fields exist.
     */
    public static int viewA;
    public static int viewA0;
    public static int viewB;
    public static int viewB0;
    public static int viewC;
    public static int viewC0;
    public static int viewD;
    public static int viewD0;
    public static int viewE;
    public static int viewE0;
    public static int viewF;
    public static int viewF0;
    public static int viewG;
    public static int viewG0;
    public static int viewH;
    public static int viewI;
    public static int viewJ;
    public static int viewK;
    public static int viewL;
    public static int viewM;
    public static int viewN;
    public static int viewO;
    public static int viewP;
    public static int viewQ;
    public static int viewR;
    public static int viewS;
    public static int viewT;
    public static int viewU;
    public static int viewV;
    public static int viewW;
    public static int viewX;
    public static int viewY;
    public static int viewZ;

    static {
        // The viewCap values rise with the letter and are consecutive except for one skipped value
        // between viewCapE and viewCapF.
        ViewIds.viewCapA = 0x7f0a03f5;
        ViewIds.viewCapB = 0x7f0a03f6;
        ViewIds.viewCapC = 0x7f0a03f7;
        ViewIds.viewCapD = 0x7f0a03f8;
        ViewIds.viewCapE = 0x7f0a03f9;
        ViewIds.viewCapF = 0x7f0a03fb;
        ViewIds.viewCapG = 0x7f0a03fc;
        ViewIds.viewCapH = 0x7f0a03fd;
        ViewIds.viewCapI = 0x7f0a03fe;
        ViewIds.viewCapJ = 0x7f0a03ff;
        ViewIds.viewCapK = 0x7f0a0400;
        ViewIds.viewCapL = 0x7f0a0401;
        ViewIds.viewCapM = 0x7f0a0402;
        ViewIds.viewCapN = 0x7f0a0403;
        ViewIds.viewCapO = 0x7f0a0404;
        ViewIds.viewCapP = 0x7f0a0405;
        ViewIds.viewCapQ = 0x7f0a0406;
        ViewIds.viewCapR = 0x7f0a0407;
        ViewIds.viewCapS = 0x7f0a0408;
        ViewIds.viewCapT = 0x7f0a0409;
        ViewIds.viewCapU = 0x7f0a040a;
        ViewIds.viewCapV = 0x7f0a040b;
        ViewIds.viewCapW = 0x7f0a040c;
        ViewIds.viewCapX = 0x7f0a040d;
        ViewIds.viewCapY = 0x7f0a040e;
        ViewIds.viewCapZ = 0x7f0a040f;
        // viewA to viewZ sit directly below the viewCap group, with viewZ one less than viewCapA.
        // Within this group one value is skipped between viewC and viewD.
        ViewIds.viewA = 0x7f0a03da;
        // The zero-suffixed values continue above viewCapZ. viewA0 and viewB0 follow it directly,
        // one value is skipped before viewC0, viewD0 to viewF0 run on consecutively, and viewG0
        // stands far apart.
        ViewIds.viewA0 = 0x7f0a0410;
        ViewIds.viewB = 0x7f0a03db;
        ViewIds.viewB0 = 0x7f0a0411;
        ViewIds.viewC = 0x7f0a03dc;
        ViewIds.viewC0 = 0x7f0a0413;
        ViewIds.viewD = 0x7f0a03de;
        ViewIds.viewD0 = 0x7f0a0414;
        ViewIds.viewE = 0x7f0a03df;
        ViewIds.viewE0 = 0x7f0a0415;
        ViewIds.viewF = 0x7f0a03e0;
        ViewIds.viewF0 = 0x7f0a0416;
        ViewIds.viewG = 0x7f0a03e1;
        ViewIds.viewG0 = 0x7f0a076d;
        ViewIds.viewH = 0x7f0a03e2;
        ViewIds.viewI = 0x7f0a03e3;
        ViewIds.viewJ = 0x7f0a03e4;
        ViewIds.viewK = 0x7f0a03e5;
        ViewIds.viewL = 0x7f0a03e6;
        ViewIds.viewM = 0x7f0a03e7;
        ViewIds.viewN = 0x7f0a03e8;
        ViewIds.viewO = 0x7f0a03e9;
        ViewIds.viewP = 0x7f0a03ea;
        ViewIds.viewQ = 0x7f0a03eb;
        ViewIds.viewR = 0x7f0a03ec;
        ViewIds.viewS = 0x7f0a03ed;
        ViewIds.viewT = 0x7f0a03ee;
        ViewIds.viewU = 0x7f0a03ef;
        ViewIds.viewV = 0x7f0a03f0;
        ViewIds.viewW = 0x7f0a03f1;
        ViewIds.viewX = 0x7f0a03f2;
        ViewIds.viewY = 0x7f0a03f3;
        ViewIds.viewZ = 0x7f0a03f4;
    }
}
