/*
 * Declares the Retrofit endpoints that download an EPG file from a given URL and fetch the EPG
 * version with query parameters.
 */
package app.epg

import com.dalrera.android.tv.live.ws.epg.model.EpgVersionWsModel
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

internal interface EpgApi {
	@GET
	suspend fun downloadFile(@retrofit2.http.Url fileUrl: String): Response<ResponseBody>

	@GET("mobile/v1/epg/version")
	suspend fun fetchEpgVersion(@QueryMap params: Map<String, String?>): Response<EpgVersionWsModel>
}
