/*
 * Turns the IMA ad events and ad errors of one player into reporting events, sent to the
 * ReportCallback that getEventRepository returns. onAdEvent drives a per-break state machine:
 * CONTENT_PAUSE_REQUESTED opens a break through startAdBreak, LOADED, AD_BUFFERING and STARTED
 * measure buffering, AD_PROGRESS and COMPLETED count finished ads, and CONTENT_RESUME_REQUESTED
 * sends latency and a break summary through reportAdBreakLatency and reportAdBreak. All handlers
 * share the mutable fields below, so they rely on events arriving in IMA's order. resetState
 * clears per-break counters after each summary or error, while reset() also clears cross-break
 * timing and first flushes a break that never resumed. The host must call markContentPause to give
 * the content-resume latency its start time.
 */
package ads.tracking

import android.content.Context
import app.playback.LatencyBuckets
import app.playback2.R
import app.report.callback.ReportCallback
import com.dalrera.android.services.common.api.data.Event
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import org.slf4j.LoggerFactory
import kotlin.math.floor

/**
 * Handles IMA ad events and ad errors and reports them as events
 */
class AdEventTracker(
    private val context: Context,
    private val getAdBreakLatencyTimeOutMs: (assetId: String) -> Long?,
    private val getEventRepository: () -> ReportCallback
) : AdEvent.AdEventListener, AdErrorEvent.AdErrorListener {

    companion object {
        private val logger = LoggerFactory.getLogger(AdEventTracker::class.java)
    }

    /**
     * True while no ad break is active. startAdBreak sets it false, and CONTENT_RESUME_REQUESTED
     * and resetState set it back. It selects the branch taken in reportAdBreak and
     * reportAdBreakLatency.
     */
    private var contentPlaying: Boolean = true
    private var adPodTimeOffset: Double? = null
    private var pendingAds: List<Ad?> = listOf()

    /**
     * These three are copied from the pod info when a break starts. reportAdBreak reports nothing
     * unless adPodType is non-empty and totalAds is above zero. reset() flushes a break only when
     * maxAdDuration is above zero.
     */
    private var totalAds = 0
    private var maxAdDuration = 0.0
    private var adPodType = ""

    /**
     * Set on STARTED and AD_PROGRESS and cleared on COMPLETED, so a non-empty value when a break
     * is flushed marks an ad that was still playing.
     */
    private var currentAdId: String? = ""

    /**
     * Start of the open buffering interval, or -1 when none is open. playedMs sums the closed
     * intervals of the break and is bucketed in reportAdBreak: 4200 ms reports "<5", 23500 ms
     * reports "<30", and exactly 10000 ms still uses the 1 s scale as "<11".
     */
    private var bufferStartMs: Long = -1
    private var playedMs: Long = 0
    /**
     * Counts only ads that showed progress before COMPLETED, and sums their durations, so the
     * summary compares ads actually played against totalAds.
     */
    private var completedAds: Int = 0
    private var completedAdDuration: Double = 0.0
    /**
     * Reset on each LOADED, so it refers to the current ad. It gates the progress event,
     * completion counting and how LOG errors are filed.
     */
    private var adProgressReported: Boolean = false

    /**
     * Passed to the timeout lookup as an empty string when null, and also placed in the break
     * duration value.
     */
    private var adBreakId: String? = null
    /**
     * Prepended to every reported event type.
     */
    private var typePrefix = ""
    /**
     * Wall-clock timestamps where zero means unset, and the elapsed helpers count nothing for an
     * unset start. A non-zero contentResumeMs means content has already resumed after an earlier
     * break.
     */
    private var contentPauseStartMs = 0L
    private var adBreakStartMs: Long = 0L
    private var contentResumeMs: Long = 0L
    private var quartileMs: Long = 0
    /**
     * Set once latency reporting has run for a break, so the resume and error paths do not repeat
     * it. Cleared on CONTENT_PAUSE_REQUESTED and in reset().
     */
    private var reported = false
    private var accumulatedMs: Long = 0L

    /** elapsed ad time - start time plus accumulated pause time */
    private fun elapsedAdTimeMs(paused: Boolean) =
        (if (adBreakStartMs > 0) System.currentTimeMillis() - adBreakStartMs else 0) +
                (if (!paused) accumulatedMs else 0)

    /** elapsed time since the content pause plus the accumulated time */
    private fun elapsedContentPauseMs() =
        (if (contentPauseStartMs > 0) System.currentTimeMillis() - contentPauseStartMs else 0) +
                accumulatedMs

    /**
     * Opens a break from the pod info of the CONTENT_PAUSE_REQUESTED event. A time offset of 0.0
     * marks a preroll and any other offset a midroll. A missing ad or pod info yields type_unknown
     * and zero totals, which later stops reportAdBreak from sending anything. The completion
     * counters are zeroed here so a break never inherits counts from a break that was not
     * summarised.
     */
    private fun startAdBreak(adEvent: AdEvent) {
        adProgressReported = false
        contentPlaying = false
        adPodType = when (adEvent.ad?.adPodInfo?.timeOffset) {
            null -> "type_unknown"
            0.0 -> context.getString(R.string.video_preroll)
            else -> context.getString(R.string.video_midroll)
        }
        adPodTimeOffset = adEvent.ad?.adPodInfo?.timeOffset
        totalAds = adEvent.ad?.adPodInfo?.totalAds ?: 0
        maxAdDuration = adEvent.ad?.adPodInfo?.maxDuration ?: 0.0

        completedAds = 0
        completedAdDuration = 0.0
    }

    /**
     * Summarises the break, then always calls resetState, even when the guard skips every event.
     * With contentPlaying true (the CONTENT_RESUME_REQUESTED path), count and duration are sent
     * only when every ad completed, e.g. 3 of 3; a partial break of 2 of 3 sends only the
     * buffering event. With contentPlaying false (reset() flushing an open break), it sends
     * missing progress, the unfinished ad, the count and the played duration.
     */
    private fun reportAdBreak() {
        if (adPodType.isNotEmpty() && totalAds > 0) {
            if (contentPlaying) {
                if (completedAds == totalAds) {
                    // report successfully filled ad-break
                    getEventRepository().onEvent(
                        Event.newBuilder()
                            .type("$typePrefix${context.getString(R.string.ads_break_count_type)}")
                            .key(adPodType)
                            .value(
                                context.getString(
                                    R.string.ads_break_count_value,
                                    completedAds.toString(),
                                    totalAds.toString()
                                )
                            )
                            .build()
                    )
                    getEventRepository().onEvent(
                        Event.newBuilder()
                            .type("$typePrefix${context.getString(R.string.ads_break_duration_type)}")
                            .key(adPodType)
                            .value(context.getString(R.string.ads_break_duration_complete))
                            .build()
                    )
                }
            } else {
                // no ad progress was seen in this ad break
                if (!adProgressReported) {
                    // Sent when the most recently loaded ad never reached AD_PROGRESS.
                    getEventRepository().onEvent(
                        Event.newBuilder()
                            .type("$typePrefix${context.getString(R.string.ads_progress_type)}")
                            .key(context.getString(R.string.key_ok))
                            .value(context.getString(R.string.ads_progress_missing))
                            .build()
                    )
                }

                // report the ad that was still playing when the break ended
                currentAdId?.takeIf { it.isNotEmpty() }?.let { thisAdId ->
                    getEventRepository().onEvent(
                        Event.newBuilder()
                            .type("$typePrefix${context.getString(R.string.ads_unfinished_type)}")
                            .key(adPodType)
                            .addToKvStore(context.getString(R.string.kv_ad_id), thisAdId)
                            .setExplicitReport(true)
                            .build()
                    )
                }

                // completed ads out of total ads
                getEventRepository().onEvent(
                    Event.newBuilder()
                        .type("$typePrefix${context.getString(R.string.ads_break_count_type)}")
                        .key(adPodType)
                        .value(
                            context.getString(
                                R.string.ads_break_count_value,
                                completedAds.toString(),
                                totalAds.toString()
                            )
                        )
                        .build()
                )

                pendingAds.forEach { ad ->
                    (ad?.creativeAdId ?: ad?.adId)?.let {
                        currentAdId = ad?.creativeAdId
                    }
                }

                // duration of ads actually played/completed in adBreak
                getEventRepository().onEvent(
                    Event.newBuilder()
                        .type("$typePrefix${context.getString(R.string.ads_break_duration_type)}")
                        .key(adPodType)
                        .value(context.getString(R.string.ads_break_duration_value, adBreakId))
                        .addToKvStore(
                            context.getString(R.string.kv_duration),
                            "${
                                context.getString(
                                    R.string.ads_duration_value,
                                    completedAdDuration.toInt(),
                                    maxAdDuration.toInt()
                                )
                            }"
                        ).build()
                )
            }

            // buffer time
            getEventRepository().onEvent(
                Event.newBuilder()
                    .type("$typePrefix${context.getString(R.string.ads_buffering_type)}")
                    .key(adPodType)
                    .value(
                        // bucket buffer time by 1s until 10s, then by 10s
                        if (playedMs > 10 * 1000)
                            "<${(floor(playedMs / 10000.0).toInt() + 1) * 10}" else
                            "<${floor(playedMs / 1000.0).toInt() + 1}"
                    ).build()
            )
        }

        // Runs on every path so the next break starts with cleared counters. adPodType, adBreakId
        // and the timestamps are left for reset() and startAdBreak.
        resetState()
    }

    /**
     * Clears per-break counters and buffering and marks content as playing. Because totalAds and
     * maxAdDuration become zero, a later reportAdBreak or reset() for the same break sends
     * nothing. This is how errors and fetch failures suppress the break summary.
     */
    private fun resetState() {
        totalAds = 0
        maxAdDuration = 0.0
        bufferStartMs = -1
        playedMs = 0

        completedAds = 0
        completedAdDuration = 0.0

        // Set to null rather than the initial empty string; reportAdBreak treats both as no
        // unfinished ad.
        currentAdId = null
        contentPlaying = true

        adProgressReported = false
    }

    /**
     * Reports how long the break took to start, and for a preroll also the content resume latency.
     * atStart true labels the break midroll and false preroll. STARTED passes podIndex != 0, while
     * the resume and error paths pass contentResumeMs > 0, i.e. whether content already resumed
     * after an earlier break.
     */
    private fun reportAdBreakLatency(atStart: Boolean) {
        // A null timeout for this break id skips every event here, but reported is still set at
        // the end.
        getAdBreakLatencyTimeOutMs(adBreakId ?: "")?.let { timeOut ->
            val breakPeriod = context.getString(
                if (atStart) R.string.video_midroll
                else R.string.video_preroll
            )
            // Milliseconds since CONTENT_PAUSE_REQUESTED stamped adBreakStartMs, or 0 if unset.
            // accumulatedMs is added only when atStart is false.
            val adLatency = elapsedAdTimeMs(atStart)

            // ad startup: preroll / midroll
            if (contentPlaying) {
                // content was playing previously: no active adbreak
                getEventRepository().onEvent(
                    Event.newBuilder()
                        .type("${typePrefix}${context.getString(R.string.ads_latency_type)}$breakPeriod")
                        .key(context.getString(R.string.key_ok))
                        .value(
                            context.getString(
                                R.string.ads_latency_first_value,
                                LatencyBuckets.bucket(adLatency, 100)
                            )
                        )
                        .addToKvStore(
                            context.getString(R.string.kv_duration),
                            adLatency.toString()
                        )
                        .build()
                )
                // The contentPlaying branch sends the value without comparing it to the timeout.
                // Otherwise, with a 5000 ms timeout, 4800 ms is keyed ok and 6200 ms is keyed
                // timeout.
                reported = true
            } else {
                // classify latency based on the timeout
                getEventRepository().onEvent(
                    Event.newBuilder()
                        .type("$typePrefix${context.getString(R.string.ads_latency_type)}$breakPeriod")
                        .key(
                            if (adLatency <= timeOut) context.getString(R.string.key_ok)
                            else context.getString(R.string.key_timeout)
                        )
                        .value(
                            context.getString(
                                R.string.ads_latency_value,
                                LatencyBuckets.bucket(adLatency, 100)
                            )
                        )
                        .addToKvStore(
                            context.getString(R.string.kv_duration),
                            adLatency.toString()
                        )
                        .build()
                )
            }

            // content resume latency
            if (!atStart) {
                // Only the preroll path adds this event. It is measured from markContentPause plus
                // accumulatedMs and keyed against the same timeout; if markContentPause was never
                // called, only accumulatedMs counts.
                val resumePeriod = "${typePrefix}${context.getString(R.string.ads_resume_latency_type)}"
                val resumeLatency = elapsedContentPauseMs()

                getEventRepository().onEvent(
                    Event.newBuilder()
                        .type(resumePeriod)
                        .key(
                            if (resumeLatency <= timeOut) context.getString(R.string.key_ok)
                            else context.getString(R.string.key_timeout)
                        )
                        .value(
                            context.getString(
                                R.string.ads_latency_value,
                                LatencyBuckets.bucket(resumeLatency, 100)
                            )
                        )
                        .addToKvStore(
                            context.getString(R.string.kv_duration),
                            resumeLatency.toString()
                        )
                        .build()
                )
            }

        }
        // This makes the resume and error paths attempt latency at most once per break. STARTED
        // does not check this flag.
        reported = true
    }

    /** start tracking buffer time */
    private fun startBuffering() {
        // Keeps the earliest start, so repeated LOADED or AD_BUFFERING events do not restart an
        // open interval.
        if (bufferStartMs < 0)
            bufferStartMs = System.currentTimeMillis()
    }

    /** stop tracking buffer time */
    private fun stopBuffering() {
        // add accumulated time
        if (bufferStartMs > 0) {
            // Adds the open interval to playedMs and closes it. With none open (-1), calls from
            // STARTED, onAdError or LOG change nothing.
            playedMs += System.currentTimeMillis() - bufferStartMs
            bufferStartMs = -1
        }
    }

    /**
     * The host calls this when content pauses. The timestamp is the start of the preroll resume
     * latency, and reset() does not clear it.
     */
    fun markContentPause() {
        contentPauseStartMs = System.currentTimeMillis()
    }

    /**
     * An open break that loaded pod info (maxAdDuration above zero, contentPlaying false) is first
     * summarised as unfinished through reportAdBreak. Then per-break and cross-break state is
     * cleared, and the zeroed contentResumeMs makes the next latency count as preroll.
     */
    fun reset() {
        if (maxAdDuration > 0.0 && !contentPlaying) {
            reportAdBreak()
        }
        resetState()
        adPodType = ""
        adPodTimeOffset = null

        adBreakStartMs = 0
        contentResumeMs = 0

        reported = false
    }

    /**
     * Reports the error, then closes buffering, sends start latency if not yet done and clears
     * per-break state. Null error parts become the text "null" through toString.
     */
    override fun onAdError(adErrorEvent: AdErrorEvent) {
        getEventRepository().onEvent(
            Event.newBuilder()
                .type("$typePrefix${context.getString(R.string.ads_error_type)}")
                .key(
                    context.getString(
                        R.string.ads_error_key,
                        adErrorEvent.error?.errorType.toString().lowercase(),
                        adErrorEvent.error?.errorCode?.errorNumber.toString(),
                        adErrorEvent.error?.errorCode?.name.toString()
                    )
                ).apply {
                    // The message goes into the verbose store only when present and non-empty.
                    adErrorEvent.error?.message?.takeIf { it.isNotEmpty() }?.let { trace ->
                        addVerboseToKvStore(context.getString(R.string.kv_error_message), trace)
                    }
                }.build()
        )

        stopBuffering()
        // Latency runs before resetState, while contentPlaying may still be false. Afterwards
        // totalAds is 0, so the following CONTENT_RESUME_REQUESTED sends no break summary.
        if (!reported) reportAdBreakLatency(contentResumeMs > 0)
        resetState()

    }

    /**
     * Dispatches on the event type; types without a branch are ignored.
     */
    override fun onAdEvent(adEvent: AdEvent) {
        when (adEvent.type) {
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                startAdBreak(adEvent)
                // Stamped after startAdBreak, so break latency is measured from the pause request.
                // Clearing reported lets this break report latency once.
                adBreakStartMs = System.currentTimeMillis()
                reported = false
            }

            AdEvent.AdEventType.CLICKED -> {
                // Sent as a user action with the creative id, whatever the break state.
                getEventRepository().onEvent(
                    Event.newBuilder()
                        .typeUserAction()
                        .key(context.getString(R.string.ads_clicked_key))
                        .value(adEvent.ad.creativeAdId)
                        .build()
                )
            }

            // buffer time accounting
            AdEvent.AdEventType.LOADED -> {
                // Reset for each loaded ad, so progress, completion counting and LOG
                // classification refer to this ad.
                adProgressReported = false

                // Buffering time runs from load until STARTED.
                startBuffering()

                // Only the first ad of a pod (adPosition 1) reports the load, labelled preroll for
                // podIndex 0 and midroll otherwise.
                adEvent.ad.adPodInfo?.takeIf { it.adPosition == 1 }?.let {
                    val breakType = context.getString(
                        if (it.podIndex == 0) R.string.video_preroll
                        else R.string.video_midroll
                    )
                    getEventRepository().onEvent(
                        Event.newBuilder()
                            .type("$typePrefix${context.getString(R.string.ads_loaded_type)}")
                            .key(context.getString(R.string.ads_loaded_key, breakType))
                            .value("ads_break_video_count:${adEvent.ad?.adPodInfo?.totalAds}")
                            .build()
                    )
                }
            }

            // Opens an interval that only STARTED, onAdError or a LOG error closes, so its time
            // reaches playedMs only then.
            AdEvent.AdEventType.AD_BUFFERING -> {
                startBuffering()
            }

            // Closes buffering, records the ad id and reports resolution and pod position. Start
            // latency is then reported while completedAds is 0; this check ignores reported, so a
            // second ad starting before any counted completion reports latency again.
            AdEvent.AdEventType.STARTED -> {
                stopBuffering()

                // Prefers a non-empty creative id and falls back to the ad id.
                currentAdId = when {
                    adEvent.ad?.creativeAdId?.takeIf { it.isNotEmpty() } != null -> adEvent.ad?.creativeAdId
                    else -> adEvent.ad?.adId
                }

                // report resolution and position of the started ad
                getEventRepository().onEvent(
                    Event.newBuilder()
                        .type("$typePrefix${context.getString(R.string.ads_started_type)}")
                        .key(
                            context.getString(
                                R.string.ads_resolution_key,
                                adEvent.ad?.vastMediaWidth.toString(),
                                adEvent.ad?.vastMediaHeight.toString()
                            )
                        )
                        .addToKvStore(
                            context.getString(R.string.kv_ad_position),
                            context.getString(
                                R.string.ads_pair_format,
                                adEvent.ad?.adPodInfo?.adPosition.toString(),
                                adEvent.ad?.adPodInfo?.totalAds.toString()
                            )
                        )
                        .setExplicitReport(true)
                        .build()
                )

                // latency of the first ad in the break
                if (completedAds == 0) reportAdBreakLatency(adEvent.ad.adPodInfo?.podIndex != 0)
            }

            AdEvent.AdEventType.AD_PROGRESS -> {
                // Same id choice as STARTED, written with elvis.
                currentAdId = (adEvent.ad?.creativeAdId?.takeIf { it.isNotEmpty() } ?: adEvent.ad?.adId)

                // Only the first progress event of each ad is reported.
                if (!adProgressReported) {
                    adProgressReported = true
                    getEventRepository().onEvent(
                        Event.newBuilder()
                            .type("$typePrefix${context.getString(R.string.ads_progress_type)}")
                            .key(context.getString(R.string.key_ok))
                            .build()
                    )
                }
            }

            AdEvent.AdEventType.COMPLETED -> {
                currentAdId = null
                // An ad counts only if it showed progress: a 15.0 duration ad with progress adds 1
                // and 15.0 to the totals, and one without adds nothing.
                if (adProgressReported) {
                    completedAds += 1
                    completedAdDuration += adEvent.ad?.duration ?: 0.0
                }
                quartileMs = 0
            }

            // Latency is reported first, while contentPlaying is still false, so it is checked
            // against the timeout. contentPlaying is then set true so reportAdBreak takes the
            // completed-break branch. contentResumeMs is stamped last, so the next break's latency
            // is labelled midroll.
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                if (!reported) reportAdBreakLatency(contentResumeMs > 0)
                contentPlaying = true
                reportAdBreak()
                contentResumeMs = System.currentTimeMillis()
            }

            // Reports the failed break fetch with pod position and any error message. It then
            // clears per-break state, so no break summary follows.
            AdEvent.AdEventType.AD_BREAK_FETCH_ERROR -> {
                getEventRepository().onEvent(
                    Event.newBuilder()
                        .type("$typePrefix${context.getString(R.string.ads_error_type)}")
                        .key(context.getString(R.string.ads_event_error_key, adEvent.type.toString().lowercase()))
                        .value(
                            adEvent.adData?.get("errorCode")?.takeIf { it.isNotEmpty() }?.also {
                                context.getString(R.string.ads_error_code_value, it)
                            }
                        )
                        .addToKvStore(
                            context.getString(R.string.kv_ad_position),
                            context.getString(
                                R.string.ads_pair_format,
                                adEvent.ad?.adPodInfo?.adPosition.toString(),
                                adEvent.ad?.adPodInfo?.totalAds.toString()
                            )
                        ).apply {
                            adEvent.adData?.get("errorMessage")?.let { message ->
                                if (message.isNotEmpty()) addToKvStore("errorMessage", message)
                            }
                        }.build()
                )

                // shutdown ad state
                resetState()
            }

            // Only LOG events carrying a non-empty errorCode are reported; other LOG events are
            // ignored.
            AdEvent.AdEventType.LOG -> {
                adEvent.adData?.get("errorCode")?.takeIf { it.isNotEmpty() }?.let { errorCode ->
                    stopBuffering()
                    val message = context.getString(
                        R.string.ads_event_error_key,
                        "${adEvent.type.toString().lowercase()}:${errorCode}"
                    )
                    getEventRepository().onEvent(
                        Event.newBuilder()
                            .apply {
                                // Before any progress for the current ad, the error is filed under
                                // the progress type with a log key. After progress, it is filed as
                                // an ad error with the message as key.
                                if (!adProgressReported) {
                                    // no ad progress yet
                                    type("$typePrefix${context.getString(R.string.ads_progress_type)}")
                                    key(context.getString(R.string.ads_log_key))
                                    value(message)
                                } else {
                                    // an ad was playing - report as ad error
                                    type("$typePrefix${context.getString(R.string.ads_error_type)}")
                                    key(message)
                                }
                            }.addVerboseToKvStore(
                                context.getString(R.string.kv_ad_position),
                                context.getString(
                                    R.string.ads_pair_format,
                                    adEvent.ad?.adPodInfo?.adPosition.toString(),
                                    adEvent.ad?.adPodInfo?.totalAds.toString()
                                )
                            ).addVerboseToKvStore(
                                context.getString(R.string.kv_ad_resolution),
                                context.getString(
                                    R.string.ads_pair_format,
                                    adEvent.ad?.vastMediaWidth.toString(),
                                    adEvent.ad?.vastMediaHeight.toString()
                                )
                            ).apply {
                                adEvent.adData?.get("errorMessage")?.let { errMessage ->
                                    if (errMessage.isNotEmpty()) addToKvStore("errorMessage", errMessage)
                                }
                            }.build()
                    )
                }
            }

            // Quartile marks derive from the ad duration and truncate through toLong. For a 30.0
            // duration this gives 7 here, 15 at MIDPOINT and 22 at THIRD_QUARTILE. COMPLETED sets
            // it back to 0.
            AdEvent.AdEventType.FIRST_QUARTILE -> {
                adEvent.ad?.let {
                    quartileMs = (it.duration / 4).toLong()
                }
            }

            AdEvent.AdEventType.MIDPOINT -> {
                adEvent.ad?.let {
                    quartileMs = (it.duration / 2).toLong()
                }
            }

            AdEvent.AdEventType.THIRD_QUARTILE -> {
                adEvent.ad?.let {
                    quartileMs = (it.duration * 3 / 4).toLong()
                }
            }

            else -> {
                // do nothing
            }
        }
    }
}
