/*
 * Both calls default fromPlayer to false, so list screens can omit it while player screens pass
 * true.
 */
package listener

import android.os.Bundle

/**
 * Opens the programme screens (details, player) with their arguments; fromPlayer tells a jump made
 * from a player screen apart from one made from a list.
 */
interface FipNavigator {
    fun navigateToFipDetails(arguments: Bundle, fromPlayer: Boolean = false)

    fun navigateToFipPlayer(arguments: Bundle, fromPlayer: Boolean = false)
}
