/*
 * Holds fixed dp sizes for Compose layout. Each is converted once with DpKt.getDp into a static
 * constant and read through getters on the singleton INSTANCE.
 */
package app.ui.compose;

import androidx.compose.ui.unit.DpKt;

/** Central place to keep paddings and sizes. */
public final class Dimens {
    /**
     * The getters are instance methods, so callers go through this object.
     */
    public static final Dimens INSTANCE = new Dimens();

    /**
     * Private, so INSTANCE stays the only object.
     */
    private Dimens() {}

    private static final float small = DpKt.getDp(8);
    private static final float medium = DpKt.getDp(16);
    private static final float large = DpKt.getDp(32);
    private static final float xlarge = DpKt.getDp(48);
    private static final float bannerHeight = DpKt.getDp(70);



    // Content width constraints
    private static final float maxWidth = DpKt.getDp(600);

    private static final float maxWidthWide = DpKt.getDp(840);

    public float getMaxWidth() {
        return maxWidth;
    }

    public float getBannerHeight() {
        return bannerHeight;
    }

    public float getMedium() {
        return medium;
    }

    public float getSmall() {
        return small;
    }
}
