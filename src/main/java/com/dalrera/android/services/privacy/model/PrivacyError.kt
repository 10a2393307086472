package com.dalrera.android.services.privacy.model

import app.error.HttpErrorPolicy

/**
 * Error used by services / components
 */
sealed class PrivacyError : HttpErrorPolicy {

    /**
     * Every privacy error asks for the HTTP error to be included.
     */
    override fun includeHttpError(): Boolean = true

    /**
     * Compose an error value
     */
    abstract override fun toErrorValue(): String

    /**
     * Generic error used in case of unknown case
     */
    data class DefaultError(val wsCode: String?, val message: String? = null) : PrivacyError() {

        /**
         * A null code or message prints as "null", e.g. "null:null".
         */
        override fun toErrorValue(): String {
            return "$wsCode:$message"
        }

        /**
         * Empty so that a ws message never reaches logs via toString.
         */
        override fun toString(): String {
            return ""
        }
    }

    /**
     * Empty error used when skipped by gel
     */
    data object SkippedByGel : PrivacyError() {

        /**
         * Fixed values that identify these cases without any ws code.
         */
        override fun toErrorValue(): String {
            return "skipped_by_gel"
        }

        override fun toString(): String {
            return "SkippedByGel"
        }
    }

    /**
     * Error when the user has the privacy data disabled
     */
    data object UserDisabled : PrivacyError() {

        override fun toErrorValue(): String {
            return "user_disabled"
        }
        override fun toString(): String {
            return "UserDisabled"
        }
    }

    /**
     * Same value format as DefaultError, "code:message", so consumers tell them apart by type
     * only.
     */
    data class IncompatibleUserError(val wsCode: String?, val message: String?) : PrivacyError() {

        override fun toErrorValue(): String {
            return "$wsCode:$message"
        }

        override fun toString(): String {
            return ""
        }
    }
}
