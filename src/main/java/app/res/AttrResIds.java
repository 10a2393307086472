/*
 * Holds nine literal integer IDs as non-final public static fields, so each is read at run time
 * and any class can reassign it.
 */
package app.res;

public abstract class AttrResIds {

    public static int attrResA = 2130772009;
    public static int attrResB = 2130772010;
    public static int attrResC = 2130772027;
    public static int attrResD = 2130772028;
    public static int attrResE = 2130772029;
    public static int attrResF = 2130772030;
    public static int attrResG = 2130772031;
    public static int attrResH = 2130772032;
    public static int attrResI = 2130772033;
}
