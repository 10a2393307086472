/*
 * Plays a list of bonus streams for one content item and keeps a seek bar and time label in step
 * with the player. Arguments packed by bundle are read in onViewCreated. loadData then asks the
 * player view model for a playback source. On success it stores the source as playbackSource and
 * starts ad, Piano and Estat tracking from any position saved in onPause. showBonusStreams and
 * setContentDetail let the host swap content without recreating the fragment, while reset releases
 * the player and its trackers. The seeking flag, shared with the inner listener, stops
 * hideControls from moving the bar while the user drags it.
 */
package com.beltenia.rmcbfmplay.app.player.fip

import app.estat3.EstatTracker
import app.player2.PianoTracker
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.beltenia.rmcbfmplay.R
import com.beltenia.rmcbfmplay.app.player.AbstractPlayerFragment
import com.beltenia.rmcbfmplay.app.player.PlayerController
import app.catalog.Gen8Stream as BonusStream
import app.catalog.ContentDetails as ContentDetail
import media.ErrorMessages
import app.media.AnalyticsLogger as ErrorReporter
import app.display.setGone as gone
import app.display.formatClockDuration
import java.util.concurrent.TimeUnit
import app.display.toPlaybackItem
import ads2.AdsManager as PlaybackTracker
import compat.getParcelable
import compat.getParcelableArrayList
import org.slf4j.LoggerFactory

class BonusPlayerFragment : AbstractPlayerFragment() {

    companion object {
        private val LOG = LoggerFactory.getLogger(BonusPlayerFragment::class.java)

        /**
         * The keys written here must match the ones loadArguments reads, and the streams are
         * copied into an ArrayList to fit putParcelableArrayList.
         */
        fun bundle(contentDetail: ContentDetail?, streams: List<BonusStream>): Bundle {
            val bundle = Bundle()
            bundle.putParcelable("bkp_content_detail", contentDetail)
            bundle.putParcelableArrayList(
                    "bkp_bs",
                    ArrayList(streams)
            )
            return bundle
        }
    }

    /**
     * True while the user drags the seek bar; hideControls then leaves the bar alone, so the thumb
     * is not pulled back to the playing position.
     */
    private var seeking = false

    private val touchListener = ProgressTouchListener()

    private var contentDetail: ContentDetail? = null

    /**
     * Position in milliseconds captured in onPause and used once by the next successful load,
     * which then clears it.
     */
    private var resumePosition: Long? = null

    private var streams: List<BonusStream> = emptyList()

    override fun onPlaybackReady() {
        updateTimeLabel(null)
    }

    /**
     * If a key is missing or the stream list reads back as null, the current value is kept, so
     * streams stays empty by default.
     */
    private fun loadArguments() {
        arguments?.let {
            if (it.containsKey("bkp_bs")) {
                val bundleStreams =
                    it.getParcelableArrayList("bkp_bs", BonusStream::class.java)
                if (bundleStreams != null) {
                    streams = bundleStreams
                }
            }
            if (it.containsKey("bkp_content_detail")) {
                contentDetail = it.getParcelable("bkp_content_detail", ContentDetail::class.java)
            }
        }
    }

    /**
     * Stops ads, shows a generic message and keeps the controls visible, then reports the failure
     * with the content id, or an empty id when no detail is set.
     */
    private fun showError(e: DataError<*>) {
        PlaybackTracker.getInstance(requireActivity()).stopAds()
        showMessage(ErrorMessages.generic(requireContext()))
        cancelHideControls()

        val description: String = getString(R.string.isam_bonus_streams)

        val data = HashMap<String, String>()
        data["bonusContext"] = "bonus"
        data["productId"] = contentDetail?.id ?: ""

        ErrorReporter.logDataError(e, description, data)
    }

    /**
     * Clears any earlier error before loading, and looks up a store only when the detail has a
     * store id. The result is observed with the view lifecycle owner.
     */
    private fun loadData() {
        playbackException = null
        errorType = null
        showMessage(null)
        showProgress()

        val teamId = contentDetail?.storeId
        val altiwan =
            if (teamId != null) playerViewModel.getStoreById(teamId) else null

        playerViewModel.getBonusSource(
            contentDetail?.toPlaybackItem(altiwan, null),
            streams
        ).observe(viewLifecycleOwner) {
            if (it is DataResult.Success) {
                val source = it.result
                // With no player the source is dropped and resumePosition is kept, so a later load
                // can still resume.
                player?.let { player ->
                    playbackSource = source
                    // For example, pausing at 42000 ms gives resume 42000 for ads and Piano, and
                    // analyticsPending becomes false; a fresh start uses 0 and sets it true.
                    val resume = resumePosition ?: 0L
                    PlaybackTracker.getInstance(requireActivity()).startAds(
                        requireActivity(), source, resume, contentDetail,
                        false
                    )
                    PianoTracker.getInstance().analytics.startBonus(contentDetail, resume.toInt(), altiwan?.name)
                    EstatTracker.createTracker(requireActivity())
                        .startBonus(player, contentDetail, source.uri)
                    resumePosition = null
                    analyticsPending = resume <= 0L
                }
            } else if (it is DataResult.Failure) {
                showError(it.error)
            }
        }
    }

