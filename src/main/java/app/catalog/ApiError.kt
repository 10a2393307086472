/*
 * Models API failures as a closed set of error kinds, each reducing to one string through
 * toErrorValue, which toString also returns, so printing an error gives the same text the policy
 * exposes. Equality for the class-based kinds compares their constructor fields, and some of those
 * fields never reach the error value. That means two errors can print identically and still
 * compare unequal. The single object kind relies on identity.
 */
package app.catalog

import app.error.HttpErrorPolicy

sealed class ApiError: HttpErrorPolicy {

    /**
     * Defined only on the sealed base and overridden by no subtype, so every ApiError answers
     * true.
     */
    override fun includeHttpError(): Boolean {
        return true
    }

    class MessageError(private val message: String): ApiError() {
        override fun toErrorValue(): String {
            // An empty message falls back to the fixed text GenericError. For example,
            // MessageError("") yields GenericError, while MessageError("Timeout") yields Timeout.
            return message.ifEmpty { "GenericError" }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MessageError) return false
            if (message != other.message) return false
            return true
        }

        override fun hashCode(): Int {
            return message.hashCode()
        }

        override fun toString(): String {
            return toErrorValue()
        }


    }

    /**
     * The error value is a fixed tag, and userMessage takes part only in equals and hashCode. Two
     * instances with different messages therefore print the same but compare unequal.
     */
    class MaxDeviceError(private val userMessage: String): ApiError() {
         override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MaxDeviceError) return false
            if (userMessage != other.userMessage) return false

            return true
        }

        override fun hashCode(): Int {
            return userMessage.hashCode()
        }

        override fun toErrorValue(): String {
            return "MaxDeviceError"
        }

        override fun toString(): String {
            return toErrorValue()
        }
    }

    /**
     * Like MaxDeviceError, it has a constant error value and compares only by userMessage.
     */
    class InvalidPromotionError(private val userMessage: String): ApiError() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InvalidPromotionError) return false
            if (userMessage != other.userMessage) return false
            return true
        }

        override fun hashCode(): Int {
            return userMessage.hashCode()
        }

        override fun toErrorValue(): String {
            return "InvalidPromotion"
        }

        override fun toString(): String {
            return toErrorValue()
        }
    }
    /**
     * A singleton, so the identity-based equals and hashCode inherited from Any are enough to
     * compare it.
     */
    object AbortNoUserError: ApiError(){
        override fun toErrorValue(): String {
            return "abort_no_user"
        }
        override fun toString(): String {
            return toErrorValue()
        }
    }

    /**
     * All four strings take part in equals and hashCode, but only appExceptionId and userMessage
     * can appear in the error value.
     */
    class CodedError(private val internalCode: String,
                     private val userMessage: String,
                     private val userCode: String,
                     private val appExceptionId: String): ApiError() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CodedError) return false

            if (internalCode != other.internalCode) return false
            if (userMessage != other.userMessage) return false
            if (userCode != other.userCode) return false
            if (appExceptionId != other.appExceptionId) return false
            return true
        }

        override fun hashCode(): Int {
            // Combines the fields with the usual multiply-by-31 step, in the same order equals
            // checks them, so equal errors hash alike.
            var result = internalCode.hashCode()
            result = 31 * result + userMessage.hashCode()
            result = 31 * result + userCode.hashCode()
            result = 31 * result + appExceptionId.hashCode()
            return result
        }

        override fun toErrorValue(): String {
            // A non-empty appExceptionId wins, and otherwise userMessage is used. For example,
            // ("E1", "Denied", "U1", "") yields Denied, while an appExceptionId of X9 yields X9.
            return appExceptionId.ifEmpty { userMessage }
        }

        override fun toString(): String {
            return toErrorValue()
        }

    }
}
