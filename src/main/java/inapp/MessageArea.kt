/*
 * Four placements; FULLPAGE covers the whole screen.
 */
package inapp

/** Where an in-app message shows on screen. */
enum class MessageArea {
    TOP,
    CENTER,
    BOTTOM,
    FULLPAGE
}
