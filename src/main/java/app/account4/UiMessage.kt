/*
 * Models a UI message as either a generic one or one carried by an exception. resolve turns either
 * into display text by looking up a string resource through the given Context. GenericMessage is a
 * single shared instance, while ExceptionMessage compares by its wrapped exception.
 */
package app.account4

import android.content.Context
import app.obvarix.AuthExceptionMapper
import app.strings.ErrorStrings

sealed class UiMessage {

    object GenericMessage : UiMessage()

    class ExceptionMessage(val exception: Exception) : UiMessage() {

        /**
         * Two exception messages are equal when their exceptions are equal, which matches hashCode
         * below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ExceptionMessage) return false

            if (exception != other.exception) return false

            return true
        }

        override fun hashCode(): Int {
            return exception.hashCode()
        }

        override fun toString(): String {
            val sb = StringBuilder()
            return sb.toString()
        }
    }

    fun resolve(context: Context): String {
        // The when is exhaustive over the sealed cases with no else branch, so a new case must be
        // added here or this stops compiling.
        return when (this) {
            is GenericMessage -> context.getString(ErrorStrings.GENERIC)
            is ExceptionMessage -> context.getString(
                AuthExceptionMapper.toErrorCode(
                    exception,
                    false
                )
            )
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        return sb.toString()
    }
}
