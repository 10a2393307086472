/*
 * Reads error_server afresh on each call, in the context's current locale.
 */
package analytics

import android.content.Context
import res.R

/**
 * The text shown for a server-side error.
 */
object ErrorMessageProvider {
    fun getMessage(context: Context): String = context.getString(R.string.error_server)
}
