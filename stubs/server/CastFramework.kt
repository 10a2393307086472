/*
 * Stand-in for Google Play services' Cast module and the receiver device it talks to (both live on
 * devices, which can't be had here): Robolectric shadows of the Cast framework's CastContext,
 * SessionManager, Session, CastSession and RemoteMediaClient, and of GoogleApiAvailability (the device's
 * Play services, present). The shared CastContext takes its options from the app's OptionsProvider
 * (the manifest's meta-data) and scans for the receivers in range (CastReceiver). Selecting a receiver route
 * starts a cast session and tells the session listeners the app registered; unselecting it ends the session
 * ("Stop casting" also stops the receiver's media, a disconnect leaves it playing); media loaded into the
 * session (or that another sender left playing there) becomes the receiver's media status, which play, pause and seek
 * change. Plays nothing.
 * Constructors are replaced (they would bind to the absent module). A test opts in with
 * @Config(shadows = [ShadowCastContext::class, ShadowSessionManager::class, ShadowSession::class,
 * ShadowCastSession::class, ShadowRemoteMediaClient::class, ShadowPlayServices::class],
 * instrumentedPackages = ["com.google.android.gms.cast.framework", "com.google.android.gms.common.GoogleApiAvailability"]), as the launcher does.
 */
package stubs.server

import android.content.Context
import android.content.pm.PackageManager
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Resetter
import org.robolectric.shadow.api.Shadow
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/** The receiver's player: the media loaded, its state and position, as a device keeps them. */
class CastReceiverPlayer(val device: CastDevice) {
    var media: MediaInfo? = null
        private set
    var playerState = MediaStatus.PLAYER_STATE_IDLE
        private set
    var positionMs = 0L
        private set

    fun load(media: MediaInfo, positionMs: Long, autoplay: Boolean) {
        this.media = media
        this.positionMs = positionMs
        playerState = if (autoplay) MediaStatus.PLAYER_STATE_PLAYING else MediaStatus.PLAYER_STATE_PAUSED
    }

    fun play() { if (media != null) playerState = MediaStatus.PLAYER_STATE_PLAYING }
    fun pause() { if (media != null) playerState = MediaStatus.PLAYER_STATE_PAUSED }
    fun stop() { media = null; positionMs = 0; playerState = MediaStatus.PLAYER_STATE_IDLE }

    /** Positions stay within the media's length when it has one. */
    fun seek(positionMs: Long) {
        val duration = media?.streamDuration ?: return
        this.positionMs = if (duration > 0) positionMs.coerceIn(0, duration) else positionMs.coerceAtLeast(0)
    }

    /** The MEDIA_STATUS message a receiver sends, with its media (in the framework's own form), read back by the framework's own parser. */
    fun status(): MediaStatus? = media?.let {
        val state = when (playerState) {
            MediaStatus.PLAYER_STATE_PLAYING -> "PLAYING"
            MediaStatus.PLAYER_STATE_PAUSED -> "PAUSED"
            else -> "IDLE"
        }
        MediaStatus(JSONObject().put("mediaSessionId", 1).put("playerState", state)
            .put("currentTime", positionMs / 1000.0).put("playbackRate", 1).put("supportedMediaCommands", 15).put("media", it.zza()))
    }
}

/** A request the receiver answered at once. */
private class Answered(private val result: RemoteMediaClient.MediaChannelResult) : PendingResult<RemoteMediaClient.MediaChannelResult>() {
    override fun await() = result
    override fun await(time: Long, unit: TimeUnit) = result
    /**
     * cancel does nothing and isCanceled always answers false, unlike a real PendingResult, which
     * a caller can cancel before its result comes; await with a timeout also returns at once.
     */
    override fun cancel() {}
    override fun isCanceled() = false
    /**
     * The callback runs inside this call, on the caller's thread, where a real PendingResult posts
     * the result to the callback's looper.
     */
    override fun setResultCallback(callback: ResultCallback<in RemoteMediaClient.MediaChannelResult>) = callback.onResult(result)
    override fun setResultCallback(callback: ResultCallback<in RemoteMediaClient.MediaChannelResult>, time: Long, unit: TimeUnit) = callback.onResult(result)
    override fun addStatusListener(listener: PendingResult.StatusListener) = listener.onComplete(result.status)
}

