/*
 * Collects dimension IDs in an abstract holder: twenty-three literal values, then fields copied
 * from named dimension entries. None is final, so readers get the value at run time, any class can
 * reassign a field, and none can serve as a switch case label.
 */
package app.res;

public abstract class DimenResIds {

    /**
     * The literal values rise with the letter suffix, from dimenResA (2131165297) up to dimenResW
     * (2131166285).
     */
    public static int dimenResA = 2131165297;
    public static int dimenResB = 2131165301;
    public static int dimenResC = 2131165302;
    public static int dimenResD = 2131165304;
    public static int dimenResE = 2131165305;
    public static int dimenResF = 2131165309;
    public static int dimenResG = 2131165310;
    public static int dimenResH = 2131165313;
    public static int dimenResI = 2131165322;
    public static int dimenResJ = 2131165586;
    public static int dimenResK = 2131165587;
    public static int dimenResL = 2131165600;
    public static int dimenResM = 2131165601;
    public static int dimenResN = 2131165603;
    public static int dimenResO = 2131165604;
    public static int dimenResP = 2131166250;
    public static int dimenResQ = 2131166251;
    public static int dimenResR = 2131166256;
    public static int dimenResS = 2131166271;
    public static int dimenResT = 2131166279;
    public static int dimenResU = 2131166283;
    public static int dimenResV = 2131166284;
    public static int dimenResW = 2131166285;

    public static int notificationVisibleOffset = R.dimen.notification_visible_offset;

    // Account screens (login, forgotten password).
    public static int landscapeStart = R.dimen.account_landscape_start;
    public static int landscapeEnd = R.dimen.account_landscape_end;
    /**
     * Each orientation has a start and an end field; keep landscape and portrait in step when
     * adding to one of them.
     */
    public static int portraitStart = R.dimen.account_portrait_start;
    public static int portraitEnd = R.dimen.account_portrait_end;
    /**
     * The indicator margin comes as one field per orientation, alongside the landscape and
     * portrait start/end pairs.
     */
    public static int indicatorMarginLandscape = R.dimen.highlight_indicator_margin_landscape;
    public static int indicatorMarginPortrait = R.dimen.highlight_indicator_margin_portrait;
}
