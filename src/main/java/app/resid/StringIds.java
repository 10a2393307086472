/*
 * Holds two string resource ids in public, reassignable static fields.
 */
package app.resid;

public abstract class StringIds {
    public static int stringIdSecond = 2131034117;
    public static int stringIdFirst = 2131034116;
}
