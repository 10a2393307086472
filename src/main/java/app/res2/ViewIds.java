/*
 * Exposes one non-final static int, viewA, read at runtime rather than inlined.
 */
package app.res2;

public abstract class ViewIds {

    public static int viewA = 2131363381;
}
