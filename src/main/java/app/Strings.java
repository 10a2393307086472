package app;

/** String resource ids read by the live screens and the refresh workers. */
public abstract class Strings {
    public static int small = R.string.image_suffix_small;
    public static int medium = R.string.image_suffix_medium;
}
