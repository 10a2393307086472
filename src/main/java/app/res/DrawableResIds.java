/*
 * Holds four drawable IDs with consecutive literal values as non-final static fields.
 */
package app.res;

public abstract class DrawableResIds {

    public static int drawableResA = 2130837538;
    public static int drawableResB = 2130837539;
    public static int drawableResC = 2130837540;
    public static int drawableResD = 2130837541;
}
