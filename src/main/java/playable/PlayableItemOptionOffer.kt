/*
 * Implemented by product offers; the player receives these streams.
 */
package playable

import app.catalog.Gen8Stream

/** An offer of a product that can be played: the streams the player is given. */
interface PlayableItemOptionOffer {
    val streams: List<Gen8Stream>
}
