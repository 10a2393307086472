/*
 * Supplies Media3 with a DRM session manager per media item: a MediaStream tag is routed by its
 * protection type to a lazily built Widevine or PlayReady factory, and the resulting session gets
 * a listener that reports errors and offline key info. The factory keeps one current session, its
 * listener and the scheme last tried, and each acquireDrmSession call replaces all three. License
 * URLs are handed to the OkHttp settings or the PlayReady factory according to that scheme. It
 * also rewrites live-restart stream URIs between PlayReady and Widevine variants based on the
 * error tracker, and release() frees whatever factories were built.
 */
package app.media3

import androidx.media3.exoplayer.source.MediaSource
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import app.error4.CauseException
import app.error4.MessageException
import app.playback.ErrorTracker
import app.playback2.DrmSessionManagerImpl
import app.playback2.MediaEventDispatcher
import ads.tracking.MediaPlayerErrorReporter
import androidx.media3.common.C.PLAYREADY_UUID
import androidx.media3.common.C.WIDEVINE_UUID
import androidx.media3.common.MediaItem
import org.slf4j.LoggerFactory
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import java.lang.ref.SoftReference
import java.util.UUID
import okhttp3.OkHttpClient
import player.media.MediaStream
import player.media.MultiDrmMediaStream
import player.media.StreamDescriptor
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.drm.UnsupportedDrmException

