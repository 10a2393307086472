/*
 * Holds integer IDs as non-final static fields: seven literals, then values copied from colour and
 * boolean entries, so a field's name doesn't always say what kind of entry it holds.
 */
package app.res;

public abstract class BoolResIds {

    public static int boolResA = 2131099698;
    public static int boolResB = 2131099845;
    public static int boolResC = 2131100520;
    public static int boolResD = 2131100521;
    public static int boolResE = 2131100554;
    public static int boolResF = 2131100555;
    public static int boolResG = 2131100559;
    /** Colours of the messages a programme page posts. */
    public static int messageSuccess = R.color.message_success;
    public static int messageFailure = R.color.error_icon_tint;
    /**
     * messageFailure and messageError hold the same colour but are separate fields, so reassigning
     * one leaves the other unchanged.
     */
    public static int messageError = R.color.error_icon_tint;

    /**
     * Both fields hold boolean entries (is_tablet, is_television), whatever their names suggest.
     */
    public static int stringIdFirst = R.bool.is_tablet;
    public static int stringIdSecond = R.bool.is_television;
    public static int messageFlag = R.color.account_message;
}
