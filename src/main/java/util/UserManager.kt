/*
 * Interceptor that delegates to a User-Agent interceptor built once at construction, so the device
 * and version values stay fixed for its lifetime.
 */
package util

import android.content.Context
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import app.cache.UserAgentInterceptor

/**
 * Interceptor that names the app on every request: the User-Agent is built from [name], the app's
 * version and the device's Android version and model.
 */
class UserManager(context: Context, name: String) : Interceptor {

    private val userAgent = UserAgentInterceptor(
        "$name/${versionName(context)} (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
    )

    override fun intercept(chain: Interceptor.Chain): Response = userAgent.intercept(chain)

    private companion object {
        // A lookup failure or a null versionName gives an empty version, which produces a header
        // like "name/ (Android <release>; <model>)".
        fun versionName(context: Context): String =
            runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: ""
    }
}
