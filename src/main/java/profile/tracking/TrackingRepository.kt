/*
 * Sends a profile-tracking flag through ProfileTrackingApi after checking authentication and
 * credentials locally. The OkHttp client, the Retrofit instance and the API proxy are created
 * lazily in a chain: the API needs Retrofit, and Retrofit needs the client. Nothing is built until
 * a call passes every check. Results come back as DataResult, so failures are returned, not
 * thrown.
 */
package profile.tracking

import app.cache.OperatorRepository
import app.cache.UserAgentInterceptor
import app.catalog.ApiError
import app.content.api.ContentCallback
import app.content.sync.GaiaGen8DataServiceConfig
import app.device.EventTracker
import app.error.ServiceCallTrace
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import org.slf4j.LoggerFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class TrackingRepository(private val config: GaiaGen8DataServiceConfig, private val callback: ContentCallback) {

    /**
     * The prefix is derived once from endpointGaia and used to name both the trace and the
     * reported events.
     */
    private val cacheKeyPrefix: String = OperatorRepository.buildServiceName(config.endpointGaia)

    private val lazyClient = lazy { createClient(this) }

    private val client: OkHttpClient by lazyClient

    private val lazyRetrofit = lazy { createRetrofit(this) }

    private val retrofit: Retrofit by lazyRetrofit

    private val lazyApi = lazy { createApi(this) }

    private val api: ProfileTrackingApi by lazyApi

    suspend fun track(tracked : Boolean): DataResult<Unit> {

        // With a prefix of "gaia", this gives "gaia_profiles_tracking_v2".
        val method = "${cacheKeyPrefix}_profiles_tracking_v2"

        // The credentials are read once, so the values checked below are the same ones sent in the
        // request.
        val profileCredentials = callback.getCredentials()
        // Checks run in order: authentication, then profile id, then token. The first one that
        // fails reports its event and returns a Failure without touching the network.
        return when {
            // No authenticated user: abort
            callback.isAuthenticated().not() -> {
                EventTracker.reportEvent(callback.getTracker(), "abort_not_authenticated", method)
                DataResult.Failure(DataError.AppError(ApiError.AbortNoUserError))
            }
            // Invalid profile id: abort
            profileCredentials.profileId.isBlank() -> {
                EventTracker.reportEvent(callback.getTracker(), "abort_empty_profile_id", method)
                DataResult.Failure(DataError.AppError(ApiError.MessageError("abort_empty_profile_id")))
            }
            // Invalid token: abort
            profileCredentials.token.isBlank() -> {
                EventTracker.reportEvent(callback.getTracker(), "abort_empty_token", method)
                DataResult.Failure(DataError.AppError(ApiError.MessageError("abort_empty_token")))
            }
            else -> {
                // The request runs only here, and this first access to api creates the client,
                // Retrofit and the proxy.
                OperatorRepository.fetchResult(true,
                    trace = ServiceCallTrace(method),
                    callback = callback,
                    call = {
                        api.trackProfile(profileCredentials.profileId, tracked,
                            OperatorRepository.buildTokenParams(callback, profileCredentials))
                    })
            }
        }
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(TrackingRepository::class.java)

        private fun createApi(repository: TrackingRepository): ProfileTrackingApi {
            return repository.retrofit.create(ProfileTrackingApi::class.java)
        }

        private fun createClient(repository: TrackingRepository): OkHttpClient {
            // Starts from the callback's client so its settings are kept, then adds the configured
            // user agent to every request.
            val builder = repository.callback.okHttpClient(false).newBuilder()
            builder.addInterceptor(UserAgentInterceptor(repository.config.wsUserAgent))
            return builder.build()
        }

        private fun createRetrofit(repository: TrackingRepository): Retrofit {
            // Retrofit's baseUrl rejects a URL whose path does not end in "/", and because
            // creation is lazy, that error appears on the first tracking call.
            val retrofitBuilder = Retrofit.Builder()
                .baseUrl(repository.config.endpointGaia)
                .client(repository.client)

            retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())

            return retrofitBuilder.build()
        }
    }
}
