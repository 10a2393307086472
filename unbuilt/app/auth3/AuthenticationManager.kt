package app.auth3

import app.auth.CasAuthContext
import app.auth.ChannelCategory
import app.auth.ContentSource
import config.StaticConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class AuthenticationManager(
        private val authenticationConfig: CasAuthContext,
        private val authenticationCallback: ContentSource,
) {

    /**
     * API to access to end point to authenticate a user.
     */
    private val authApi: AuthApi by lazy { performLogin() }

    /** Retrofit client used to create the authentication API. */
    private val retrofitClient: Retrofit by lazy { createApi() }

    /**
     * Resolving authApi forces retrofitClient, so the URL is read on first API use, not at
     * construction.
     */
    private fun performLogin(): AuthApi {
        return retrofitClient.create(AuthApi::class.java)
    }

    /**
     * Create new Retrofit client based on [authenticationConfig] info.
     *
     * @return The Retrofit client.
     */
    private fun createApi(): Retrofit {
        // The base URL is chosen by channel category; OTHER uses its own URL when it is non-empty,
        // else the same value as DEFAULT.
        val url = when (authenticationConfig.casAuthConfig.category()) {
            ChannelCategory.DEFAULT -> StaticConfig.getStatic(4)
            ChannelCategory.RBP -> StaticConfig.getStatic(5)
            ChannelCategory.OTHER -> {
                authenticationConfig.otherEndPointUrl?.takeIf { it.isNotEmpty() } ?: StaticConfig.getStatic(4)
            }
        }!!

        // A client builder from the callback source is preferred; the other builder is used when
        // the source is null.
        val httpBuilder = authenticationCallback.source?.newBuilder() ?: OkHttpClient.Builder()

        // The Retrofit client is built once through the lazy property and then reused by authApi.
        return Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(com.google.gson.GsonBuilder().create()))
                .client(httpBuilder.build())
                .build()
    }

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(AuthenticationManager::class.java)
    }
}
