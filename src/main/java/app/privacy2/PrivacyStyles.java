/*
 * A mutable static, so code can swap the dialog theme at runtime.
 */
package app.privacy2;

/**
 * The theme of the privacy dialogs (PrivacyDialogFragment, PrivacyConsentDialog).
 */
public abstract class PrivacyStyles {
    public static int dialogTheme = res.R.style.PrivacyDialog;
}