private fun answered(code: Int = 0): PendingResult<RemoteMediaClient.MediaChannelResult> = Answered(object : RemoteMediaClient.MediaChannelResult {
    override fun getStatus() = Status(code)
    override fun getCustomData(): JSONObject? = null
    override fun getMediaError(): com.google.android.gms.cast.MediaError? = null
})

/** A framework object made through its constructor, which the shadows below replace (the module it would bind to is absent). */
private fun <T> make(type: Class<T>): T {
    val constructor = type.declaredConstructors.first()
    constructor.isAccessible = true
    val none = constructor.parameterTypes.map { if (it.isPrimitive) java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(it, 1), 0) else null }
    return type.cast(constructor.newInstance(*none.toTypedArray()))
}

@Implements(value = CastContext::class, isInAndroidSdk = false)
class ShadowCastContext {
    private lateinit var options: CastOptions
    private lateinit var sessionManager: SessionManager
    private val stateListeners = mutableListOf<CastStateListener>()
    var receiverApplicationId: String? = null
        private set

    @Implementation fun __constructor__(context: Context?, options: CastOptions?, providers: List<*>?,
        @ClassName("com.google.android.gms.internal.cast.zzbf") a: Any?, @ClassName("com.google.android.gms.cast.internal.zzn") b: Any?) {}

    @Implementation fun getSessionManager() = sessionManager
    @Implementation fun getCastOptions() = options
    @Implementation fun setReceiverApplicationId(id: String) { receiverApplicationId = id }
    @Implementation fun addCastStateListener(listener: CastStateListener) { stateListeners += listener }
    @Implementation fun removeCastStateListener(listener: CastStateListener) { stateListeners -= listener }
    @Implementation fun getMergedSelector(): MediaRouteSelector = MediaRouteSelector.Builder()
        .addControlCategory(CastMediaControlIntent.categoryForCast(receiverApplicationId ?: "")).build()

    @Implementation fun getCastState(): Int {
        val session = sessionManager.currentCastSession
        return when {
            session?.isConnected == true -> CastState.CONNECTED
            session?.isConnecting == true -> CastState.CONNECTING
            MediaRouter.getInstance(context).routes.any { it.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK) } -> CastState.NOT_CONNECTED
            else -> CastState.NO_DEVICES_AVAILABLE
        }
    }

    internal fun stateChanged() = getCastState().let { state -> stateListeners.toList().forEach { it.onCastStateChanged(state) } }

    companion object {
        private var shared: CastContext? = null
        private lateinit var context: Context

        /** The context is the application's: a new application (each test's) gets its own, with its own router's receivers. */
        @Implementation @JvmStatic fun getSharedInstance(): CastContext? = shared?.takeIf { context === RuntimeEnvironment.getApplication() }

        @Implementation @JvmStatic fun getSharedInstance(context: Context): CastContext = getSharedInstance() ?: create(context.applicationContext)

        /**
         * The Task is already complete when returned, whereas the real method initializes the
         * context on the given executor and completes the Task later.
         */
        @Implementation @JvmStatic fun getSharedInstance(context: Context, executor: Executor): Task<CastContext> =
            Tasks.forResult(getSharedInstance(context))

        /** The framework's own controllers (UIMediaController) look the context up through this internal form. */
        @Implementation @JvmStatic fun zzb(context: Context): CastContext? = getSharedInstance(context)

        @Resetter @JvmStatic fun reset() { shared = null }

        /** Options from the provider the manifest names, as the framework reads them. */
        private fun create(app: Context): CastContext {
            context = app
            val meta = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
            val provider = Class.forName(meta.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY)!!)
                .getDeclaredConstructor().newInstance() as OptionsProvider
            val castContext = make(CastContext::class.java)
            val shadow = Shadow.extract<ShadowCastContext>(castContext)
            shadow.options = provider.getCastOptions(app)
            shadow.receiverApplicationId = shadow.options.receiverApplicationId
            shadow.sessionManager = make(SessionManager::class.java)
            Shadow.extract<ShadowSessionManager>(shadow.sessionManager).attach(app, shadow)
            MediaRouter.getInstance(app).addProvider(CastReceiver(app).apply { devices += CastReceiver.inRange() })
            shared = castContext
            return castContext
        }
    }
}

