/*
 * Plays a video-on-demand item on top of the shared player fragment. A playable item and optional
 * content details come from the arguments or from updateContent, the view model turns them into a
 * stream, and a successful load starts ads, analytics and playback at a resume position. That
 * position is taken first from the one saved on pause or stop, then from continue-watching data
 * observed once per content detail, and otherwise is zero. hideControls reposts itself every
 * second to refresh the seek bar and to raise a play-next prompt in the stream's last 15 seconds.
 */
package app.vod

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import logging.LoggerFactory
import app.display.ContentSubtitles.subtitleFor
import app.display.formatClockDuration
import app.display.getResumePosition
import app.display.toPlaybackItem
import app.tracks.LanguageLabels
import app.media.AnalyticsLogger as EventReporter
import media.ErrorMessages
import app.res.R
import app.catalog.ContentDetails
import app.catalog.ContinueWatching
import app.catalog2.FipData
import app.estat3.EstatTracker
import app.player2.PianoTracker
import playable.PlayableItem
import ads2.AdsManager
import compat.getParcelable as getParcelableCompat
import player.media.MediaStream
import com.beltenia.rmcbfmplay.app.player.AbstractPlayerFragment
import com.beltenia.rmcbfmplay.app.player.PlayerController
import java.util.concurrent.TimeUnit

/**
 * Player fragment used to play a [MediaStream].
 */
class VodPlayerFragment : AbstractPlayerFragment() {

    companion object {
        private val logger = LoggerFactory.getLogger(VodPlayerFragment::class.java)

        /**
         * These keys must match the ones readArguments looks up. A null content detail is left out
         * of the bundle, so readArguments keeps its field null.
         */
        fun createArguments(contentDetail: ContentDetails?, playableItem: PlayableItem): Bundle {
            return Bundle().apply {
                putParcelable("bkp_pi", playableItem)
                if (contentDetail != null) {
                    putParcelable("bkp_content_detail", contentDetail)
                }
            }
        }
    }

    /**
     * Stays null until readArguments or updateContent sets it, and loadVodStream does nothing
     * while it is null.
     */
    private var playableItem: PlayableItem? = null

    private var contentDetail: ContentDetails? = null

    /**
     * Handed to the listener once each time playback enters the skip window.
     */
    private var nextFipData: FipData? = null

    /**
     * True while the user drags the seek bar, so hideControls does not move the thumb under their
     * finger.
     */
    private var isSeeking: Boolean = false

    /**
     * Continue-watching source for the current content detail. The observer detaches itself after
     * the first value arrives.
     */
    private var liveData: LiveData<ContinueWatching>? = null
    private var metadata: ContinueWatching? = null
    /**
     * Lets the play-next prompt fire only once per stay in the skip window. Leaving the window
     * clears it and reports completion.
     */
    private var skipPromptShown: Boolean = false
    /**
     * Set on pause or stop and used ahead of continue-watching data by the next successful load,
     * which then clears it.
     */
    private var resumePositionMs: Long? = null

    /**
     * Reset the fragment to its initial state.
     */
    fun reset() {
        // The observer is detached before contentDetail is cleared, so a late continue-watching
        // value cannot fill metadata again.
        liveData?.removeObserver(observer)
        playableItem = null
        contentDetail = null
        nextFipData = null
        metadata = null
        skipPromptShown = false
        resumePositionMs = null
        cancelHideControls()
        showMessage(null)
        // With the item gone, the subtitle is cleared and the loadVodStream call inside returns
        // early. updateContentTitle clears the title and subscribes to nothing.
        updateTitleFromPlayable()
        updateContentTitle()
        binding?.thumbnailArt?.setImageDrawable(null)
    }

    /**
     * Publicly start the player.
     */
    fun start() {
        // Reset ads manager
        val adsManager = AdsManager.getInstance(requireActivity())
        adsManager.reset()
        playerViewModel.reset()

        loadVodStream()
    }

    fun setListener(listener: FipData?) {
        this.nextFipData = listener
    }

    fun setContentDetail(contentDetail: ContentDetails?) {
        // Skips the title update and re-subscription when the same content is set again.
        if (contentDetail != this.contentDetail) {
            this.contentDetail = contentDetail
            updateContentTitle()
        }
    }

    fun updateContent(playableItem: PlayableItem, contentDetail: ContentDetails?) {
        // The content detail is applied first, so the stream load started by
        // updateTitleFromPlayable builds its request from the new detail.
        setContentDetail(contentDetail = contentDetail)
        if (playableItem != this.playableItem) {
            this.playableItem = playableItem
            updateTitleFromPlayable()
        }
    }

    override fun onPlaybackStopRequested() {
        super.onPlaybackStopRequested()
        player?.let {
            // Saved so that onPlaybackResumed reloads the stream from this point.
            resumePositionMs = it.getPlaybackParams().getPosition(TimeUnit.MILLISECONDS)
        }
    }

