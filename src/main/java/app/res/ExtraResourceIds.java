/*
 * Holds one public static int id that other code reads.
 */
package app.res;

public abstract class ExtraResourceIds {
  /**
   * Being non-final, it is no compile-time constant and can be reassigned.
   */
  public static int resId2131427352 = 2131427352;
}
