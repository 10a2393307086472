package app.account4

import network3.RequestOutcome

class PasswordRulesException(
    final override val type: ErrorType,
    cause: Throwable?,
    message: String?
) : RequestOutcome(
    type = type,
    cause = cause,
    message = message
) {

    /**
     * Always prints an empty string, whatever the type, cause or message.
     */
    override fun toString(): String {
        return ""
    }

    /**
     * Each object is a singleton, so types can be compared by identity in a when.
     */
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
