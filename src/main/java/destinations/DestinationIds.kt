/*
 * Holds navigation destination ids as @JvmField statics for direct access from Java.
 */
package destinations

import res.R

/** The navigation graph's destinations the main activity's actions open. */
object DestinationIds {
    @JvmField val magicNumber = R.id.magic_number_fragment
    @JvmField val magicNumberNotConnected = R.id.magic_number_not_connected_fragment
}
