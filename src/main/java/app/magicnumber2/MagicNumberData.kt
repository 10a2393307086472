/*
 * Wraps the requester's map and returns that same map instance.
 */
package app.magicnumber2

/** The values of a requester node, each child as text. */
data class MagicNumberData(val data: Map<String, String>) : MagicNumberRequester {
    override fun getMagicNumbers(): Map<String, String> = data
}
