package app.auth

import android.content.Context

/**
 * Holds the inputs for one CAS authentication; the ticket is absent unless the caller passes one.
 */
class CasAuthContext(
    val context: Context,
    val casAuthConfig: CasAuthConfig,
    val ticket: String? = null
)