    private fun refreshPlayerInfo() {
        playerController?.setTitle(contentDetail?.title)
    }

    /**
     * A dragged value takes priority over the player's current position; with no player the label
     * is set to an empty string.
     */
    private fun updateTimeLabel(position: Long?) {
        val timeline = player
        val label =
            if (timeline != null)
                "${formatClockDuration(position ?: timeline.getCurrentPosition())}" +
                        " / ${formatClockDuration(timeline.getDuration())}"
            else
                ""
        playerController?.setTimeLabel(label)
    }

    /**
     * Trackers are stopped only when a player exists, but the message, title and thumbnail are
     * cleared in every case.
     */
    fun reset() {
        streams = emptyList()
        contentDetail = null
        resumePosition = null
        player?.let {
            it.release()
            PlaybackTracker.getInstance(requireActivity()).stopAds()
            EstatTracker.createTracker(requireActivity())
                .release()
        }

        showMessage(null)
        refreshPlayerInfo()
        binding?.thumbnailArt?.let { image ->
            image.gone()
        }
    }

    /**
     * Resets the ad manager first; the let ignores its receiver and only orders the call to
     * loadData after the reset.
     */
    fun play() {
        PlaybackTracker.getInstance(requireActivity())
            .reset()
            .let { loadData() }
    }

    fun showBonusStreams(bonusStreams: List<BonusStream>, detail: ContentDetail?) {
        setContentDetail(detail)

        // Reloads only when the list differs from the current one, and an empty list triggers a
        // load even when unchanged.
        if (bonusStreams != streams || bonusStreams.isEmpty()) {
            streams = bonusStreams
            loadData()
        }
    }

    fun setContentDetail(detail: ContentDetail?) {
        if (detail != contentDetail) {
            contentDetail = detail
            refreshPlayerInfo()
        }
    }

    override fun hideControls() {
        super.hideControls()

        // Copies the player's duration and position onto the bar, using 0 for both when there is
        // no player.
        if (!seeking) {
            val position = player?.getCurrentPosition() ?: 0
            val duration = player?.getDuration() ?: 0
            playerController?.let {
                it.seekBar.max = duration.toInt()
                it.seekBar.progress = position.toInt()
            }
        }

        // Schedules hideControlsTask again one second later while the fragment is added and not
        // stopped.
        if (isAdded && !wasStopped) {
            handler.postDelayed(hideControlsTask, 1000)
        }
    }

    override fun onPlaybackResumed() {
        loadData()
    }


    /**
     * A single instance serves as both the seek-change listener and the touch listener for the
     * bar.
     */
    private inner class ProgressTouchListener :
        SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

        private var progress = 0

        override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
            updateTimeLabel(value.toLong())
        }

        /**
         * A timeout of 0 keeps the controller on screen during the drag; onStopTrackingTouch seeks
         * once and restores a 5000 ms timeout.
         */
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            seeking = true
            progress = seekBar.progress
            playerView?.let {
                it.controllerShowTimeoutMs = 0
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            seeking = false
            seekTo(seekBar.progress.toLong())
            playerView?.let {
                it.controllerShowTimeoutMs = 5000
            }
        }

        /**
         * Returning true consumes the touch, so the bar cannot be dragged until a player exists.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return player == null
        }
    }

    override fun onPause() {
        // Saved in milliseconds so the next loadData can resume from this point.
        player?.let { resumePosition = it.getPlaybackParams().getPosition(TimeUnit.MILLISECONDS) }
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadArguments()
        playerController?.let {
            it.setMode(PlayerController.Mode.VOD)
            it.setSeekListeners(touchListener, touchListener, false)
        }
        // Without a detail nothing loads here; loading waits until showBonusStreams or play is
        // called.
        if (contentDetail != null) {
            refreshPlayerInfo()
            loadData()
        }
    }
}
