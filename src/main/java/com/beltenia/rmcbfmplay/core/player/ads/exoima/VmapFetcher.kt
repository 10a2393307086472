/*
 * Fetches a URL's body as text on the IO dispatcher with OkHttp and wraps the outcome in a
 * DataResult. A 2xx response gives the text, and any other status gives an HTTP error carrying the
 * code. An I/O failure gives a network error, and a URL that OkHttp cannot parse gives an app
 * error.
 */
package com.beltenia.rmcbfmplay.core.player.ads.exoima

import android.content.Context
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/** Downloads the VMAP document of one video asset's ad request. */
class VmapFetcher(
    private val context: Context,
    private val serverUrl: String,
    private val provider: ExoImaProvider
) {
    private val client = OkHttpClient()

    /** The body of [url]; an HTTP error or a failed call gives a Failure. */
    suspend fun fetch(url: String): DataResult<String> = withContext(Dispatchers.IO) {
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) DataResult.Success(response.body?.string().orEmpty())
                else DataResult.Failure(DataError.HttpError(response.code))
            }
        } catch (e: IOException) {
            DataResult.Failure(DataError.NetworkError(e))
        } catch (e: IllegalArgumentException) {
            DataResult.Failure(DataError.AppError("bad_url", e))
        }
    }
}
