/*
 * Holds the lock group id that pop-ups and votes share.
 */
package app.inappmessaging

/** The injector's lock group that in-app pop-ups and votes take, one at a time with the poll dialogs. */
object LockGroup {
    const val DEFAULT = 1
}
