/*
 * Wraps an HttpMediaDrmCallback, passing provisioning and key requests to it unchanged and
 * returning its reply bytes. For each call it builds a ServiceCallTrace name from the request URL.
 * In a finally block it then passes the trace and any error to
 * drmFactoryCallback.dataSourceFactory. Key requests also tell licenseListener when a request
 * starts and whether it succeeded.
 */
package app.playback2

import android.net.Uri
import app.drm.toDataError
import app.error.ServiceCallTrace
import app.media3.DrmConfig
import com.dalrera.android.services.common.api.data.DataError
import org.slf4j.LoggerFactory
import java.util.UUID
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import androidx.media3.exoplayer.drm.MediaDrmCallback
import androidx.media3.exoplayer.drm.MediaDrmCallbackException

class WidevineRequestHandler(
        private val httpMediaDrmCallback: HttpMediaDrmCallback,
        private val licenseListener: MediaEventDispatcher?,
        private val drmFactoryCallback: DrmConfig
) : MediaDrmCallback {


    companion object {
        private val LOG = LoggerFactory.getLogger(WidevineRequestHandler::class.java)
    }

    @Throws(MediaDrmCallbackException::class)
    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        val requestUrl = Uri.parse(request.defaultUrl)
        // The trace name is the lowercased host, an underscore, then the path. A missing host or
        // path is replaced by a fixed name, so host "Prov.Host" with path "/x" gives
        // "prov.host_/x".
        val host = StringBuilder(requestUrl.host?.lowercase() ?: "widevine_provision_request_host")
                .append('_')
                .append(requestUrl.path ?: "provision_request_wsname")
                .toString()

        val trace = ServiceCallTrace(host)

        var resultError: DataError<*>? = null
        // The finally block reports on both success and failure. resultError stays null on
        // success, and a caught MediaDrmCallbackException is rethrown after it is recorded.
        try {
            return httpMediaDrmCallback.executeProvisionRequest(uuid, request)
        } catch (e: MediaDrmCallbackException) {
            resultError = toDataError(e)
            throw e
        } finally {
            drmFactoryCallback.dataSourceFactory?.onError(trace, resultError)
        }
    }

    @Throws(MediaDrmCallbackException::class)
    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        // A null licenseServerUrl throws here, before the listener is told that a request started.
        val path = request.licenseServerUrl!!
        // A URL containing "fut" anywhere, even inside a longer word, selects the first name.
        val wsname = if (path.contains("fut")) "asgardfut_widevine_licence_v2" else "asgard_widevine_licence_v2"
        val trace = ServiceCallTrace(wsname)

        var resultError: DataError<*>? = null
        licenseListener?.onLicenseRequestStarted()

        try {
            val reply = httpMediaDrmCallback.executeKeyRequest(uuid, request)
            licenseListener?.onLicenseRequestCompleted(true)
            return reply
        } catch (e: MediaDrmCallbackException) {
            resultError = toDataError(e)
            licenseListener?.onLicenseRequestCompleted(false)
            throw e
        } finally {
            // On success resultError is still null, so every key request, successful or not, is
            // reported here exactly once.
            drmFactoryCallback.dataSourceFactory?.onError(trace, resultError)
        }
    }

}
