/*
 * Each field holds the R.layout id to inflate for one kind of item: image, icon, text or spacer.
 */
package app;

/** Layout ids of the items of a programme's info line (app.media's ViewUtils). */
public abstract class LayoutIds {
    public static int IMAGE_ITEM = R.layout.info_image_item;
    public static int ICON_ITEM = R.layout.info_icon_item;
    public static int TEXT_ITEM = R.layout.info_text_item;
    public static int SPACER_ITEM = R.layout.info_spacer_item;
}
