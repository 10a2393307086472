/*
 * Sends VOD and live audience reports over HTTP, and each kind has its own enable flag in the
 * config. Each report method asks ParamsBuilder for the request parameters. It then picks one of
 * two AppsApi endpoints using the matching Nodh flag. Any non-success response or IOException goes
 * to callback.handleError, tagged with that method's ReportType. Both methods share one HTTP
 * client, Retrofit instance and API proxy, and the Retrofit instance and proxy are created lazily
 * on first use.
 */
package app.audience

import org.slf4j.LoggerFactory
import java.io.IOException
import dataservice.AuthentCallback
import dataservice.KafkaBrokerDataService
import dataservice.Network
import dataservice.Platform
import dataservice.Region
import dataservice.ReportType
import dataservice.StreamKind
import retrofit2.Response
import retrofit2.Retrofit
import app.network.AppsApi
import app.network.UserAgentInterceptor

class AudienceReporter(
    private val config: KafkaBrokerDataServiceConfig,
    private val authentCallback: AuthentCallback,
    private val callback: SyncService,
) : KafkaBrokerDataService {

    companion object {

        private val LOG = LoggerFactory.getLogger(AudienceReporter::class.java)
    }

    /**
     * Built from the client returned by observeConnectivity(false), with UserAgentInterceptor
     * added; this runs at construction, so that call happens when the reporter is created.
     */
    private val client = callback
        .observeConnectivity(false)
        .newBuilder()
        .addInterceptor(UserAgentInterceptor())
        .build()

    /**
     * Lazy, so an endpoint that Retrofit rejects as a base URL (for example one not ending in a
     * slash) throws on the first report call rather than in the constructor.
     */
    private val retrofit: Retrofit by lazy { createRetrofit() }

    private val api: AppsApi by lazy { createApi() }

    private fun createApi() = retrofit.create(AppsApi::class.java)

    private fun createRetrofit(): Retrofit {
        val builder = Retrofit.Builder()
            .baseUrl(config.endpoint)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .client(client)
        return builder.build()
    }

    // Uses the error body as the message when there is one, else the HTTP code.
    private suspend fun reportFailure(type: ReportType, response: Response<*>) {
        // If reading the body throws IOException, that exception itself is reported in place of a
        // body message; the HTTP code is passed either way.
        val e = response.errorBody()?.let {
            try {
                Exception(it.string())
            } catch (e: IOException) {
                e
            }
        } ?: Exception("Code=${response.code()}")
        callback.handleError(type, e, response.code())
    }

    override suspend fun reportVodAudience(
        sessionId: String,
        userId: String,
        assetId: String,
        contentId: String,
        startTime: Long?,
        endTime: Long?,
        platform: Platform,
        region: Region,
        network: Network,
        streamKind: StreamKind,
        quality: Int?,
        title: String,
        genre: String,
        channel: String,
        position: Int?,
        resetOnSuccess: Boolean,
    ) {
        // Returns before the parameters are built, so a disabled report does no work and calls
        // nothing on callback.
        if (!config.vodAudienceEnabled) return
        val params = ParamsBuilder.buildEventParams(
            config = config,
            authentCallback = authentCallback,
            callback = callback,
            sessionId = sessionId,
            userId = userId,
            assetId = assetId,
            contentId = contentId,
            startTime = startTime,
            endTime = endTime,
            platform = platform,
            region = region,
            network = network,
            streamKind = streamKind,
            quality = quality,
            title = title,
            genre = genre,
            channel = channel,
            position = position
        )
        try {
            // vodAudienceNodh true selects fetchAudNoDh and false selects fetchAudApps; both take
            // the same params.
            val response = if (config.vodAudienceNodh) {
                api.fetchAudNoDh(params)
            } else {
                api.fetchAudApps(params)
            }
            if (response.isSuccessful) {
                // callback.reset runs only after a 2xx response with resetOnSuccess set; failures
                // never reset.
                if (resetOnSuccess) {
                    callback.reset()
                }
            } else {
                reportFailure(ReportType.ReportVodAudience, response)
            }
        } catch (e: IOException) {
            // Only IOException is caught, so other exceptions reach the caller; this path has no
            // HTTP code to pass.
            callback.handleError(ReportType.ReportVodAudience, e)
        }
    }

    override suspend fun reportLiveAudience(
        sessionId: String,
        userId: String,
        channelId: Int?,
        channel: String,
        platform: Platform,
        region: Region,
        network: Network,
        quality: Int?,
        assetId: String,
        title: String,
        genre: String,
        position: Int?,
        timestamp: Long?,
    ) {
        if (!config.liveAudienceEnabled) return
        val params = ParamsBuilder.buildLiveParams(
            config = config,
            authentCallback = authentCallback,
            callback = callback,
            sessionId = sessionId,
            userId = userId,
            channelId = channelId,
            channel = channel,
            platform = platform,
            region = region,
            network = network,
            quality = quality,
            assetId = assetId,
            title = title,
            genre = genre,
            position = position,
            timestamp = timestamp
        )
        try {
            // Same endpoint choice as for VOD, driven by liveAudienceNodh; unlike VOD, a
            // successful live report never triggers callback.reset.
            val response = if (config.liveAudienceNodh) {
                api.fetchLiveAppsNoDh(params)
            } else {
                api.fetchLiveApps(params)
            }
            if (response.isSuccessful) {
            } else {
                reportFailure(ReportType.ReportLiveAudience, response)
            }
        } catch (e: IOException) {
            callback.handleError(ReportType.ReportLiveAudience, e)
        }
    }
}
