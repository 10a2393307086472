/*
 * A single instance, built eagerly in the companion, holds session, which only reset and restart
 * can change.
 */
package admanager

/** Keeps the ad session; reset drops it, restart begins a new one. */
class AdManager private constructor() {
    @Volatile
    var session: Int = 0
        private set

    fun reset() {
        session = 0
    }

    fun restart() {
        session++
    }

    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance
    }
}
