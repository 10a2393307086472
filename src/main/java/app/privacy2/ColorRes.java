/*
 * Color ids held as public static, non-final ints; the first three are literals, the consent ones
 * are copied from res.R.color at class initialization.
 */
package app.privacy2;

public abstract class ColorRes {
    public static int colorAccent = 2131100540;
    public static int colorPrimary = 2131100538;
    public static int colorSecondary = 2131100539;
    public static int consentNeutral = res.R.color.privacy_consent_neutral;
    public static int consentNo = res.R.color.privacy_consent_no;
    public static int consentYes = res.R.color.privacy_consent_yes;
}
