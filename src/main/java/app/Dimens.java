/*
 * Holds one id, read from R.dimen when the class loads.
 */
package app;

/** Dimension ids of the catalogue's cards. */
public abstract class Dimens {
    public static int bottomPadding = R.dimen.thumbnail_bottom_padding;
}
