/*
 * liveRatio stores a view id from R.id, not a numeric ratio.
 */
package app;

/** View ids the live cards resize. */
public abstract class Ids {
    public static int liveRatio = R.id.progress_card_card;
}
