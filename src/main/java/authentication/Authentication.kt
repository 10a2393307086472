package authentication

import app.auth.CasAuthContext
import auth.AuthCallback

/** The authentication service, started once by the application with its CAS context and callback. */
class Authentication private constructor(val context: CasAuthContext, val callback: AuthCallback) {

    class Builder {
        private var context: CasAuthContext? = null
        private var callback: AuthCallback? = null

        fun context(context: CasAuthContext) = apply { this.context = context }

        fun callback(callback: AuthCallback) = apply { this.callback = callback }

        fun init() {
            instance = Authentication(
                checkNotNull(context) { "CasAuthContext should be set" },
                checkNotNull(callback) { "AuthCallback should be set" }
            )
        }
    }

    companion object {
        @Volatile
        private var instance: Authentication? = null

        @JvmStatic
        fun builder() = Builder()
    }
}
