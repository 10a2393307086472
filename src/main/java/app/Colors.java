/*
 * Static ints copied from R.color when the class is initialised.
 */
package app;

/** Colour ids of the catalogue's cards. */
public abstract class Colors {
    public static int highlight = R.color.highlight;
    public static int unselectedOptionText = R.color.unselected_option_text;
}
