/*
 * Holds four plural resource IDs set by the static initializer.
 */
package app.ids;

public abstract class PluralIds {
    public static int pluralA;
    public static int pluralB;
    public static int pluralC;
    public static int pluralD;

    static {
        PluralIds.pluralA = 0x7f150352;
        PluralIds.pluralB = 0x7f150353;
        // pluralC is one above pluralD, so letter order is not value order.
        PluralIds.pluralC = 0x7f150355;
        PluralIds.pluralD = 0x7f150354;
    }
}
