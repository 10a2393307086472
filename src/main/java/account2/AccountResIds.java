/*
 * Holds, as static int fields, the Android string resource ids of the sign-in error messages, each
 * copied from app.res.R when the class is initialised. The class has no members beyond these
 * fields, so readers use the fields directly.
 */
package account2;

/** The sign-in error messages, by the sign-in service's error code (read by app.auth5.AuthErrorMessages). */
public abstract class AccountResIds {
    public static int ERROR_CODE_0 = app.res.R.string.account_error_code_0;
    public static int ERROR_CODE_1_FLAG_FALSE = app.res.R.string.account_error_code_1;
    /**
     * Its resource is account_error_code_only, not one of the numbered account_error_code_N
     * strings.
     */
    public static int ERROR_FLAG_TRUE = app.res.R.string.account_error_code_only;
    public static int ERROR_CODE_2 = app.res.R.string.account_error_code_2;
    public static int ERROR_CODE_3 = app.res.R.string.account_error_code_3;
    public static int ERROR_DEFAULT = app.res.R.string.account_error_default;
    /**
     * No field covers codes 4, 5 or 6; the numbered fields go from ERROR_CODE_3 to ERROR_CODE_7.
     */
    public static int ERROR_CODE_7 = app.res.R.string.account_error_code_7;
    public static int ERROR_CODE_8 = app.res.R.string.account_error_code_8;
    public static int ERROR_CODE_9_FLAG_FALSE = app.res.R.string.account_error_code_9;
    public static int ERROR_CODE_10 = app.res.R.string.account_error_code_10;
    public static int ERROR_BRAND_FORMAT = app.res.R.string.account_error_brand;
    public static int ERROR_CODE_11 = app.res.R.string.account_error_code_11;
}
