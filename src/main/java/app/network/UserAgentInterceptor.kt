/*
 * Sets a fixed User-Agent header on every request passing through OkHttp, replacing any existing
 * value, then continues the chain.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val modifiedRequest = originalRequest.newBuilder()
            .header("User-Agent", "ExampleWebkitLauncher")
            .build()
        return chain.proceed(modifiedRequest)
    }
}