class DrmFactory(
    context: Context,
    private val drmFactoryCallback: DrmConfig,
    mediaEventDispatcher: MediaEventDispatcher?,
    errorReporter: MediaPlayerErrorReporter?,
    private val handler: Handler,
    private val errorState: ErrorTracker,
    private val errorCallback: ErrorCallback?
) : DrmSessionManagerProvider {

    companion object {
        private val log = LoggerFactory.getLogger(
            DrmFactory::class.java
        )
    }

    /**
     * The session from the last acquireDrmSession call; replaced on every call and read by
     * SessionEventListener when keys load.
     */
    private var session: DrmSessionManagerImpl? = null

    private var sessionListener: SessionEventListener? = null
    /**
     * Scheme of the last open attempt, set even when opening fails; it picks where storeSessionId
     * sends the license URL and which factory is released on a scheme switch.
     */
    private var uuid: UUID? = null
    /**
     * One-shot flag armed by setRefreshPending and consumed by the next Widevine open.
     */
    private var refreshPending = false

    private val settings = OkHttpClientProvider(drmFactoryCallback, mediaEventDispatcher, errorReporter)

    /**
     * Built on first use only, so release() can check whether there is anything to free.
     */
    private val licenseClientLazy = lazy {
        WidevineDrmFactory(
            mediaEventDispatcher,
            builder,
            drmFactoryCallback,
            errorState
        )
    }

    private val licenseClient: WidevineDrmFactory
        get() = licenseClientLazy.value

    /**
     * A getter, not a stored value: each read builds a new HttpDataSource.Factory, so the Widevine
     * and PlayReady factories each get their own when their lazy is first filled.
     */
    private val builder get() = createDrmSessionBuilder()

    private fun createDrmSessionBuilder(): HttpDataSource.Factory {

        // The custom path sends license traffic through the client OkHttpClientProvider builds;
        // otherwise the default HTTP stack is used, with the same user agent either way.
        return if (drmFactoryCallback.shouldUseCustomDrm()) {
            OkHttpDataSource.Factory(settings.client)
                .setUserAgent(drmFactoryCallback.userAgent)
        } else {
            DefaultHttpDataSource.Factory()
                .setUserAgent(drmFactoryCallback.userAgent)
        }
    }

    private val provisionerLazy = lazy {
        PlayReadyDrmFactory(
            context,
            mediaEventDispatcher,
            builder,
            drmFactoryCallback
        )
    }

    private val provisioner: PlayReadyDrmFactory
        get() = provisionerLazy.value

    /**
     * Only a MediaStream tag gets a real session; a missing tag, another tag type, or a null from
     * acquireDrmSession all yield DRM_UNSUPPORTED.
     */
    override fun get(mediaItem: MediaItem): DrmSessionManager {
        val drmSessionManager: DrmSessionManager? = mediaItem.localConfiguration
            ?.tag
            ?.let {
                if (it is MediaStream) {
                    acquireDrmSession(it)
                } else {
                    null
                }
            }

        return drmSessionManager ?: DrmSessionManager.DRM_UNSUPPORTED
    }

    /**
     * Must run after the open*Session call so uuid names the scheme just chosen; a PlayReady URL
     * creates the PlayReady factory if it does not exist yet. TextUtils.isEmpty treats null as
     * empty, which is what makes the !! below hold, and a CauseException from any of these calls
     * is dropped.
     */
    private fun storeSessionId(mediaStream: MediaStream) {
        try {
            val drmUrl = drmFactoryCallback.getLicenseUrl(mediaStream)

            if (!TextUtils.isEmpty(drmUrl)) {
                when (uuid) {
                    WIDEVINE_UUID -> settings.setCustomData(drmUrl)
                    PLAYREADY_UUID -> provisioner.setCustomData(drmUrl!!)
                    else -> {}
                }
            }
        } catch (ignored: CauseException) {
        }
    }

    private fun openWidevineSession(mediaStream: MediaStream): DrmSessionManagerImpl? {

        // Switching from PlayReady releases the PlayReady factory before Widevine is used.
        if (uuid != null && uuid == PLAYREADY_UUID) {
            provisioner.release()
        }
        uuid = WIDEVINE_UUID

        return try {
            // The flag is cleared only after the listener returns: if onMediaStream throws, the
            // catch returns null and the flag stays set for the next open. With no listener the
            // flag is still cleared.
            if (refreshPending) {
                drmFactoryCallback.eventListener?.apply {
                    onMediaStream(mediaStream)
                }
                refreshPending = false
            }
            // Any exception from opening becomes a null session, which get() turns into
            // DRM_UNSUPPORTED.
            licenseClient.openSession(mediaStream)
        } catch (e: Exception) {
            null
        }
    }

    private fun openPlayReadySession(mediaStream: MediaStream): DrmSessionManagerImpl? {
        if (uuid != null && uuid == WIDEVINE_UUID) {
            provisioner.release()
        }

        return try {
            // uuid is set before createDrmSession, so it reads PLAYREADY even when creation throws
            // UnsupportedDrmException and null is returned.
            uuid = PLAYREADY_UUID
            provisioner.createDrmSession(mediaStream)
        } catch (ignored: UnsupportedDrmException) {
            null
        }
    }

    fun acquireDrmSession(mediaStream: MediaStream): DrmSessionManager? {
        // Detach the old listener from the old session first, so that session stops reporting
        // against the previous stream once it is replaced.
        sessionListener?.run {
            session?.removeEventListener(this)
        }
        // Only WIDEVINE and PLAYREADY open a session; NONE gives null.
        session = when (mediaStream.protection) {
            MediaStream.DrmType.WIDEVINE -> openWidevineSession(mediaStream)
            MediaStream.DrmType.PLAYREADY -> openPlayReadySession(mediaStream)
            else -> null
        }

        // License URL is stored only for protected streams, and only after the open call so uuid
        // is current.
        if (mediaStream.protection != MediaStream.DrmType.NONE) {
            storeSessionId(mediaStream)
        }
        // A listener is created on every call, even when session is null; it is then attached to
        // nothing, and the next call's removeEventListener is skipped.
        sessionListener = SessionEventListener(
            mediaStream,
            this,
            errorCallback
        ).also {
            session?.addEventListener(handler, it)
        }

        return session
    }

    fun configureHttpClient(okHttpClientBuilder: OkHttpClient.Builder): OkHttpClient {
        return settings.buildClient(okHttpClientBuilder)
    }

    fun clearSettings() {
        settings.clearState()
    }

    /**
     * isInitialized keeps release from building a factory just to release it.
     */
    fun release() {
        if (provisionerLazy.isInitialized()) {
            provisioner.release()
        }

        if (licenseClientLazy.isInitialized()) {
            licenseClient.release()
        }

        settings.clearState()
    }

    /**
     * Arms a listener notification for the next Widevine open; PlayReady opens do not read it.
     */
    fun setRefreshPending() {
        this.refreshPending = true
    }

    /**
     * Errors go straight to errorCallback; on key load a Widevine session reports its offline
     * key-set id and license duration range to the config's event listener.
     */
    class SessionEventListener(
        private val mediaStream: MediaStream,
        drmFactory: DrmFactory,
        private val errorCallback: ErrorCallback?
    ) : DrmSessionEventListener {

        /**
         * If the soft reference is cleared, get() returns null, the when below falls to else, and
         * key-load events are ignored.
         */
        private val drmFactoryRef = SoftReference(drmFactory)

        override fun onDrmKeysLoaded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
            // Reads the factory's uuid and session when the event fires, not when the listener was
            // made, so it reports whatever session the factory holds at that moment.
            when (drmFactoryRef.get()?.uuid) {
                WIDEVINE_UUID -> {
                    val drmFactory = drmFactoryRef.get()
                    // Reporting happens only when the config allows offline keys; a
                    // MessageException while reading the key set or duration drops the report for
                    // this load.
                    if (drmFactory?.drmFactoryCallback?.allowsOfflineKeys() == true) {
                        val session = drmFactory.session
                        session?.run {
                            try {
                                drmFactory.drmFactoryCallback.eventListener?.onSessionInfo(
                                    mediaStream,
                                    getOfflineLicenseKeySetId(),
                                    getLicenseDurationRange()
                                )
                            } catch (ignored: MessageException) {
                            }
                        }
                    }
                }
                PLAYREADY_UUID -> {
                }
                else -> {
                }
            }
        }

        override fun onDrmSessionManagerError(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?,
            error: Exception
        ) {
            // With no callback the error is dropped.
            errorCallback?.onError(error)
        }

        override fun onDrmKeysRemoved(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {}

        override fun onDrmKeysRestored(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {}
    }

    interface ErrorCallback {
        fun onError(error: Exception?)
    }

    /**
     * Carries the start/end range of a live-restart stream over to the rewritten stream URI
     * and switches the stream to the DRM type chosen from the error state.
     */
    fun applyLiveRestartRange(mediaStream: MediaStream): MediaStream {
        val originalUri = mediaStream.currentStreamDescriptor
            ?.uri
            ?.toString()

        // Only LIVE_RESTART streams take a range from the URI; for other types takeIf gives null
        // and the placeholders below are used. Example: '...?start=100&end=200&device=tv' gives
        // 'start=100' (from 'start=' up to '&end') and '&end=200' (from '&end=' up to '&device').
        val start = originalUri
            ?.takeIf { mediaStream.streamType == MediaStream.StreamType.LIVE_RESTART }
            ?.let {
                val start = if (it.contains("start=")) {
                    it.substring(it.indexOf("start="), it.indexOf("&end"))
                } else {
                    "start=LIVE"
                }
                val end = if (it.contains("end=")) {
                    it.substring(it.indexOf("&end="), it.indexOf("&device"))
                } else {
                    "&end=END"
                }
                Pair(start, end)
            }

        // Past the error threshold the stream moves to PlayReady, otherwise to Widevine.
        val desiredDrmType = if (errorState.isAboveThreshold()) {
            MediaStream.DrmType.PLAYREADY
        } else {
            MediaStream.DrmType.WIDEVINE
        }

        // With the placeholders 'start=LIVE' and '&end=END', applyLiveRange replaces each with
        // itself, so a URI holding those placeholders keeps them unchanged.
        return buildRewrittenStream(
            mediaStream,
            desiredDrmType,
            start?.first ?: "start=LIVE",
            start?.second ?: "&end=END",
        )
    }

    private fun buildRewrittenStream(
        mediaStream: MediaStream,
        drmType: MediaStream.DrmType,
        startValue: String,
        endValue: String,
    ): MediaStream {
        // A multi-DRM stream picks a descriptor from its list, falling back to the current
        // descriptor when the list is empty; other streams resolve their current descriptor and
        // are returned as they are when that yields null.
        return when (mediaStream) {
            is MultiDrmMediaStream -> {
                val builder = MultiDrmMediaStream.builderFor(mediaStream)
                val selected = selectDrmStream(mediaStream, drmType)
                val descriptor = selected
                    ?.let { resolveStreamUri(mediaStream, it, drmType, startValue, endValue) }
                    ?: resolveStreamUri(mediaStream, mediaStream.currentStreamDescriptor, drmType, startValue, endValue)
                builder.setDescriptor(descriptor)
                    .build()
            }

            else -> {
                val descriptor = resolveStreamUri(mediaStream, drmType = drmType, startValue = startValue, endValue = endValue)
                descriptor
                    ?.let { MediaStream.builderFrom(mediaStream).setDescriptor(it).build() }
                    ?: mediaStream
            }
        }
    }

    // Prefers DASH over Smooth Streaming; within a protocol the requested DRM type, then Widevine, then the first one.
    private fun selectDrmStream(mediaStream: MultiDrmMediaStream, drmType: MediaStream.DrmType): StreamDescriptor? {
        // Example: descriptors [SS/PLAYREADY, DASH/WIDEVINE, DASH/PLAYREADY] give DASH/PLAYREADY
        // when PLAYREADY is asked and DASH/WIDEVINE when WIDEVINE is asked; SS entries are looked
        // at only when no DASH entry exists.
        val dashStreams = mediaStream.descriptors
            .filter { it.protocol == MediaStream.StreamProtocol.DASH }
        if (dashStreams.isNotEmpty()) {
            return dashStreams.firstOrNull { it.protection == drmType }
                ?: dashStreams.firstOrNull { it.protection == MediaStream.DrmType.WIDEVINE }
                ?: dashStreams.first()
        }

        val ssStreams = mediaStream.descriptors
            .filter { it.protocol == MediaStream.StreamProtocol.SS }
        if (ssStreams.isNotEmpty()) {
            return ssStreams.firstOrNull { it.protection == drmType }
                ?: ssStreams.firstOrNull { it.protection == MediaStream.DrmType.WIDEVINE }
                ?: ssStreams.first()
        }

        // Reached only when there is no DASH or SS descriptor; null for an empty list.
        return mediaStream.descriptors.firstOrNull()
    }

    private fun resolveStreamUri(
        mediaStream: MediaStream,
        descriptor: StreamDescriptor? = mediaStream.currentStreamDescriptor,
        drmType: MediaStream.DrmType,
        startValue: String,
        endValue: String,
    ): StreamDescriptor? {
        // The rewriters return the descriptor unchanged when no marker matches, so the live range
        // is still applied; only NONE or a null descriptor fall back to the stream's current
        // descriptor, with no range applied.
        val base = when (drmType) {
            MediaStream.DrmType.PLAYREADY -> rewriteForPlayReady(mediaStream, descriptor)
            MediaStream.DrmType.WIDEVINE -> rewriteForWidevine(mediaStream, descriptor)
            MediaStream.DrmType.NONE -> null
        }
        return base?.let { applyLiveRange(it, startValue, endValue) }
            ?: mediaStream.currentStreamDescriptor
    }

    private fun rewriteForPlayReady(mediaStream: MediaStream, descriptor: StreamDescriptor?): StreamDescriptor? {
        // First match wins; each branch replaces every occurrence of its marker, marks the result
        // DASH/PLAYREADY and takes the entitlement id from the stream's current descriptor rather
        // than from the descriptor passed in.
        return when {
            descriptor == null -> descriptor
            descriptor.uri
                ?.toString()
                ?.contains("dash_4k_wv") == true -> {
                StreamDescriptor(
                    Uri.parse(
                        descriptor.uri
                            .toString()
                            .replace("dash_4k_wv", "dash_4k_pr")
                    ),
                    MediaStream.StreamProtocol.DASH,
                    MediaStream.DrmType.PLAYREADY,
                    mediaStream.currentStreamDescriptor?.entitlementId
                )
            }

            // Must come before the 'dash_dyn_wide' check, which would also match here and turn the
            // marker into 'dash_pr_sd'. enabled=false records the _sd variant so
            // rewriteForWidevine can restore it.
            descriptor.uri
                ?.toString()
                ?.contains("dash_dyn_wide_sd") == true -> {
                mediaStream.enabled = false
                StreamDescriptor(
                    Uri.parse(
                        descriptor.uri
                            .toString()
                            .replace("dash_dyn_wide_sd", "dash_pr")
                    ),
                    MediaStream.StreamProtocol.DASH,
                    MediaStream.DrmType.PLAYREADY,
                    mediaStream.currentStreamDescriptor?.entitlementId
                )
            }

            descriptor.uri
                ?.toString()
                ?.contains("dash_dyn_wide") == true -> {
                // enabled=true records the variant without _sd.
                mediaStream.enabled = true
                StreamDescriptor(
                    Uri.parse(
                        descriptor.uri
                            .toString()
                            .replace("dash_dyn_wide", "dash_pr")
                    ),
                    MediaStream.StreamProtocol.DASH,
                    MediaStream.DrmType.PLAYREADY,
                    mediaStream.currentStreamDescriptor?.entitlementId
                )
            }

            else -> descriptor
        }
    }

    private fun rewriteForWidevine(mediaStream: MediaStream, descriptor: StreamDescriptor?): StreamDescriptor? {
        return when {
            descriptor == null -> descriptor
            descriptor.uri
                ?.toString()
                ?.contains("dash_4k_pr") == true -> {
                StreamDescriptor(
                    Uri.parse(
                        descriptor.uri
                            .toString()
                            .replace("dash_4k_pr", "dash_4k_wv")
                    ),
                    MediaStream.StreamProtocol.DASH,
                    MediaStream.DrmType.WIDEVINE,
                    mediaStream.currentStreamDescriptor?.entitlementId
                )
            }

            descriptor.uri
                ?.toString()
                ?.contains("dash_pr") == true -> {
                // Reverses the PlayReady rewrite with the enabled flag it left: 'dash_dyn_wide_sd'
                // becomes 'dash_pr' with enabled false, and comes back here as 'dash_dyn_wide_sd'.
                // A stream never rewritten to PlayReady uses whatever enabled already holds.
                val dynamic = if (mediaStream.enabled) "dash_dyn_wide" else "dash_dyn_wide_sd"
                StreamDescriptor(
                    Uri.parse(
                        descriptor.uri
                            .toString()
                            .replace("dash_pr", dynamic)
                    ),
                    MediaStream.StreamProtocol.DASH,
                    MediaStream.DrmType.WIDEVINE,
                    mediaStream.currentStreamDescriptor?.entitlementId
                )
            }

            else -> descriptor
        }
    }

    private fun applyLiveRange(
        descriptor: StreamDescriptor?,
        start: String,
        end: String
    ): StreamDescriptor? {
        // Fills the 'start=LIVE' and '&end=END' placeholders with the given values; a null URI
        // returns the descriptor unchanged, since let is inline and the return leaves
        // applyLiveRange. Protocol, protection and entitlement id are copied over.
        return descriptor?.let {
            val liveUri = descriptor.uri
                ?.toString()
                ?.replace("start=LIVE", start)
                ?.replace("&end=END", end)
                ?.let(Uri::parse)
                ?: return descriptor

            StreamDescriptor(
                liveUri,
                descriptor.protocol,
                descriptor.protection,
                descriptor.entitlementId
            )
        }
    }
}
