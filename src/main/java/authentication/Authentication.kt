/*
 * Builds the single Authentication from a CAS context and an auth callback, and hands the same
 * context to the DalreraAuthentication library. Both setters must be called before init, or init
 * fails. init stores the new object in the companion's instance, then gives the library a
 * ContentSource whose connection is the callback's OkHttp client.
 */
package authentication

import app.auth.CasAuthContext
import app.auth.ContentSource
import app.report.callback.ReportCallback
import auth.AuthCallback
import auth2.DalreraAuthentication
import okhttp3.OkHttpClient

/** The authentication service, started once by the application with its CAS context and callback. */
class Authentication private constructor(val context: CasAuthContext, val callback: AuthCallback) {

    class Builder {
        private var context: CasAuthContext? = null
        private var callback: AuthCallback? = null

        fun context(context: CasAuthContext) = apply { this.context = context }

        fun callback(callback: AuthCallback) = apply { this.callback = callback }

        /** Also starts the authentication library (CAS and account-security clients) with the same context. */
        fun init() {
            // checkNotNull throws IllegalStateException with the given message when a setter was
            // skipped, before anything is stored or built.
            val authentication = Authentication(
                checkNotNull(context) { "CasAuthContext should be set" },
                checkNotNull(callback) { "AuthCallback should be set" }
            )
            instance = authentication
            DalreraAuthentication.newBuilder().setConfig(authentication.context).setCallback(object : ContentSource {
                override fun getSource() = object : ReportCallback {}
                // The client is fetched from the callback on every getConnection call rather than
                // captured once at init.
                override fun getConnection(): OkHttpClient = authentication.callback.getHttpClient()
            }).build()
        }
    }

    companion object {
        @Volatile
        private var instance: Authentication? = null

        @JvmStatic
        fun builder() = Builder()
    }
}
