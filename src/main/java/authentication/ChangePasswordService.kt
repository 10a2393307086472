/*
 * Changes a user's password by acting as a QueryHandler. execute switches to Dispatchers.Default
 * and reads a header value from the configuration. It passes that value and the password fields to
 * a lazily built ChangePasswordWsProvider, and returns the provider's result unchanged. Only on
 * success does it also notify the callback's rules.
 */
package authentication

import app.auth.CasAuthContext
import app.auth.QueryHandler
import app.auth.RuleSource
import com.dalrera.android.services.authent.ws.asc.ChangePasswordWsProvider
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import headers.ClientHeaders

class ChangePasswordService(
    private val authenticationConfig: CasAuthContext,
    private val changePasswordCallback: RuleSource,
) : QueryHandler {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ChangePasswordService::class.java)
    }

    /**
     * Created on the first execute call and reused by every later call.
     */
    private val provider by lazy {
        ChangePasswordWsProvider(authenticationConfig, changePasswordCallback)
    }

    override suspend fun execute(
        appName: String,
        currentPassword: String,
        newPassword: String,
        newPasswordConfirmation: String,
        sso: String
    ): DataResult<Unit> {
        return withContext(Dispatchers.Default) {
            // The ticket is computed again on each call, so every request uses what the context
            // and auth configuration give at that moment.
            val ticket = ClientHeaders.headerValue(authenticationConfig.context, authenticationConfig.casAuthConfig)

            val result = provider.changePassword(
                appName,
                currentPassword,
                newPassword,
                newPasswordConfirmation,
                ticket
            )

            // A failed result skips the notification, and so does a null rules object. On success
            // the listener receives the sso value, the old password and newPasswordConfirmation.
            if (result is DataResult.Success) {
                changePasswordCallback.rules?.notifyChanged(sso, currentPassword, newPasswordConfirmation)
            }

            result
        }
    }
}
