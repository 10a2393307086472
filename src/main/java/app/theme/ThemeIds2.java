/*
 * Mutable static int fields holding resource ids for theme styles, which any caller can read or
 * reassign.
 */
package app.theme;

public abstract class ThemeIds2 {
    public static int themeDefault = 2132017180;

    public static int themeDark = 2132017183;

    public static int themeLight = 2132017184;

    public static int themeNoActionBar = 2132017185;

    public static int themeTranslucent = 2132017186;

    public static int themeSplash = 2132018532;
}