    override fun hideControls() {
        super.hideControls()

        // The seek bar and skip-window checks are skipped while the user is dragging.
        if (!isSeeking) {
            var position = 0L
            var duration = 0L
            var currentStream: MediaStream? = null

            // Update progress position
            player?.let { player ->
                position = player.getCurrentPosition()
                duration = player.getDuration()
                currentStream = player.getMediaStream()
            }

            playerController?.let {
                // The seek bar counts in milliseconds, with max set to the duration and progress
                // to the position, both truncated to Int.
                it.seekBar.max = duration.toInt()
                it.seekBar.progress = position.toInt()
                onProgressUpdated()
            }

            // Show the play next prompt if we are in skip window (case of content longer than 15 secs)
            if (isInSkipWindow(duration, position, currentStream) && duration > 15000f) {
                val adsManager = AdsManager.getInstance(requireActivity())
                // No prompt is shown during an ad, and it is not repeated while the flag is set.
                if (!adsManager.isAdPlaying() && !skipPromptShown) {
                    // Display play next UI
                    nextFipData?.let { fipData ->
                        listener?.onFipData(fipData)
                    }
                    skipPromptShown = true
                }
            } else if (skipPromptShown) {
                // Runs once playback is outside the window after a prompt, including when the
                // duration is 15000 ms or less.
                skipPromptShown = false
                listener?.onComplete()
            }
        }

        // This repost keeps the one-second refresh going only while the fragment is attached and
        // not stopped.
        if (isAdded && !wasStopped) {
            handler.postDelayed(hideControlsTask, 1000)
        }
    }