/** The device's Play services: present and up to date. */
@Implements(value = GoogleApiAvailability::class, isInAndroidSdk = false)
class ShadowPlayServices {
    /**
     * Always SUCCESS, whatever the context or minimum version; the real GoogleApiAvailability
     * answers with other ConnectionResult codes when Play services are missing, disabled or too
     * old.
     */
    @Implementation fun isGooglePlayServicesAvailable(context: Context) = ConnectionResult.SUCCESS
    @Implementation fun isGooglePlayServicesAvailable(context: Context, minVersion: Int) = ConnectionResult.SUCCESS
}

@Implements(value = SessionManager::class, isInAndroidSdk = false)
class ShadowSessionManager {
    private lateinit var context: Context
    private lateinit var castContext: ShadowCastContext
    // androidx keeps its routers weakly: the router the callback is added to is held here, or the callback goes with it.
    private lateinit var router: MediaRouter
    private var current: CastSession? = null
    private val listeners = mutableListOf<SessionManagerListener<Session>>()

    @Implementation fun __constructor__(@ClassName("com.google.android.gms.cast.framework.zzay") a: Any?, context: Context?) {}

    @Implementation fun getCurrentCastSession(): CastSession? = current
    @Implementation fun getCurrentSession(): Session? = current
    @Implementation fun addSessionManagerListener(listener: SessionManagerListener<Session>) { listeners += listener }
    @Suppress("UNCHECKED_CAST")
    @Implementation fun addSessionManagerListener(listener: SessionManagerListener<*>, type: Class<*>) { listeners += listener as SessionManagerListener<Session> }
    @Implementation fun removeSessionManagerListener(listener: SessionManagerListener<Session>) { listeners -= listener }
    @Implementation fun removeSessionManagerListener(listener: SessionManagerListener<*>, type: Class<*>) { listeners.remove(listener) }
    @Implementation fun endCurrentSession(stopCasting: Boolean) { end(stopCasting) }

