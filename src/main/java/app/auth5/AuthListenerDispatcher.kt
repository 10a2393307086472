/*
 * Relays token and account events to two separate listener lists, one per event family. Each
 * listener is held through a SoftReference, so the garbage collector may reclaim any listener that
 * nothing else still holds. Every notify method walks its list in order and skips references that
 * have already been cleared. It also swallows any Throwable a listener throws, so later listeners
 * still get the event. Token events go only to loginListeners, and account events go only to
 * accountListeners.
 */
package app.auth5

import org.slf4j.LoggerFactory
import accounts.AccountStore
import accounts.TokenService
import java.lang.ref.SoftReference

/**
 * Fans out auth events to registered listeners held through [SoftReference]s.
 */
class AuthListenerDispatcher : TokenService.Listener, AccountStore.Listener {

    companion object {
        private val logger = LoggerFactory.getLogger(AuthListenerDispatcher::class.java)
    }

    /**
     * A cleared reference is skipped at dispatch time but stays in the list.
     */
    private val accountListeners = ArrayList<SoftReference<AccountStore.Listener>>()
    private val loginListeners = ArrayList<SoftReference<TokenService.Listener>>()

    // ── TokenService.Listener ────────────────────────────────────────────────

    override fun notifyError(login: String, exception: Exception) {
        loginListeners.forEach { ref ->
            ref.get()?.let {
                // Catching Throwable stops one failing listener from blocking delivery to the
                // rest, and the failure is dropped without logging.
                try { it.notifyError(login, exception) } catch (ignored: Throwable) {}
            }
        }
    }

    override fun notifyLogin(login: String) {
        loginListeners.forEach { ref ->
            ref.get()?.let {
                try { it.notifyLogin(login) } catch (ignored: Throwable) {}
            }
        }
    }

    override fun notifyTokenChanged(login: String, token: String) {
        loginListeners.forEach { ref ->
            ref.get()?.let {
                try { it.notifyTokenChanged(login, token) } catch (ignored: Throwable) {}
            }
        }
    }

    // ── AccountStore.Listener ────────────────────────────────────────────────

    override fun notifyAccountAdded(accountType: String, login: String) {
        accountListeners.forEach { ref ->
            ref.get()?.let {
                try { it.notifyAccountAdded(accountType, login) } catch (ignored: Throwable) {}
            }
        }
    }

    override fun notifyAccountRemoved(accountType: String, login: String) {
        accountListeners.forEach { ref ->
            ref.get()?.let {
                try { it.notifyAccountRemoved(accountType, login) } catch (ignored: Throwable) {}
            }
        }
    }
}
