/*
 * Subclasses decide how the clients for authenticated and anonymous calls differ.
 */
package accountrepo

import okhttp3.OkHttpClient

/** Makes the HTTP clients the account repository calls with. */
abstract class HttpClientFactory {
    abstract fun create(authenticated: Boolean): OkHttpClient
}
