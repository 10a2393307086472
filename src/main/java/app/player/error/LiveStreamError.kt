/*
 * Defines the closed set of live-stream failures, each rendering a fixed name from toString so it
 * can be logged or compared as text. Only RestartStreamError carries data, a LiveError whose
 * readable text goes inside brackets.
 */
package app.player.error

import app.channel.LiveError

sealed class LiveStreamError {
    object NoContext : LiveStreamError() {
        override fun toString(): String {
            return "NoContext"
        }
    }

    object NoStream : LiveStreamError() {
        override fun toString(): String {
            return "NoStream"
        }
    }

    object ChannelNotRestartableError : LiveStreamError() {
        override fun toString(): String {
            return "ChannelNotRestartableError"
        }
    }

    /**
     * As a data class, two instances are equal when their LiveError values are equal. A CodedError
     * with null fallbackMessage and userCode "X" prints "RestartStreamError[X]". A non-null
     * fallbackMessage wins over userCode. The when has no else branch.
     */
    data class RestartStreamError(private val liveError: LiveError) : LiveStreamError() {
        override fun toString(): String {
            return "RestartStreamError[" +
                    when (liveError) {
                        is LiveError.CodedError -> liveError.fallbackMessage ?: liveError.userCode
                        is LiveError.MessageError -> liveError.message
                    } +
                    ']'
        }
    }

    object NoSupportedStream : LiveStreamError() {
        override fun toString(): String {
            return "NoSupportedStream"
        }
    }

    object NoOffer : LiveStreamError() {
        override fun toString(): String {
            return "NoOffer"
        }
    }

    object UnknownError : LiveStreamError() {
        override fun toString(): String {
            return "UnknownError"
        }
    }
}
