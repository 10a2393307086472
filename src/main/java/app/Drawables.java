/*
 * hdBadge is the one entry that is not a placeholder; all three come from R.drawable.
 */
package app;

/** Drawable ids of the catalogue's cards (placeholders while a picture loads or when it fails). */
public abstract class Drawables {
    public static int placeholderLive = R.drawable.placeholder_live;
    public static int placeholderSmall = R.drawable.placeholder_small;
    public static int hdBadge = R.drawable.hd_badge;
}
