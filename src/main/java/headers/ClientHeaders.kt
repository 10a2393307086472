/*
 * The header value is the configured wsIdAppName; the context is not read.
 */
package headers

import android.content.Context
import app.auth.CasAuthConfig

/** The value naming this client to the account security services (their API consumer header). */
object ClientHeaders {
    fun headerValue(context: Context, config: CasAuthConfig): String = config.wsIdAppName
}
