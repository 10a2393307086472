/*
 * Holds three literal theme IDs and three copied style entries in non-final static fields.
 */
package app.res;

public abstract class ThemeResIds {

    public static int themeResA = 2132082982;
    public static int themeResB = 2132082983;
    public static int themeResC = 2132083422;
    public static int chooserDialogTheme = R.style.Theme_MediaRouter;
    /**
     * Points at the same style as chooserDialogTheme, but as its own field, so reassigning one
     * leaves the other unchanged.
     */
    public static int controllerDialogTheme = R.style.Theme_MediaRouter;
    public static int bottomSheetDialogStyle = R.style.ThemeOverlay_Material3_BottomSheetDialog;
}
