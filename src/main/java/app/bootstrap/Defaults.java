/*
 * Holds one shared constant, a boxed Boolean set to false.
 */
package app.bootstrap;

public abstract class Defaults {

    public final static Boolean defaultOff = Boolean.FALSE;
}
