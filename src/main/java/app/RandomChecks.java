/*
 * One field, thumbnailPlaceholder, read from R.drawable at class initialisation.
 */
package app;

/** Drawable ids of the square cards. */
public abstract class RandomChecks {
    public static int thumbnailPlaceholder = R.drawable.thumbnail_placeholder;
}