    /** Receiver routes (remote playback) start a session when selected and end it when left. */
    internal fun attach(app: Context, castContext: ShadowCastContext) {
        context = app
        this.castContext = castContext
        val selector = MediaRouteSelector.Builder().addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build()
        router = MediaRouter.getInstance(app)
        router.addCallback(selector, object : MediaRouter.Callback() {
            override fun onRouteSelected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) {
                if (route.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) selected(route)
            }
            // "Stop casting" stops the receiver's media; a disconnect leaves it playing.
            override fun onRouteUnselected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) {
                if (current?.castDevice?.deviceId == route.id) end(reason == MediaRouter.UNSELECT_REASON_STOPPED)
            }
        })
    }

    /** A receiver route was selected (heard by the router's callback, or by the receiver's route controller). */
    internal fun selected(route: MediaRouter.RouteInfo) { if (current?.castDevice?.deviceId != route.id) start(route) }

    private fun start(route: MediaRouter.RouteInfo) {
        end(true)
        val session = make(CastSession::class.java)
        val shadow = Shadow.extract<ShadowCastSession>(session)
        val device = device(route.id, route.name)
        shadow.begin(CastMediaControlIntent.categoryForCast(castContext.receiverApplicationId ?: ""), "session-${route.id}", device)
        current = session
        CastReceiver.inRange().firstOrNull { it.name == route.name }?.playing?.let { title ->
            Shadow.extract<ShadowRemoteMediaClient>(session.remoteMediaClient).receiver.load(MediaInfo.Builder("other-sender").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setStreamDuration(3_600_000).setMetadata(MediaMetadata().apply {
                    putString(MediaMetadata.KEY_TITLE, title)
                    addImage(com.google.android.gms.common.images.WebImage(android.net.Uri.parse("images/receiver.png")))
                }).build(), 0, true)
        }
        // Starting and started are told one after the other in this call, and onSessionStartFailed
        // is never called, where the real SessionManager waits for the receiver to connect and can
        // report a failed start.
        listeners.toList().forEach { it.onSessionStarting(session) }
        shadow.state = 2
        listeners.toList().forEach { it.onSessionStarted(session, shadow.idValue) }
        castContext.stateChanged()
    }

    private fun end(stopCasting: Boolean) {
        val session = current ?: return
        listeners.toList().forEach { it.onSessionEnding(session) }
        if (stopCasting) Shadow.extract<ShadowRemoteMediaClient>(session.remoteMediaClient).receiver.stop()
        Shadow.extract<ShadowSession>(session).state = 0
        current = null
        listeners.toList().forEach { it.onSessionEnded(session, 0) }
        castContext.stateChanged()
    }

    /** A Cast device for a receiver route (its constructor is the framework's own, not public). */
    private fun device(id: String, name: String): CastDevice {
        val constructor = CastDevice::class.java.declaredConstructors.first { it.parameterCount == 19 }
        constructor.isAccessible = true
        return constructor.newInstance(id, "127.0.0.1", name, "Receiver", "1", 8009, emptyList<Any>(), 5, -1,
            null, null, 0, null, null, null, false, null, null, null) as CastDevice
    }
}

@Implements(value = Session::class, isInAndroidSdk = false)
open class ShadowSession {
    var categoryName: String = ""
    var idValue: String = ""
    /** 0 disconnected, 1 connecting, 2 connected. */
    var state = 0

    @Implementation fun __constructor__(context: Context?, category: String?, sessionId: String?) {}
    @Implementation fun getCategory() = categoryName
    @Implementation fun getSessionId() = idValue
    @Implementation fun isConnected() = state == 2
    @Implementation fun isConnecting() = state == 1
    @Implementation fun isDisconnected() = state == 0
}

@Implements(value = CastSession::class, isInAndroidSdk = false)
class ShadowCastSession : ShadowSession() {
    private lateinit var device: CastDevice
    private lateinit var client: RemoteMediaClient

    @Implementation fun __constructor__(context: Context?, category: String?, sessionId: String?, options: CastOptions?,
        @ClassName("com.google.android.gms.internal.cast.zzbf") a: Any?, @ClassName("com.google.android.gms.cast.framework.media.internal.zzu") b: Any?) {}
    /**
     * The listener is dropped, so it never hears receiver events such as volume or application
     * status changes, which the real CastSession passes to it.
     */
    @Implementation fun addCastListener(listener: com.google.android.gms.cast.Cast.Listener?) {}
    @Implementation fun removeCastListener(listener: com.google.android.gms.cast.Cast.Listener?) {}

    internal fun begin(category: String, id: String, device: CastDevice) {
        categoryName = category
        idValue = id
        this.device = device
        state = 1
        client = make(RemoteMediaClient::class.java)
        Shadow.extract<ShadowRemoteMediaClient>(client).receiver = CastReceiverPlayer(device)
    }

    @Implementation fun getCastDevice() = device
    @Implementation fun getRemoteMediaClient() = client
}

@Implements(value = RemoteMediaClient::class, isInAndroidSdk = false)
class ShadowRemoteMediaClient {
    lateinit var receiver: CastReceiverPlayer
    private val callbacks = mutableListOf<RemoteMediaClient.Callback>()
    private val listeners = mutableListOf<RemoteMediaClient.Listener>()

