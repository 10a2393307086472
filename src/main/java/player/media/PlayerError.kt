package player.media

import player.MediaPlayer2.ErrorCategory
import se.ErrorCodes

/**
 * Media player error state
 *
 * [code] error code
 * [message] a human readable message
 * [mediaStream] the stream on which the error has occurred
 * [exception] the exception at the origin of the error
 * [metadata] metadata as hash map
 * [criticality] the error criticality, see [Criticality]
 * [contentError] true if the error was on media content, false otherwise
 * [errorType] the error type
 * [errorLocation] the error location
 * [retryAction] the retry action if any
 * [playbackErrorCode] the playback error code if any
 */
class PlayerError(
    var code: String = "",
    var message: String = "",
    var mediaStream: MediaStream? = null,
    var exception: Exception? = null,
    var metadata: HashMap<*, *>? = null,
    var criticality: Criticality,

    var contentError: Boolean = false,

    var errorType: ErrorCategory = ErrorCategory.PLAYER,
    var errorLocation: ErrorLocation = ErrorLocation.UNKNOWN,
    var retryAction: RetryAction? = null,
    var playbackErrorCode : Int? = null

) {
    companion object {

        /**
         * Provide the error code according to the error type
         *
         * @param errorType The error type
         * @return The error code
         */
        fun toErrorCode(errorType: ErrorCategory): Int {
            // Categories without a dedicated code all map to the generic code.
            return when(errorType) {
                ErrorCategory.NETWORK -> ErrorCodes.NETWORK
                ErrorCategory.COUNTRY -> ErrorCodes.COUNTRY
                ErrorCategory.VPN -> ErrorCodes.VPN
                ErrorCategory.HDCP_CAPABILITIES -> ErrorCodes.HDCP_CAPABILITIES
                ErrorCategory.DEVICE_NOT_AUTHORIZED -> ErrorCodes.DEVICE_NOT_AUTHORIZED
                else -> ErrorCodes.GENERIC
            }
        }
    }

    /**
     * Equality takes in every field, so two errors with the same code but different messages or
     * exceptions are not equal; the stream is compared with MediaStream's descriptor-only
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerError) return false

        if (code != other.code) return false
        if (message != other.message) return false
        if (mediaStream != other.mediaStream) return false
        if (exception != other.exception) return false
        if (metadata != other.metadata) return false
        if (criticality != other.criticality) return false
        if (contentError != other.contentError) return false
        if (errorType != other.errorType) return false
        if (errorLocation != other.errorLocation) return false
        if (retryAction != other.retryAction) return false
        if (playbackErrorCode != other.playbackErrorCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + (mediaStream?.hashCode() ?: 0)
        result = 31 * result + (exception?.hashCode() ?: 0)
        result = 31 * result + (metadata?.hashCode() ?: 0)
        result = 31 * result + criticality.hashCode()
        result = 31 * result + contentError.hashCode()
        result = 31 * result + errorType.hashCode()
        result = 31 * result + errorLocation.hashCode()
        result = 31 * result + (retryAction?.hashCode() ?: 0)
        result = 31 * result + (playbackErrorCode?.hashCode() ?: 0)
        return result
    }

    /**
     * The stream's own toString returns an empty string, so the mediaStream entry shows as blank.
     */
    override fun toString(): String {
        return "MediaPlayerError(" +
                "code=$code, message=$message, mediaStream=$mediaStream," +
                " exception=$exception, metadata=$metadata, criticality=$criticality," +
                " isContentError=$contentError, errorType=$errorType, errorLocation=$errorLocation," +
                " retryAction=$retryAction, playbackErrorCode=$playbackErrorCode)"
    }

}
