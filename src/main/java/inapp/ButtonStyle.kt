/*
 * The two looks a message button can take.
 */
package inapp

/** Look of an in-app message button. */
enum class ButtonStyle {
    PRIMARY,
    SECONDARY
}
