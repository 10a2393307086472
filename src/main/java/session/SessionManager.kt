package session

import android.content.Context

/** Knows whether the account is ready for the session. */
class SessionManager private constructor() {
    @Volatile
    var isAccountReady = false
        private set

    fun onAccountReady(context: Context) {
        isAccountReady = true
    }

    companion object {
        private val instance = SessionManager()

        @JvmStatic
        fun getInstance(): SessionManager = instance
    }
}
