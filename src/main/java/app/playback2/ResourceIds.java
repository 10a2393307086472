/*
 * Holds integer resource ids as static fields for playback code: two lettered series plus three
 * network-speed format strings. The class is abstract and has no members besides these fields, so
 * it is only read through them and never instantiated. None of the fields is final, so any code
 * can reassign an id at runtime and every later reader sees the new value.
 */
package app.playback2;

public abstract class ResourceIds {

    /**
     * The upper series skips some adjacent numbers, so an id cannot be computed from a letter's
     * position and must be read from its own field.
     */
    public static int resIdUpperA = 2132017426;
    public static int resIdUpperB = 2132017428;
    public static int resIdUpperC = 2132017430;
    public static int resIdUpperD = 2132017433;
    public static int resIdUpperE = 2132017434;
    public static int resIdUpperF = 2132017436;
    public static int resIdUpperG = 2132017437;
    public static int resIdUpperH = 2132017438;
    public static int resIdUpperI = 2132017439;
    public static int resIdUpperJ = 2132017445;
    public static int resIdUpperK = 2132017446;
    public static int resIdUpperL = 2132017447;
    public static int resIdUpperM = 2132017448;
    public static int resIdUpperN = 2132017449;
    public static int resIdUpperO = 2132017450;
    public static int resIdUpperP = 2132017451;
    public static int resIdUpperQ = 2132017452;
    public static int resIdUpperR = 2132017453;
    public static int resIdUpperS = 2132017454;

    public static int resIdLowerA = 2132017395;
    public static int resIdLowerB = 2132017396;
    public static int resIdLowerC = 2132017397;
    public static int resIdLowerD = 2132017399;
    public static int resIdLowerE = 2132017400;
    public static int resIdLowerF = 2132017401;
    public static int resIdLowerG = 2132017402;
    public static int resIdLowerH = 2132017403;
    public static int resIdLowerI = 2132017404;
    public static int resIdLowerJ = 2132017406;
    public static int resIdLowerK = 2132017407;
    public static int resIdLowerL = 2132017408;
    public static int resIdLowerM = 2132017410;
    public static int resIdLowerN = 2132017412;
    public static int resIdLowerO = 2132017413;
    public static int resIdLowerP = 2132017414;
    public static int resIdLowerQ = 2132017415;
    public static int resIdLowerR = 2132017416;
    public static int resIdLowerS = 2132017417;
    public static int resIdLowerT = 2132017418;
    public static int resIdLowerU = 2132017419;
    public static int resIdLowerV = 2132017420;
    public static int resIdLowerW = 2132017421;
    public static int resIdLowerX = 2132017422;
    public static int resIdLowerY = 2132017423;
    public static int resIdLowerZ = 2132017425;

    /**
     * Unlike the literal ids above, these copy their values from the generated R.string class when
     * this class is initialised.
     */
    public static int speedMbpsFormat = app.res.R.string.network_speed_mbps;
    public static int speedKbpsFormat = app.res.R.string.network_speed_kbps;
    public static int speedBpsFormat = app.res.R.string.network_speed_bps;
}
