/*
 * Classifies each reported event as one of the two kinds.
 */
package inapp

/** What an in-app messaging event reports: a screen shown or an action done. */
enum class EventType {
    SCREEN,
    ACTION
}
