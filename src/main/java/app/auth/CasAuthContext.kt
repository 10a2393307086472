package app.auth

import android.content.Context

/**
 * Holds the inputs for one CAS authentication; the ticket is absent unless the caller passes one.
 */
class CasAuthContext(
    private val context: Context,
    private val casAuthConfig: CasAuthConfig,
    private val ticket: String? = null
) {
    fun getContext() = context
    fun getCasAuthConfig() = casAuthConfig
    fun getTicket() = ticket
}
