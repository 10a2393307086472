/*
 * Holds the resource id of the one generic error text as a static int.
 */
package app.strings;

/** Error texts shown by the account screens. */
public abstract class ErrorStrings {
    public static int GENERIC = app.res.R.string.account_error_generic;
}
