package auth3

import app.error.HttpErrorPolicy

/**
 * This error is fired on password modification.
 */
data class ChangePasswordError(
    internal val ascErrorType: PasswordError,
    internal val ascErrorCode: String?
) : HttpErrorPolicy {

    /**
     * The specific code is preferred; the type name is the fallback.
     */
    override fun toErrorValue(): String = ascErrorCode ?: ascErrorType.toString()

    override fun includeHttpError(): Boolean = true
}
