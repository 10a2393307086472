package app.playback2

import android.net.Uri
import app.drm.toDataError
import app.error.ServiceCallTrace
import app.media3.DrmConfig
import com.dalrera.android.services.common.api.data.DataError
import e20.e_2
import java.util.UUID
import q4.a0_2
import q4.j0_2
import q4.l0_2
import q4.m0_2

/**
 * Wraps the HTTP DRM callback, reporting a service-call trace for each provisioning and license
 * request.
 */
class WidevineRequestHandler(
        private val httpMediaDrmCallback: j0_2,
        private val licenseListener: MediaEventDispatcher?,
        private val drmFactoryCallback: DrmConfig
) : l0_2 {


    companion object {
        private val LOG = e_2.k(WidevineRequestHandler::class.java)
    }

    @Throws(m0_2::class)
    override fun a(uuid: UUID, request: a0_2.d_2): ByteArray {
        val requestUrl = Uri.parse(request.b())
        // The trace name is the lowercased host plus '_' plus the path. Fixed placeholders stand
        // in when the URI has no host or path.
        val host = StringBuilder(requestUrl.host?.lowercase() ?: "widevine_provision_request_host")
                .append('_')
                .append(requestUrl.path ?: "provision_request_wsname")
                .toString()

        val trace = ServiceCallTrace(host)

        var resultError: DataError? = null
        // The finally block reports on both success and failure. resultError stays null on
        // success, and a caught m0_2 is rethrown after it is recorded.
        try {
            return httpMediaDrmCallback.a(uuid, request)
        } catch (e: m0_2) {
            resultError = toDataError(e)
            throw e
        } finally {
            drmFactoryCallback.traceReporter().report(trace, resultError)
        }
    }

    @Throws(m0_2::class)
    override fun b(uuid: UUID, request: a0_2.a_2): ByteArray {
        // The license path must be non-null here; a null path throws before any listener call or
        // trace report.
        val path = request.b()!!
        // Any path containing "fut" is traced under the fut license name.
        val wsname = if (path.contains("fut")) "asgardfut_widevine_licence_v2" else "asgard_widevine_licence_v2"
        val trace = ServiceCallTrace(wsname)

        var resultError: DataError? = null
        // The listener is told the request started before the call and then gets completed(true)
        // or completed(false) depending on the outcome.
        licenseListener?.onLicenseRequestStarted()

        try {
            val reply = httpMediaDrmCallback.b(uuid, request)
            licenseListener?.onLicenseRequestCompleted(true)
            return reply
        } catch (e: m0_2) {
            resultError = toDataError(e)
            licenseListener?.onLicenseRequestCompleted(false)
            throw e
        } finally {
            drmFactoryCallback.traceReporter().report(trace, resultError)
        }
    }

}
