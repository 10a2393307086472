package app.privacy2;

/**
 * The fields are static but not final, so any code can reassign them.
 */
public abstract class ColorRes {
    public static int colorAccent = 2131100540;
    public static int colorPrimary = 2131100538;
    public static int colorSecondary = 2131100539;
}
