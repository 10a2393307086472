/*
 * Four drawable ids as public static int literals that any code may reassign.
 */
package app.privacy2;

public abstract class DrawableRes {
    public static int drawableA = 2131558799;
    public static int drawableB = 2131558800;
    public static int drawableC = 2131558801;
    public static int drawableD = 2131558802;
}
