package playable

import java.io.Serializable

/** A product of a content's options (its offers are read by the players through the product id). */
abstract class ProductBase(val productId: String) : Serializable {
    /** Whether the viewer can play the content through this product. */
    open fun isAvailable(): Boolean = true

    /** The offer the player plays this product through, null when none can be played. */
    open fun findPlayableOffer(): PlayableItemOptionOffer? = null

    /** Whether one of the product's broadcasts is on air now. */
    open fun hasLiveDiffusion(): Boolean = false
}
