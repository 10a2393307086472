/*
 * EpgRepository wraps the EpgApi calls. It builds its OkHttp client, Retrofit instance and API
 * proxy lazily on first use. Each call goes through WsRequests.executeWsCall with a trace name and
 * the AuthService callback, which returns a DataResult.
 */
package app.epg

import app.live.AuthService
import app.error.ServiceCallTrace
import app.live.session.LiveDataServiceConfig
import app.wsclient.UserAgentInterceptor
import app.wsclient.WsRequests
import com.dalrera.android.tv.live.ws.epg.model.EpgVersionWsModel
import org.slf4j.LoggerFactory
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import retrofit2.Retrofit

/**
 * Retrofit call to fetch EPG data
 *
 */
internal class EpgRepository(private val config: LiveDataServiceConfig, private val callback: AuthService) {

    /**
     * Within this class baseUrl only prefixes the call trace names, while requests go to
     * config.endpointCdn.
     */
    val baseUrl: String = WsRequests.buildServiceName("cdn", config.endpointCdn)

    private val okHttpClient: OkHttpClient by lazy {

        // Starts from the callback's client without basic auth and adds the user-agent interceptor
        // on a new builder, so the callback's own client is left unchanged.
        val builder = callback.getOkHttpClient(withBasicAuth = false)
                .newBuilder()
                .addInterceptor(UserAgentInterceptor(config.wsUserAgent))

        builder.build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(config.endpointCdn)
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build()
    }

    private val epgApi: EpgApi by lazy {
        retrofit.create(EpgApi::class.java)
    }

    suspend fun fetchEpgZip(fileUrl: String): DataResult<ResponseBody> {
        return WsRequests.executeWsCall(ServiceCallTrace("${baseUrl}_epg_zip"), {
            // Because the parameter is marked @Url, fileUrl can be a full address that replaces
            // endpointCdn, or a relative path resolved against it.
            epgApi.downloadFile(fileUrl)
        }, callback)
    }

    suspend fun fetchEpgVersionV1(): DataResult<EpgVersionWsModel> {
        return WsRequests.executeWsCall(ServiceCallTrace("${baseUrl}_epg_version_v1"), {
            epgApi.fetchEpgVersion(WsRequests.buildParams(config, callback, false, true))
        }, callback)
    }

    companion object {
        // Logs
        private val log = LoggerFactory.getLogger(EpgRepository::class.java)
    }
}
