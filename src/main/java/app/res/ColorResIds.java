package app.res;

public abstract class ColorResIds {

    /**
     * 2130968582 is 0x7F040006: type 0x04. The second field lies far from the first, so the two
     * are not adjacent entries.
     */
    public static int colorResA = 2130968582;
    public static int colorResB = 2130969694;

    // Account screens (login, forgotten password).
    public static int toolbarHeight = androidx.appcompat.R.attr.actionBarSize;

    // Programme page (FipDetailsFragment and its holders).
    public static int watchUnauthorizedTint = R.color.watch_unauthorized_tint;

    // Player seek bar (PlayerSeekBar's default style).
    public static int playerSeekBarStyle = androidx.appcompat.R.attr.seekBarStyle;
}
