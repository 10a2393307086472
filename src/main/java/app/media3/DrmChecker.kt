/*
 * Checks whether the device supports Widevine, then opens a short-lived DRM session to confirm
 * provisioning, provisioning over the network at most once when the platform reports the device is
 * not provisioned. checkDrmSupport runs the support probe on a separate thread with a timeout,
 * reports the outcome as an event through ReportCallback and hands supported devices to provision,
 * which reads DRM properties and reports them as events. Caught DRM errors are also reported as
 * non-fatal player errors. NOT_SUPPORTED and FAILURE results are cached per instance.
 */
package app.media3

import android.content.Context
import android.media.MediaDrm
import android.media.NotProvisionedException
import android.os.Build
import logging.LoggerFactory
import app.playback2.R
import app.report.callback.ReportCallback
import ads.tracking.MediaPlayerErrorReporter
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Event
import drm2.DrmCheckResult
import drm2.DrmInfo
import drm2.DrmStatus
import drm2.DrmSupportChecker
import androidx.media3.common.C.WIDEVINE_UUID
import com.dalrera.android.services.common.api.data.DataError
import java.io.Closeable
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import player.ErrorListener
import player.MediaPlayer2
import player.media.Criticality
import player.media.PlayerError
import provision.ProvisionRepository

class DrmChecker (
    _context: Context,
    private val eventRepository: ReportCallback
) : DrmSupportChecker {

    companion object {
        private val LOG = LoggerFactory.getLogger(DrmChecker::class.java)
    }

    private val context = _context.applicationContext

    /**
     * Holds only NOT_SUPPORTED or FAILURE results; an OK result from provision is never stored, so
     * a supported device repeats the session check on every call.
     */
    private var cachedResult : DrmCheckResult? = null

    /**
     * Cleared on the first NotProvisionedException so network provisioning is tried at most once
     * per checker; later not-provisioned errors are only recorded in the result.
     */
    private var provisionPending = true

    override suspend fun checkDrmSupport(timeout: Long, useCache: Boolean): DrmCheckResult {

        // Check in cache
        if (useCache) {
            val res = cachedResult
            if (res != null) {
                return res
            }
        }

        val eventBuilder = Event.newBuilder()
            .type(context.getString(R.string.drm_event_type))
            .key(context.getString(R.string.drm_event_key_widevine))

        // The probe runs on its own thread so future.get can bound the wait; timeout is in
        // seconds, e.g. 5 waits at most five seconds.
        val executor = Executors.newSingleThreadExecutor()
        val future = executor.submit(Callable { isWidevineSupported() })

        // wait for the result
        try {
            // check widevine is supported
            val supported = future.get(timeout, TimeUnit.SECONDS)

            // report if widevine supported
            eventRepository.onEvent(
                eventBuilder
                    .value(
                        if (supported) {
                            context.getString(R.string.drm_event_value_supported)
                        } else {
                            context.getString(R.string.drm_event_value_not_supported)
                        }
                    )
                    .build()
            )

            if (supported) {
                // Open a DRM session, provisioning the device if needed
                provision()
            } else {
                DrmCheckResult(DrmStatus.NOT_SUPPORTED).also {
                    cachedResult = it
                }
            }
        } catch (e : TimeoutException) {
            // Interrupts the probe thread so a stuck check does not keep running after the caller
            // has given up.
            future.cancel(true)
            null
        } catch (e : InterruptedException) {
            null
        } catch (e : ExecutionException) {
            null
        }?.let {
            return it
        }

        executor.shutdownNow()

        eventRepository.onEvent(
            eventBuilder
                .value(context.getString(R.string.drm_event_value_failure))
                .build()
        )

        // Once FAILURE is cached, a timed-out or failed probe is not retried while callers pass
        // useCache as true.
        return DrmCheckResult(DrmStatus.FAILURE).also {
            cachedResult = it
        }
    }

    private fun isWidevineSupported() = MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID)

    private suspend fun provision() : DrmCheckResult {

        // Set before the session opens, so properties can be present even when openSession then
        // throws, and are still reported below.
        var properties : DrmInfo? = null
        var provisionException : NotProvisionedException? = null

        try {
            // use releases the MediaDrm even when reading properties or opening the session
            // throws.
            DrmSession(WIDEVINE_UUID).use { session ->
                properties = DrmInfoReader.fromMediaDrm(session.drm)

                // Open session
                val sessionId = session.drm.openSession()
                // The session is opened only to show the device is provisioned, and is closed at
                // once.
                session.drm.closeSession(sessionId)
            }

        } catch (e: Exception) {
            //  report the failure
            reportError(e, eventRepository)

            //  not provisioned, try to provision once
            if (e is NotProvisionedException) {
                if (provisionPending) {
                    provisionPending = false
                    // On success provisionException stays null, so the result carries no error
                    // even though no session is reopened after provisioning.
                    val result = provisionWithSession()
                    if (result is DataResult.Failure) {
                        provisionException = e
                    }
                } else {
                    provisionException = e
                }
            }
        }

        // When properties are available, report to event manager
        properties?.let { props ->

            val builder = Event.newBuilder()
                .type(context.getString(R.string.drm_event_type))
                .setExplicitReport(true)

            eventRepository.onEvent(
                builder
                    .key(context.getString(R.string.drm_event_key_version))
                    .value(context.getString(R.string.drm_event_value_version, props.vendor, props.version))
                    .build()
            )

            eventRepository.onEvent(
                builder
                    .key(context.getString(R.string.drm_event_key_description))
                    .value(props.description)
                    .build()
            )
        }

        // Status is OK whenever Widevine was reported supported; problems show only through null
        // properties or a non-null provisionException.
        return DrmCheckResult(DrmStatus.OK, properties, provisionException)
    }

    private suspend fun performProvisioning(drm: MediaDrm): DataResult<Unit> {

        return try {
            val provisionRequest = drm.getProvisionRequest()
            // The request payload, decoded as a String, is appended as a signedRequest parameter
            // to the default URL, and the whole string is what ProvisionRepository fetches.
            val token = provisionRequest.defaultUrl + "&signedRequest=" + String(provisionRequest.data)

            val provisionData = ProvisionRepository(eventRepository).fetchResource(token)

            when (provisionData) {
                is DataResult.Failure -> DataResult.Failure(DataError<Unit>())
                is DataResult.Success<*> -> {
                    drm.provideProvisionResponse((provisionData as DataResult.Success<ByteArray>).result)
                    DataResult.Success(Unit)
                }
                else -> throw NoWhenBranchMatchedException()
            }

        } catch (e: Exception) {
            // Only MediaDrm state errors are reported as player errors; any other exception, such
            // as a failed fetch, just yields Failure.
            if (e is MediaDrm.MediaDrmStateException) {
                //  send failure to media player if this is a media drm error
                reportError(e, eventRepository)
            }
            DataResult.Failure(DataError<Unit>())
        }
    }

    /**
     * Uses its own MediaDrm for the request and releases it once provisioning finishes.
     */
    suspend fun provisionWithSession(): DataResult<Unit> {
        return DrmSession(WIDEVINE_UUID).use {
            performProvisioning(it.drm)
        }
    }

    private fun reportError(exception: Exception, eventRepository: ReportCallback) {

        val error = PlayerError(
            code = "session:drm:",
            criticality = Criticality.NON_FATAL,
            errorType = MediaPlayer2.ErrorCategory.DRM
        )

        // PlayerErrorReporter is the ErrorListener given to MediaPlayerErrorReporter; its onError
        // turns a PlayerError into a ReportCallback event.
        PlayerErrorReporter(eventRepository).let { reporter ->

            MediaPlayerErrorReporter(reporter).let {
                it.reportDrmSessionError(error, exception)
                it.sendError(error)
            }

        }
    }

    /**
     * Creates the MediaDrm at construction so Kotlin's use releases it on close.
     */
    private class DrmSession(uuid: UUID) : Closeable {

        val drm = MediaDrm(uuid)

        override fun close() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                drm.release()
            } else {
                drm.release()
            }
        }
    }

    private class PlayerErrorReporter (private val eventRepository: ReportCallback?) : ErrorListener {

        override fun onError(mediaPlayerError: PlayerError) {
            super.onError(mediaPlayerError)

            // Metadata keys and values are turned into strings, the exception message is added as
            // info and the exception itself to the key-value store; nothing is sent when
            // eventRepository is null.
            val builder = Event.newBuilder()
                .type("dalrera-player")
                .key(mediaPlayerError.code)
                .value(mediaPlayerError.message)
                .kvStore(mediaPlayerError.metadata?.entries?.associate { "${it.key}" to "${it.value}" })

            mediaPlayerError.exception?.message?.let {
                builder.addInfoToKvStore(it)
            }

            builder.addToKvStore(mediaPlayerError.exception)

            eventRepository?.onEvent(builder.build())
        }

        override fun onErrorWithException(mediaPlayerError: PlayerError, exception: Exception) {
        }
    }
}
