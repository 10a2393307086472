/*
 * Lists the account errors as a sealed type implementing HttpErrorPolicy, so a when over it can
 * cover every case. Each case turns itself into a string through toErrorValue. UserNotFound gives
 * a fixed name, and GenericError gives its message or a fallback name. The other cases give their
 * numeric id as decimal text. includeHttpError is defined once on the base, so every case shares
 * its answer.
 */
package app.account4

import app.error.HttpErrorPolicy

sealed class NextTvError : HttpErrorPolicy {

    /**
     * Has no data, so a single shared instance serves every use, and its value is a fixed name.
     */
    object UserNotFound : NextTvError() {

        override fun toErrorValue(): String {
            return "UserNotFound"
        }
    }

    data class GenericError(val message: String) : NextTvError() {

        // An empty message falls back to the error's type name
        override fun toErrorValue(): String {
            return if (message.isEmpty()) "GenericError" else message
        }
    }

    /**
     * This case and those below hold only a numeric id and report it as decimal text, so messageId
     * 42 gives "42". The string alone does not tell which case produced it.
     */
    data class InvalidEmailFormat(val messageId: Int) : NextTvError() {

        override fun toErrorValue(): String {
            return messageId.toString()
        }
    }

    data class InvalidPasswordFormat(val messageId: Int) : NextTvError() {

        override fun toErrorValue(): String {
            return messageId.toString()
        }
    }

    data class InvalidDateOfBirth(val messageId: Int): NextTvError() {

        override fun toErrorValue(): String {
            return messageId.toString()
        }
    }

    data class InvalidZipCode(val messageId: Int) : NextTvError() {

        override fun toErrorValue(): String {
            return messageId.toString()
        }
    }

    data class InvalidCivility(val messageId: Int) : NextTvError() {

        override fun toErrorValue(): String {
            return messageId.toString()
        }
    }

    data class InvalidToken(val messageId: Int) : NextTvError() {

        override fun toErrorValue(): String {
            return messageId.toString()
        }
    }

    data class UserIsAlreadyNext(val messageId: Int) : NextTvError() {

        override fun toErrorValue(): String {
            return messageId.toString()
        }
    }

    data class LegalAge(val messageId: Int) : NextTvError() {

        override fun toErrorValue(): String {
            return messageId.toString()
        }
    }

    data class UnknownError(val messageId: Int) : NextTvError() {

        override fun toErrorValue(): String {
            return messageId.toString()
        }
    }

    /**
     * No case overrides this, so every error returns true.
     */
    override fun includeHttpError(): Boolean {
        return true
    }
}
