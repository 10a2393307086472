package app.channel

/**
 * Model use to know the connection state.
 *
 */
sealed class ConnectionState {

    /**
     * Connection state when the manager is on 'idle' status (not running with any channel).
     */
    object Idle : ConnectionState()

    /**
     * Connection state when the manager is on trying to switch on a channel.
     */
    object Connecting : ConnectionState()

    /**
     * Nominal case connection state when the connection is done.
     */
    object Ready : ConnectionState()

    /**
     * Problematic case where the user is connected with multiple devices.
     */
    data class MultipleConnectedDevice(
        val waitingDelayMs: Long,
        val devices: List<LiveSessionDevice>
    ) : ConnectionState()

    /**
     * Error case.
     */
    object Error : ConnectionState()

    /**
     * Closed case.
     */
    object Closed : ConnectionState()
}
