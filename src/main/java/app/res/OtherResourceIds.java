/*
 * Three font resource ids kept as mutable statics, so other code can read or replace them.
 */
package app.res;

/** Font faces of the in-app messages' theme: bold, light and regular. */
public abstract class OtherResourceIds {
    public static int otherResIdA = R.font.other_res_id_a;
    public static int otherResIdB = R.font.other_res_id_b;
    public static int otherResIdC = R.font.other_res_id_c;
}
