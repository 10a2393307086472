/*
 * Coroutine block that fetches a CAS token for the credentials and records a Success or Failure
 * status for the login. Only on success does it put the token string into the shared holder, so
 * the caller can read it after the block ends.
 */
package app.auth2

import app.auth4.AccountCredentials
import app.auth4.AuthComponents
import app.store.entity.SyncOutcome
import app.store.entity.TokenKind
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

private class CasTokenUpdater(
    private val components: AuthComponents,
    private val credentials: AccountCredentials,
    private val authSync: AuthSync,
    private val login: String,
    private val tokenHolder: Ref.ObjectRef<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val casToken = components.tokenManager.fetchToken(credentials)
            authSync.recordTokenStatus(login, TokenKind.CasToken, lastSyncAt = null, status = SyncOutcome.Success)
            tokenHolder.element = casToken.token
        } catch (error: Exception) {
            authSync.recordTokenStatus(login, TokenKind.CasToken, lastSyncAt = null, status = SyncOutcome.Failure)
            // On failure the status is recorded first and the error is then rethrown, so the
            // caller still sees it and the holder keeps its previous value.
            throw error
        }
    }
}
