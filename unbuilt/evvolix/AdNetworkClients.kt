/*
 * Builds the ad network HTTP stack on first use: an OkHttp client with 10-second timeouts, then a
 * Retrofit instance on top of it whose base URL follows config.maagicEndPointMode.
 */
package evvolix

import android.content.Context
import app.playback2.EncryptedStrings
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit

class AdNetworkClients(private val context: Context, private val config: AdLoaderConfig, private val callback: AdLoaderCallback) {
    /**
     * These holders capture this, so nothing is built during construction; resolving the Retrofit
     * holder also resolves the client holder.
     */
    private val clientProvider = lazy { buildHttpClient() }
    private val retrofitProvider = lazy { buildRetrofit(this) }
    private val apiProvider = lazy { fetchAdService(this) }

    private interface AdService
    private val retrofit: Retrofit
        get() = retrofitProvider.value
    private val httpClient: okhttp3.OkHttpClient
        get() = clientProvider.value
    /**
     * Read once, when Retrofit is first built, so a later mode change does not reach it.
     */
    private val baseUrl: String
        get() = when (config.maagicEndPointMode) {
            MaagicEndPointMode.PREPROD -> EncryptedStrings.INSTANCE.getString(7)
            MaagicEndPointMode.PROD -> EncryptedStrings.INSTANCE.getString(6)
            MaagicEndPointMode.LEGACY_PROD -> EncryptedStrings.INSTANCE.getString(5)
        }

    private fun fetchAdService(client: AdNetworkClients): AdService? {
        client.retrofit.create(AdService::class.java)
        return null
    }

    /**
     * Retrofit's baseUrl throws on a string that is not an HTTP or HTTPS URL, and that error
     * surfaces on first access to the Retrofit holder.
     */
    private fun buildRetrofit(client: AdNetworkClients): Retrofit {
        return Retrofit.Builder().baseUrl(client.baseUrl)
            .client(client.httpClient)
            .build()
    }


    companion object {
        private val LOG: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(AdNetworkClients::class.java)

        /**
         * Kept in the companion because it needs no instance state.
         */
        private fun buildHttpClient(): okhttp3.OkHttpClient {
            return okhttp3.OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build()
        }
    }

}
