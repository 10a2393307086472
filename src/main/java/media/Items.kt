/*
 * A marker type and a type with a duration, both built on the player's MediaItem.
 */
package media

import player.media.MediaItem

/** A programme of the guide. */
interface ProgramItem : MediaItem

/** An item whose duration is known, in milliseconds. */
interface TimedItem : MediaItem {
    val durationMs: Long
}
