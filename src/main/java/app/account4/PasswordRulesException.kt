/*
 * A request-outcome error that carries one of ten fixed error kinds and a message, which it also
 * passes up to RequestOutcome as its message.
 */
package app.account4

import network3.RequestOutcome

class PasswordRulesException(
    val type: ErrorType,
    cause: Throwable?,
    val errorMessage: String
) : RequestOutcome(
    error = cause,
    message = errorMessage
) {

    /**
     * Always returns an empty string, whatever type or message the instance holds.
     */
    override fun toString(): String {
        return ""
    }

    sealed class ErrorType {
        object First : ErrorType()
        object Second : ErrorType()
        object Third : ErrorType()
        object Fourth : ErrorType()
        object Fifth : ErrorType()
        object Sixth : ErrorType()
        object Seventh : ErrorType()
        object Eighth : ErrorType()
        object Ninth : ErrorType()
        object Tenth : ErrorType()
    }

}
