/*
 * Forwards the player's DRM calls to a DefaultDrmSessionManager and remembers the last acquired
 * session, so that license duration and offline key set id can be queried. addEventListener and
 * removeEventListener only edit a list, which acquireSession reads when wiring each dispatcher.
 * release releases the delegate and then forgets the session, after which both license getters
 * return null. License-duration failures go to the optional error reporter instead of being
 * thrown.
 */
package app.playback2

import android.os.Handler
import android.os.Looper
import app.error4.TimeRange
import player.media.Criticality
import player.media.PlayerError
import androidx.media3.common.Format
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.WidevineUtil

class DrmSessionManagerImpl(private val delegate: DefaultDrmSessionManager,
                            private val errorReporter: MediaEventDispatcher?) : DrmSessionManager{
    private val eventListeners = mutableListOf<DrmSessionEventListener>()
    /**
     * Replaced on each acquire, so when several sessions exist only the most recent one is
     * queried.
     */
    private var drmSession: DrmSession? = null

    override fun prepare() {
        delegate.prepare()
    }

    override fun acquireSession(
        eventDispatcher: DrmSessionEventListener.EventDispatcher?,
        format: Format
    ): DrmSession? {
        // Listeners are attached to the dispatcher only at acquire time, so one added afterwards
        // misses sessions already acquired.
        // Registered listeners receive the session events on the main thread
        eventListeners.forEach { eventDispatcher?.addEventListener(
            Util.createHandler(Looper.getMainLooper(), null),
            it
        ) }
        val drmSession: DrmSession? = delegate.acquireSession(eventDispatcher, format)
        this.drmSession = drmSession
        return drmSession
    }

    override fun getCryptoType(format: Format): Int {
        return delegate.getCryptoType(format)
    }

    override fun release() {
        delegate.release()
        drmSession = null
    }

    override fun setPlayer(looper: Looper, playbackInfo: PlayerId) {
        delegate.setPlayer(looper, playbackInfo)
    }

    /**
     * Returns null when there is no session or WidevineUtil yields no pair; otherwise the pair's
     * first value becomes licenseDuration and its second becomes playbackDuration.
     */
    fun getLicenseDurationRange(): TimeRange? {
        return drmSession?.let { session ->
            try {
                WidevineUtil.getLicenseDurationRemainingSec(session)?.let { pair ->
                    TimeRange(
                        licenseDuration = pair.first,
                        playbackDuration = pair.second
                    )
                }
            } catch (e: Exception) {
                // Reported with STAT criticality and swallowed, so callers only see null.
                errorReporter?.onError(PlayerError(code = "licenseDuration", exception = e, criticality = Criticality.STAT))
                null
            }
        }
    }

    /**
     * Null before any acquire, after release, or when the session has no offline key set id.
     */
    fun getOfflineLicenseKeySetId(): ByteArray? = drmSession?.offlineLicenseKeySetId

    fun addEventListener(handler: Handler, eventListener: DrmSessionEventListener) {
        eventListeners.add(eventListener)
    }

    fun removeEventListener(eventListener: DrmSessionEventListener) {
        eventListeners.remove(eventListener)
    }

    companion object {
        private val logger: Logger =
            LoggerFactory.getLogger(DrmSessionManagerImpl::class.java)
    }
}
