package playable

import java.io.Serializable

/** A product of a content's options (its offers are read by the players through the product id). */
abstract class ProductBase(val productId: String) : Serializable
