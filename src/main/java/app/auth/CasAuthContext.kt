package app.auth

import android.content.Context

/**
 * Holds the inputs for one CAS authentication; the base URL of the OTHER endpoint mode is absent unless the caller
 * passes one.
 */
class CasAuthContext(
    val context: Context,
    val casAuthConfig: CasAuthConfig,
    val otherEndPointUrl: String? = null
)