    @Implementation fun __constructor__(@ClassName("com.google.android.gms.cast.internal.zzar") a: Any?) {}
    @Implementation fun addListener(listener: RemoteMediaClient.Listener) { listeners += listener }
    @Implementation fun removeListener(listener: RemoteMediaClient.Listener) { listeners -= listener }
    /**
     * Returns true but never calls the listener, where the real RemoteMediaClient calls
     * onProgressUpdated about every periodMs while media plays.
     */
    @Implementation fun addProgressListener(listener: RemoteMediaClient.ProgressListener, periodMs: Long) = true
    @Implementation fun removeProgressListener(listener: RemoteMediaClient.ProgressListener) {}
    /**
     * isBuffering, isPlayingAd and isLoadingNextItem are fixed at false, and getIdleReason is
     * fixed at 0, whatever the receiver's state.
     */
    @Implementation fun isBuffering() = false
    @Implementation fun isPlayingAd() = false
    @Implementation fun isLoadingNextItem() = false
    @Implementation fun getIdleReason() = 0
    @Implementation fun getApproximateAdBreakClipPositionMs() = 0L
    @Implementation fun getApproximateLiveSeekableRangeStart() = 0L
    @Implementation fun getApproximateLiveSeekableRangeEnd() = 0L

    /**
     * The change is made and every callback and listener hears the new status before the call
     * returns, with the request answered as succeeded; the real RemoteMediaClient sends the
     * request to the receiver and updates status only when the receiver's answer arrives.
     */
    private fun done(change: () -> Unit): PendingResult<RemoteMediaClient.MediaChannelResult> {
        callbacks.toList().forEach { it.onSendingRemoteMediaRequest() }
        change()
        callbacks.toList().forEach { it.onStatusUpdated(); it.onMetadataUpdated() }
        listeners.toList().forEach { it.onStatusUpdated(); it.onMetadataUpdated() }
        return answered()
    }

    @Implementation fun load(request: MediaLoadRequestData) =
        done { receiver.load(request.mediaInfo!!, request.currentTime, request.autoplay ?: true) }
    @Implementation fun load(media: MediaInfo) = done { receiver.load(media, 0, true) }
    @Implementation fun play() = done { receiver.play() }
    @Implementation fun pause() = done { receiver.pause() }
    @Implementation fun stop() = done { receiver.stop() }
    @Implementation fun togglePlayback() { if (isPlaying()) pause() else play() }
    @Implementation fun seek(position: Long) = done { receiver.seek(position) }
    @Implementation fun seek(options: MediaSeekOptions) = done {
        receiver.seek(options.position)
        when (options.resumeState) {
            MediaSeekOptions.RESUME_STATE_PLAY -> receiver.play()
            MediaSeekOptions.RESUME_STATE_PAUSE -> receiver.pause()
        }
    }

    @Implementation fun getMediaInfo() = receiver.media
    @Implementation fun getMediaStatus() = receiver.status()
    @Implementation fun getCurrentItem(): MediaQueueItem? = receiver.media?.let { MediaQueueItem.Builder(it).build() }
    @Implementation fun hasMediaSession() = receiver.media != null
    @Implementation fun getPlayerState() = receiver.playerState
    @Implementation fun isPlaying() = receiver.playerState == MediaStatus.PLAYER_STATE_PLAYING
    @Implementation fun isPaused() = receiver.playerState == MediaStatus.PLAYER_STATE_PAUSED
    @Implementation fun isLiveStream() = receiver.media?.streamType == MediaInfo.STREAM_TYPE_LIVE
    /**
     * The position stays where load or seek left it while media plays, where the real
     * RemoteMediaClient moves it forward with the time elapsed since the last status.
     */
    @Implementation fun getApproximateStreamPosition() = receiver.positionMs
    @Implementation fun getStreamDuration() = receiver.media?.streamDuration ?: 0L
    @Implementation fun registerCallback(callback: RemoteMediaClient.Callback) { callbacks += callback }
    @Implementation fun unregisterCallback(callback: RemoteMediaClient.Callback) { callbacks -= callback }
}
