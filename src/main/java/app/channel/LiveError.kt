/*
 * Describes live-channel failures as two sealed cases whose error text feeds HttpErrorPolicy; both
 * always ask to include the HTTP error.
 */
package app.channel

import app.error.HttpErrorPolicy

sealed class LiveError : HttpErrorPolicy {
    data class MessageError(
        val message: String,
    ) : LiveError() {
        override fun toErrorValue(): String = message.ifEmpty { "GenericError" }
        override fun toString(): String = message.ifEmpty { "GenericError" }
    }

    data class CodedError(
        val internalCode: String,
        val fallbackMessage: String?,
        val userCode: String,
        val appExceptionId: String,
    ) : LiveError() {
        /**
         * An empty appExceptionId falls back to fallbackMessage, or to an empty string when that
         * is null.
         */
        override fun toErrorValue(): String = appExceptionId.ifEmpty { fallbackMessage.orEmpty() }
        override fun toString(): String = appExceptionId.ifEmpty { fallbackMessage.orEmpty() }
    }

    override fun includeHttpError(): Boolean = true
}
