package app;

/** Colour ids of the catalogue's cards. */
public abstract class Colors {
    public static int highlight = R.color.highlight;
}
