/*
 * Base for ad banner controllers: subclasses load, schedule and stop ads, while displayAdBanner
 * resets the banner views and later runs a caller's block on the main thread. The timer and the
 * isPending flag are shared between that method and its delayed callback. Companion helpers label
 * a playback position by range or by quartile.
 */
package ads2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.core.AppContainer
import app.display.hide
import com.bumptech.glide.Glide
import java.util.Timer
import java.util.TimerTask
import kotlin.math.floor
import player.media.MediaStream
import resources.R

abstract class AdBannerController(
    private val injector: AppContainer,
    protected val rbpAdsManager: AdsManager,
) {
    protected val adsListener = rbpAdsManager.getPlaylistListener()
    protected val tracker = injector.playerSettings()
    protected val analytics = injector.getExoMediaPlayer()
    /**
     * These are read once at construction; if the manager has no player views they stay null, and
     * the view steps in displayAdBanner do nothing.
     */
    protected val container = rbpAdsManager.getPlayerViews()?.overlayView
    protected val adView = rbpAdsManager.getPlayerViews()?.rootView
    protected val adImage = rbpAdsManager.getPlayerViews()?.logoView
    protected val adLabel = rbpAdsManager.getPlayerViews()?.titleView

    var callback: MediaStream? = null
    var timer: Timer? = null
        private set
    protected var isPending = false
    var isPaused = false

    abstract fun loadAd(activity: Activity, mediaStream: MediaStream, fromPosition: Long)

    abstract fun scheduleAd(threshold: Long)

    abstract fun stop()

    fun displayAdBanner(delay: Long = 2_000, block: () -> Unit) {
        // Cancelling the previous timer means only the block from the latest call runs.
        timer?.cancel()
        adImage?.apply {
            // Clearing first keeps an earlier Glide load from replacing the placeholder.
            Glide.with(this).clear(this)
            setImageResource(R.drawable.ad_placeholder)
            foreground = null
        }
        adView?.animate()?.cancel()
        adView?.hide()
        // Marks a banner as waiting until its block is about to run.
        isPending = true
        // Runs the block on the main thread once the delay has passed.
        timer = Timer().apply {
            schedule(
                object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on the timer's background thread, so the work is posted
                        // to the main looper.
                        val mainHandler = Handler(Looper.getMainLooper())
                        mainHandler.post {
                            isPending = false
                            block()
                        }
                    }
                },
                delay,
            )
        }
    }

    fun resume() {
        isPaused = false
        adsListener?.onStop()
    }

    fun pause() {
        isPaused = true
        adsListener?.onStart()
    }

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(AdBannerController::class.java)

        // Buckets the position into a range of the given width, e.g. "[10 - 20]".
        fun formatRange(fromPosition: Double, interval: Double): String {
            // With interval 10, position 25 gives floor(2.5) * 10 = 20, so the label is "[20 -
            // 30]"; a position of exactly 0 returns "0" instead.
            val start = (floor(fromPosition / interval) * interval).toInt()
            return if (fromPosition == 0.0) "0" else "[" + start + " - " + (start + interval.toInt()) + "]"
        }

        fun formatQuartile(fromPosition: Double, contentDuration: Double): String {
            // Position 30 of 120 gives 25 percent and progress floor(1.0) + 1 = 2, so the label is
            // "2nd quartile". Above 98 percent the label is "complete", and a non-positive
            // position gives "0".
            val quartile = fromPosition / contentDuration * 100
            val progress = floor(quartile / 25.0).toInt() + 1
            return when {
                fromPosition <= 0 -> "0"
                quartile > 98 -> "complete"
                progress == 1 -> "1st quartile"
                progress == 2 -> "2nd quartile"
                progress == 3 -> "3th quartile"
                progress == 4 -> "4th quartile"
                else -> "unknown"
            }
        }
    }
}
