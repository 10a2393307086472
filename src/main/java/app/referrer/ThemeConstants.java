/*
 * Holds a mutable static theme resource id, initialised from string resources.
 */
package app.referrer;

public abstract class ThemeConstants {
    public static int themeResId = app.R.string.theme_res_id;
}
