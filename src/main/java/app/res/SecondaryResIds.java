/*
 * Holds two literal IDs and one copied menu entry as non-final static fields.
 */
package app.res;

public abstract class SecondaryResIds {

    public static int secondaryResA = 2131689473;
    public static int secondaryResB = 2131689474;
    public static int castExpandedMenu = R.menu.cast_expanded_menu;
}
