/*
 * The single release hook the drawer calls when it closes.
 */
package guide.drawer

/** A drawer list's adapter that drops its listener when the drawer closes. */
interface ReleasableAdapter {
    fun release()
}
