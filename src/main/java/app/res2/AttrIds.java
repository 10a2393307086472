/*
 * Exposes ten public, non-final static ints that are read at runtime; every one of their values
 * also appears in StyleableIds.set12.
 */
package app.res2;

public abstract class AttrIds {

    public static int attrA = 2130968819;
    public static int attrB = 2130969037;
    public static int attrC = 2130969073;
    public static int attrD = 2130969078;
    public static int attrE = 2130969627;
    public static int attrF = 2130969634;
    public static int attrG = 2130969635;
    public static int attrH = 2130969693;
    public static int attrI = 2130969813;
    public static int attrJ = 2130969814;
}
