/*
 * Downloads an image from a caller-supplied URL through Retrofit and decodes it into a Bitmap,
 * returning null on any handled failure. Each attempt builds one analytics Event that records the
 * URL and the outcome (decoded, HTTP status, network failure or decode problem) and hands it to
 * the optional services adapter. fetchImage wraps the suspending loader for blocking callers, and
 * the Retrofit instance is built once on first use and reused for every call.
 */
package alerting.image

import kotlinx.coroutines.Dispatchers
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dalrera.android.services.alerting.adapter.DalreraServicesAdapter
import com.dalrera.android.services.alerting.ui.AlertingUiStringResources.IMAGE_DECODED_VALUE
import com.dalrera.android.services.alerting.ui.AlertingUiStringResources.IMAGE_DECODE_EXCEPTION
import com.dalrera.android.services.alerting.ui.AlertingUiStringResources.IMAGE_DECODE_FAILED
import com.dalrera.android.services.alerting.ui.AlertingUiStringResources.IMAGE_EMPTY_BODY
import com.dalrera.android.services.alerting.ui.AlertingUiStringResources.IMAGE_EVENT_KEY
import com.dalrera.android.services.alerting.ui.AlertingUiStringResources.IMAGE_EVENT_TYPE
import com.dalrera.android.services.alerting.ui.AlertingUiStringResources.IMAGE_URL_KV_KEY
import com.dalrera.android.services.common.api.data.Event
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url
import java.io.IOException

class NotificationImageLoader(
    private val context: Context,
    private val clientBuilder: OkHttpClient.Builder?,
    private val servicesAdapter: DalreraServicesAdapter?
) {
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(NotificationImageLoader::class.java)
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
     * Retrofit.
     */
    private val retrofitLazy = lazy {
        createRetrofit(this)
    }

    // Blocking variant for callers running outside a coroutine
    fun fetchImage(url: String): Bitmap? {
        // Blocks the calling thread until the download and decode finish, while the work itself
        // runs on the IO dispatcher.
        return runBlocking(Dispatchers.IO) {
            loadNotificationImage(url)
        }
    }

    suspend fun loadNotificationImage(url: String?): Bitmap? {
        var bitmap: Bitmap? = null
        val eventBuilder = Event.newBuilder()
            .type(context.getString(IMAGE_EVENT_TYPE))
            .key(context.getString(IMAGE_EVENT_KEY))
            .addToKvStore(context.getString(IMAGE_URL_KV_KEY), url)
            .setExplicitReport(true)
        // Only IOException is caught; any other exception escapes before the event is logged.
        try {
            val response = getRetrofit().create(ImageService::class.java).fetch(url)
            if (response.isSuccessful) {
                bitmap = decodeBitmap(response.body(), eventBuilder)
            } else {
                // A non-2xx reply records its HTTP status, e.g. a 404 gives valueError(0, 404),
                // and bitmap stays null.
                eventBuilder.valueError(0, response.code())
            }
        } catch (exception: IOException) {
            eventBuilder.valueErrorNetwork()
                .addVerboseToKvStore("stack", Event.Builder.formatExceptionForInfoStat(exception))
        }
        // The event is sent on success and failure alike, but only when an adapter was supplied.
        servicesAdapter?.logEvent(eventBuilder.build())
        return bitmap
    }

    private fun decodeBitmap(response: ResponseBody?, eventBuilder: Event.Builder): Bitmap? {
        return if (response != null) {
            try {
                // decodeStream returns null for data it cannot decode, which is recorded
                // separately from a thrown error.
                val bitmap = BitmapFactory.decodeStream(response.byteStream())
                if (bitmap != null) {
                    eventBuilder.value(context.getString(IMAGE_DECODED_VALUE))
                } else {
                    eventBuilder.valueError(
                        3,
                        context.getString(IMAGE_DECODE_FAILED)
                    )
                }
                bitmap
            } catch (throwable: Throwable) {
                eventBuilder.valueError(
                    3,
                    context.getString(IMAGE_DECODE_EXCEPTION)
                ).addToKvStore(throwable)
                null
            } finally {
                // Closes the body on every path, releasing the connection whether decoding
                // succeeded or not.
                response.close()
            }
        } else {
            eventBuilder.valueError(
                3,
                context.getString(IMAGE_EMPTY_BODY)
            )
            null
        }
    }

    private fun getRetrofit(): Retrofit {
        return retrofitLazy.value
    }

    private fun createRetrofit(loader: NotificationImageLoader): Retrofit {
        val builder = Retrofit.Builder()
            .baseUrl("https://www.operator.example/")

        val clientBuilder = loader.clientBuilder ?: OkHttpClient.Builder()

        builder.client(
            clientBuilder
                .build()
        )

        return builder.build()
    }

    interface ImageService {
        /**
         * Returning Response rather than the body keeps non-2xx replies from throwing, so the
         * caller can read the status code.
         */
        @GET
        suspend fun fetch(@Url url: String?): Response<ResponseBody>
    }
}
