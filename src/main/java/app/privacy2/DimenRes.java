/*
 * Two dimension ids kept as public static, non-final int literals.
 */
package app.privacy2;

public abstract class DimenRes {
    public static int dimenA = 2132083416;
    public static int dimenB = 2132083691;
}
