/*
 * Resolves the localized generic error string for the given context.
 */
package common

import android.content.Context
import app.R

/**
 * The generic error text the account screens show when a failure has no message of its own.
 */
object ErrorMessages {
    fun getMessage(context: Context): String = context.getString(R.string.error_generic_message)
}
