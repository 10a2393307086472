/*
 * Holds one attribute resource id in a public, reassignable static field.
 */
package app.resid;

public abstract class AttrIds {
    public static int attrId = 2130968634;
}
