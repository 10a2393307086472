/*
 * Holds nineteen non-final static ints named themeA to themeS, set in the static initializer, plus
 * eleven sign-in error message IDs taken from app.res.R.string. Static initializers and field
 * initializers run in source order when the class is first initialized, so the theme values are
 * set before the message fields are read from R.
 */
package app.theme2;

public abstract class ErrorCodes {
    /**
     * These values lie in the same numeric range as the StringIds values, but none coincides with
     * them.
     */
    public static int themeA;
    public static int themeB;
    public static int themeC;
    public static int themeD;
    public static int themeE;
    public static int themeF;
    public static int themeG;
    public static int themeH;
    public static int themeI;
    public static int themeJ;
    public static int themeK;
    public static int themeL;
    public static int themeM;
    public static int themeN;
    public static int themeO;
    public static int themeP;
    public static int themeQ;
    public static int themeR;
    public static int themeS;

    static {
        // themeA stands alone; themeB to themeF and themeG to themeS each form a consecutive run.
        ErrorCodes.themeA = 0x7f140060;
        ErrorCodes.themeB = 0x7f14013d;
        ErrorCodes.themeC = 0x7f14013e;
        ErrorCodes.themeD = 0x7f14013f;
        ErrorCodes.themeE = 0x7f140140;
        ErrorCodes.themeF = 0x7f140141;
        ErrorCodes.themeG = 0x7f140689;
        ErrorCodes.themeH = 0x7f14068a;
        ErrorCodes.themeI = 0x7f14068b;
        ErrorCodes.themeJ = 0x7f14068c;
        ErrorCodes.themeK = 0x7f14068d;
        ErrorCodes.themeL = 0x7f14068e;
        ErrorCodes.themeM = 0x7f14068f;
        ErrorCodes.themeN = 0x7f140690;
        ErrorCodes.themeO = 0x7f140691;
        ErrorCodes.themeP = 0x7f140692;
        ErrorCodes.themeQ = 0x7f140693;
        ErrorCodes.themeR = 0x7f140694;
        ErrorCodes.themeS = 0x7f140695;
    }

    // The sign-in errors' messages, by kind (read by app.obvarix.AuthExceptionMapper).
    public static int SERVER_ERROR = app.res.R.string.account_error_server_error;
    /**
     * Like the theme fields these are not final, so reassigning one changes what every later read
     * returns.
     */
    public static int API_ERROR = app.res.R.string.account_error_api_error;
    public static int RETRYABLE_ERROR = app.res.R.string.account_error_retryable_error;
    public static int OFFLINE_ERROR = app.res.R.string.account_error_offline_error;
    public static int STORAGE_ERROR = app.res.R.string.account_error_storage_error;
    public static int PARSE_ERROR = app.res.R.string.account_error_parse_error;
    public static int TIMEOUT_ERROR = app.res.R.string.account_error_timeout_error;
    public static int WRAPPED_ERROR = app.res.R.string.account_error_wrapped_error;
    public static int ACCOUNT_NOT_FOUND = app.res.R.string.account_error_account_not_found;
    public static int SYNC_WRAPPED_ERROR = app.res.R.string.account_error_sync_wrapped_error;
    public static int UNKNOWN_ERROR = app.res.R.string.account_error_unknown_error;
}
