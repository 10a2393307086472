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
     * Always prints an empty string, whatever the type, cause or message.
     */
    override fun toString(): String {
        return ""
    }

    /**
     * Each object is a singleton, so types can be compared by identity in a when.
     */
    sealed class ErrorType {
        object SessionExpired : ErrorType()
        object NotAuthenticated : ErrorType()
        object InvalidToken : ErrorType()
        object TokenExpired : ErrorType()
        object Unauthorized : ErrorType()
        object Unknown : ErrorType()
        object Purchase : ErrorType()
        object Server : ErrorType()
        object AccountSuspended : ErrorType()
        object AccountBlocked : ErrorType()
    }

}
