/*
 * Holds one integer resource ID, set by the static initializer.
 */
package app.ids;

public abstract class IntegerIds {
    public static int integerA;

    static {
        IntegerIds.integerA = 0x7f05000a;
    }
}
