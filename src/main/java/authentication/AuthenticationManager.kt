/*
 * Holds the authentication configuration and callback, and builds an AuthRemoteSource from the two
 * the first time provider is read.
 */
package authentication

import app.auth.CasAuthContext
import app.auth.ContentSource
import kotlinx.coroutines.Dispatchers

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.coroutines.CoroutineContext

class AuthenticationManager (
    private val authenticationConfig: CasAuthContext,
    private val authenticationCallback: ContentSource,
    private val coroutineContext: CoroutineContext = Dispatchers.Default
) {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(AuthenticationManager::class.java)
    }

    /**
     * The lazy delegate builds the source once, on first read. Later reads get that same instance.
     */
    private val provider by lazy {
        AuthRemoteSource(authenticationConfig, authenticationCallback)
    }
}
