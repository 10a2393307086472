/*
 * A single volatile flag, so a write from any thread is seen by every later read.
 */
package app.data

/**
 * Whether the account's device limit has been reached: set when a play is refused for too many
 * devices, cleared once the user has dissociated one.
 */
class MaxDeviceProvider {
    @Volatile
    private var active = false

    fun isActive(): Boolean = active

    fun setActive(active: Boolean) {
        this.active = active
    }
}
