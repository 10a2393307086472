/*
 * Wraps a player failure as a RequestOutcome, handing the error type and optional cause to the
 * base class so both travel with the outcome.
 */
package app.player.error

import app.channel.ConnectionState
import network3.RequestOutcome
import player.media.MediaStream

/**
 * A player failure; the type is kept public so callers can branch on it.
 */
class MediaPlayerError(val errorType: PlayerErrorType, throwable: Throwable? = null) :
    RequestOutcome(errorType, throwable) {
    /**
     * LowBandwidth and LiveSessionControl keep their fields private except abortReason, so callers
     * can read only the abort reason from outside.
     */
    sealed class PlayerErrorType {
        object Interrupted : PlayerErrorType()
        object TooManyDevices : PlayerErrorType()
        object Timeout : PlayerErrorType()
        data class LowBandwidth(private val bitrateEstimate: String) : PlayerErrorType()
        data class LiveSessionControl(
            private val mediaStream: MediaStream?,
            val abortReason: ConnectionState?,
        ) : PlayerErrorType()

        object Unspecified : PlayerErrorType()
    }

    override fun toString(): String {
        // Only the simple class name of the type is printed, for example "Timeout", so data held
        // by LowBandwidth or LiveSessionControl does not appear.
        return "RbpMediaPlayerError(type=${errorType::class.java.simpleName}, throwable=${error}, super=${super.toString()}"
    }
}
