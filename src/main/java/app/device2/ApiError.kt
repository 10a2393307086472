package app.device2

import app.error.HttpErrorPolicy

/**
 * Every subtype reports includeHttpError as true, so HTTP error details are always included.
 */
sealed class ApiError : HttpErrorPolicy {
    override fun includeHttpError(): Boolean {
        return true
    }

    /**
     * [ApiError] identified by a simple message
     *
     * @property message error message identifying this error
     */
    data class Message(private val message: String) : ApiError() {
        override fun toErrorValue(): String {
            // An empty message falls back to "GenericError". toString returns the same value.
            return if (message.isNotEmpty()) message else "GenericError"
        }

        override fun toString(): String {
            return if (message.isNotEmpty()) message else "GenericError"
        }
    }

    /**
     * [ApiError] with a code identifying the error
     *
     * @property internalCode technical internal code
     * @property userMessage friendly message to describe the error to the user
     * @property userCode friendly code to describe the error to the user
     */
    data class Coded(private val internalCode: String, private val userMessage: String, private val userCode: String) : ApiError() {
        override fun toErrorValue(): String {
            // Prefers internalCode and falls back to userMessage only when it is empty. userCode
            // is never part of this value.
            return if (internalCode.isNotEmpty()) internalCode else userMessage
        }

        override fun toString(): String {
            return if (internalCode.isNotEmpty()) internalCode else userMessage
        }
    }
}
