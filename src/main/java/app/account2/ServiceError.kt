/*
 * Models service failures as either a plain message or a detailed error; both ask for the HTTP
 * error to be included and report their string form as the error value.
 */
package app.account2

import app.error.HttpErrorPolicy

sealed class ServiceError : HttpErrorPolicy {

    override fun includeHttpError() = true

    data class MessageError(val message: String) : ServiceError() {
        /**
         * An empty message is reported as "GenericError".
         */
        override fun toString(): String = message.ifEmpty { "GenericError" }

        override fun toErrorValue(): String = toString()
    }

    data class DetailedError(
        val internalCode: String,
        val userMessage: String,
        val userCode: String,
        val appExceptionId: String
    ) : ServiceError() {
        /**
         * An empty appExceptionId falls back to userMessage.
         */
        override fun toString(): String = appExceptionId.ifEmpty { userMessage }

        override fun toErrorValue(): String = toString()
    }
}
