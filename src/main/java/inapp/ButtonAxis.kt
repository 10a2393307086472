/*
 * Two layouts: buttons side by side or stacked.
 */
package inapp

/** How the buttons of an in-app message are laid out. */
enum class ButtonAxis {
    HORIZONTAL,
    VERTICAL
}