    override fun onPlaybackResumed() {
        // The reload picks up the resumePositionMs saved on stop or pause.
        if (playableItem != null) {
            loadVodStream()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        liveData?.removeObserver(observer)
    }

    override fun onPause() {
        // The position is read before super.onPause runs.
        player?.let {
            resumePositionMs = it.getPlaybackParams().getPosition(TimeUnit.MILLISECONDS)
        }
        super.onPause()
    }

    /**
     * Called after the progress bar has been updated.
     */
    private fun onProgressUpdated() {}

    private fun updateTimeText(position: Long? = null) {
        // An explicit position, such as one from a drag, replaces the player's own position.
        // Without a player the label is empty.
        val text = player?.getExoPlayer()?.let {
            "${formatClockDuration(position ?: it.currentPosition)} / ${formatClockDuration(it.duration)}"
        } ?: ""
        playerController?.setTimeLabel(text)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments must be read before the title updates, because updateTitleFromPlayable
        // also starts the first stream load.
        readArguments()

        playerController?.run {
            setMode(PlayerController.Mode.VOD)
            // One SeekListener instance serves as both the seek bar listener and the touch
            // listener.
            setSeekListeners(seekListener, seekListener, false)
        }

        updateTitleFromPlayable()
        updateContentTitle()
    }

    /**
     * Reads the playable item and the content detail from the fragment arguments.
     */
    private fun readArguments() {
        arguments?.let { args ->
            if (args.containsKey("bkp_pi")) {
                playableItem = args.getParcelableCompat("bkp_pi", PlayableItem::class.java)
            }
            if (args.containsKey("bkp_content_detail")) {
                contentDetail = args.getParcelableCompat("bkp_content_detail", ContentDetails::class.java)
            }
        }
    }

    /**
     * Whether playback is within the last 15 seconds of the current stream.
     */
    private fun isInSkipWindow(duration: Long, progress: Long, currentStream: MediaStream?): Boolean {
        // Without a player the duration is 0, so the result is false. The stream comparison
        // rejects positions read from a stream the player no longer holds.
        if (
            duration > 0 &&
            duration - progress <= 15000f &&
            player?.getMediaStream() == currentStream) {
            return true
        }
        return false
    }

    private var observer = object : Observer<ContinueWatching> {
        override fun onChanged(value: ContinueWatching) {
            // Only the first value is used. Later updates are ignored until observeContentDetail
            // subscribes again.
            liveData?.removeObserver(this)
            metadata = value
            val position = metadata?.getResumePosition(15000L) ?: 0L
            if (position > 0L) {
                // Only a positive resume position reaches the ads manager and the resume display.
                // Zero leaves both untouched.
                AdsManager.getInstance(requireActivity()).setStartPosition(position)
                showPlayerOnResume(false)
            }
            updateMediaSessionMetadata()
        }
    }

    private fun observeContentDetail() {
        // The previous content's LiveData is detached before any new subscription is made.
        liveData?.removeObserver(observer)
        if (isAdded) {
            contentDetail?.let { cd ->
                liveData = playerViewModel.getContinueWatching(cd.id, cd.seasonNumber)?.also {
                    it.observe(viewLifecycleOwner, observer)
                }
            }
        }
    }

    private fun showPlaybackError(playableItem: PlayableItem, dataError: DataError<*>) {
        // Stop ads playback
        val adsManager = AdsManager.getInstance(requireActivity())
        // Ads are stopped before the error message is shown, and the controls timer is cancelled
        // so the message stays visible.
        adsManager.stopAds()

        // Show error message.
        showMessage(ErrorMessages.generic(requireContext()))
        cancelHideControls()

        val description = getString(R.string.estat_vod_stream_failure)
        val context = hashMapOf<String, String>()

        context["playableContext"] = playableItem.playableContext.toString()
        // A missing option is reported as an empty product id.
        context["productId"] = playableItem.option?.productId ?: ""

        EventReporter.logDataError(dataError, description, context)
    }

    private fun loadVodStream() {
        // Many paths call this method, and this guard keeps it from starting a second load while
        // one is in progress or while the fragment is detached.
        if (!isAdded || playerViewModel.isLoading()) {
            return
        }
        // Error state from a previous attempt is cleared before any new load begins.
        playbackException = null
        errorType = null
        showMessage(null)
        hideProgress()
        val playableItem = playableItem ?: return
        // This is null when there is no content detail. The load still goes ahead with only the
        // playable item.
        val streamRequest = contentDetail?.toPlaybackItem(
            playerItem = playableItem.store,
            contentId = playableItem.option?.productId
        )
        playerViewModel.loadStream(
            contentDetail = streamRequest,
            playableItem = playableItem
        ).observe ( viewLifecycleOwner ) { dataResult ->
            when (dataResult) {
                is DataResult.Success -> {
                    val mediaStream = dataResult.result
                    // Without a player, a successful result is dropped and the saved resume
                    // position is kept.
                    player?.let { player ->
                        playbackSource = mediaStream
                        skipPromptShown = false

                        // Example: if the user paused at 42000, playback restarts at 42000 even
                        // when continue-watching data says otherwise. With neither value it starts
                        // at 0.
                        val position = resumePositionMs
                            ?: metadata?.getResumePosition(15000L)
                            ?: 0L

                        // Start ads for the stream
                        AdsManager.getInstance(requireActivity()).startAds(
                            activity = requireActivity(),
                            mediaStream = mediaStream,
                            startPosition = position,
                            content = contentDetail
                        )

                        val store = contentDetail?.storeId?.let {
                            playerViewModel.getStoreById(it)
                        }
                        PianoTracker.getInstance().analytics.startVod(contentDetail, position.toInt(), store?.name)
                        EstatTracker.createTracker(requireActivity()).startReplay(player, contentDetail, mediaStream.uri)

                        // Cleared so that later loads fall back to continue-watching data.
                        resumePositionMs = null
                        updateMediaSessionMetadata()

                        // The argument is true only when playback starts from the beginning.
                        showPlayerOnResume(position <= 0L)
                    }
                }
                is DataResult.Failure -> {
                    showPlaybackError(playableItem, dataResult.error)
                }
            }
        }
    }

    override fun onPlaybackReady() {
        updateTimeText()
    }

    private fun updateMediaSessionMetadata() {
        player?.let { player ->
            if (player.isPlaying()) {
                player.getVideoQualityLevel().apply {
                    metadata?.let { metadata ->
                        metadata.language?.let { title ->
                            this.setAudioTrack(LanguageLabels.createTrack(requireContext(), title))
                            EventReporter.logEvent(
                                requireContext().getString(R.string.media_session_title_template),
                                title
                            )
                        }
                        // When no subtitle language is set, an empty string is used and still
                        // passed to createTrack.
                        val subtitle = metadata.subtitlesLanguage ?: ""
                        this.setTextTrack(LanguageLabels.createTrack(requireContext(), subtitle))
                        EventReporter.logEvent(
                            requireContext().getString(R.string.media_session_subtitle_template),
                            subtitle
                        )
                    }
                }
            }
        }
    }

    private fun updateContentTitle() {
        playerController?.setTitle(contentDetail?.title)
        // Every title update subscribes to continue-watching data again for the current detail.
        observeContentDetail()
    }

    private fun updateTitleFromPlayable() {
        if (isAdded) {
            // The subtitle is cleared when there is no item or when subtitleFor yields null.
            playableItem?.let { subtitleFor(it, requireContext()) }?.let { subtitle ->
                playerController?.setSubtitle(subtitle)
            } ?: run {
                playerController?.setSubtitle(null)
            }

            // Every title refresh attempts a stream load. The guards in loadVodStream stop
            // duplicate loads.
            loadVodStream()
        }
    }

    /**
     * Tracks seek bar changes and consumes touch events while no player is available.
     */
    private val seekListener = SeekListener()

    private inner class SeekListener : SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

        private var lastProgress: Int = 0

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // fromUser is ignored, so the label follows both drags and the updates made by
            // hideControls.
            updateTimeText(progress.toLong())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isSeeking = true
            lastProgress = seekBar.progress
            // Ensure seeker control remains visible.
            playerView?.setControllerShowTimeoutMs(0)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            isSeeking = false
            // Seeking happens only when the thumb is released, not on every progress change.
            seekTo(seekBar.progress.toLong())
            playerView?.controllerShowTimeoutMs = 5000
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Returning true consumes the touch, so the seek bar ignores input while there is no
            // player.
            return player == null
        }
    }
}
