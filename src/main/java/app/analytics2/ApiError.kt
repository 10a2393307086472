/*
 * Adapts a plain message to HttpErrorPolicy and reports that message as the error value.
 */
package app.analytics2

import app.error.HttpErrorPolicy

data class ApiError(private val message: String) : HttpErrorPolicy{
    /**
     * True for every message.
     */
    override fun includeHttpError(): Boolean {
        return true
    }

    override fun toErrorValue(): String {
        return message
    }

    override fun toString(): String {
        return "OneplusXError(message=$message)"
    }
}
