/*
 * Sends ad break events to the listeners registered in AdEventBase and keeps the break's open or
 * closed flag in the ViewState made by createPlaybackState. Start and stop toggle that flag, so a
 * repeated start or stop notifies no one until the opposite call comes. Manifest events always go
 * out, while quartile events go out only while the base state reports started. Each fire method
 * delivers only to listeners that implement AdBreakListener. The open properties default to null,
 * true or UNKNOWN until a subclass overrides them.
 */
package ads.tracking2

import app.state2.FlagState
import app.state2.ViewState

abstract class AdTrackingDispatcher(listener: Any?) :
    AdEventBase(listener) {

    /**
     * The cast relies on state being the object returned by createPlaybackState.
     */
    val trackingState: ViewState
        get() = state as ViewState

    fun startAdBreak() = fireAdBreakStart()

    open fun fireAdBreakStart(params: Map<String, Any?> = HashMap()) {
        // For example, start, start, stop sends one start event and one stop event.
        if (!trackingState.ready) {
            trackingState.ready = true

            for (listener in eventListeners) {
                if (listener is AdBreakListener) {
                    listener.onAdBreakStart(params)
                }
            }
        }
    }

    fun stopAdBreak() = fireAdBreakStop()

    open fun fireAdBreakStop(params: Map<String, Any?> = HashMap()) {
        // A stop with no open break is ignored, so listeners never see a stop without an earlier
        // start.
        if (trackingState.ready) {
            trackingState.ready = false

            for (listener in eventListeners) {
                if (listener is AdBreakListener) {
                    listener.onAdBreakStop(params)
                }
            }
        }
    }

    fun sendManifest() = fireManifest()

    open fun fireManifest(params: Map<String, Any?> = HashMap()) {
        for (listener in eventListeners) {
            if (listener is AdBreakListener) {
                listener.onManifest(params)
            }
        }
    }

    open fun fireQuartile(quartile: Int) {
        // Only quartiles 1 to 3 pass; 0, 4 or any value sent before the state is started is
        // dropped with no event.
        if (state.started && quartile >= 1 && quartile <= 3) {
            for (listener in eventListeners) {
                if (listener is AdBreakListener) {
                    // Each listener gets its own map holding the quartile as a string, such as
                    // "2".
                    val extras = HashMap<String, Any?>()

                    extras["quartile"] = quartile.toString()
                    listener.onQuartile(extras)
                }
            }
        }
    }

    /**
     * Provides the ViewState that trackingState casts to.
     */
    override fun createPlaybackState(): FlagState = ViewState()

    interface AdBreakListener : AdEventListener {
        fun onManifest(extras: Map<String, Any?>)
        fun onQuartile(extras: Map<String, Any?>)
        fun onAdBreakStart(extras: Map<String, Any?>)
        fun onAdBreakStop(extras: Map<String, Any?>)
    }

    enum class AdBreakPosition {
        PRE,
        MID,
        POST,
        UNKNOWN
    }

    open val sessionId: String? get() = null

    open val contentId: String? get() = null

    open val adTitle: String? get() = null

    open val adSystem: String? get() = null

    open val companionAds: List<*>? get() = null

    open val adIndex: Int? get() = null

    open val adDuration: Int? get() = null

    open val extraParameters: MutableMap<String?, Any?>? get() = null

    open val adBreakDuration: Int? get() = null

    open val adBreakIndex: Int? get() = null

    open val isSkippable: Boolean? get() = null

    open val isLive: Boolean? get() = null

    open val isEnabled: Boolean get() = true

    open val position: AdBreakPosition get() = AdBreakPosition.UNKNOWN
}
