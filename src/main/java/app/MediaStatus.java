/*
 * Unlike the sibling classes, these ids are final; status 2 maps to the 10 badge, 3 to 12, 4 to 16
 * and 5 to 18.
 */
package app;

/** Age-rating badges (drawables) of statuses 2 to 5 (app.media.StatusMapper). */
public abstract class MediaStatus {
    public static final int STATUS_2 = R.drawable.ic_rating_10;
    public static final int STATUS_3 = R.drawable.ic_rating_12;
    public static final int STATUS_4 = R.drawable.ic_rating_16;
    public static final int STATUS_5 = R.drawable.ic_rating_18;
}
