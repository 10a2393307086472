/*
 * Plays a live channel in a fragment that takes its channel, program and play requests from a
 * LiveViewModel shared with the parent fragment. A play request flows through onLivePlay into
 * loadLiveStream, which observes either a live or a restart stream source with ChannelObserver;
 * each result updates the timeline, then goes to a cast receiver or starts ads and trackers
 * locally. The flags restartPending and selectedTrack, together with currentTrack, decide the
 * controller mode in updatePlayerMode and the start position in getPlaybackPosition2. SeekListener
 * and TimelineHelper turn seek bar positions into player positions, and hideControls keeps the bar
 * in sync while a program is shown.
 */
package com.beltenia.rmcbfmplay.app.player.live

import app.estat3.EstatTracker as PlayerAnalytics
import app.player2.PianoTracker
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.media3.common.C
import androidx.media3.ui.PlayerControlView
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.beltenia.rmcbfmplay.app.live.LiveViewModel
import com.beltenia.rmcbfmplay.app.player.AbstractPlayerFragment
import com.beltenia.rmcbfmplay.app.player.PlayerController
import app.channel.Channel
import app.channel.Program as Track
import app.display.toHourText
import app.display.buildBigWhiteUrl
import app.display.setGone as hide
import app.display.show
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import player.media.MediaStream as PlayableItem
import app.catalog2.EpgItem as LiveMetadataItem
import model.LivePlay
import app.catalog2.RestartData as LiveResult
import org.slf4j.LoggerFactory
import resources.R.color as Colors
import resources.R.drawable as Drawables
import resources.R.id as Ids
import resources.R.string as Strings
import ads2.AdsManager as MediaSessionManager
import notice.Toast as SnackbarModel
import notice.NotificationViewModel as SnackbarViewModel
import timeline.TimelineHelper
import media.ErrorMessages
import app.media.AnalyticsLogger as EventLogger
import cast.CastViewModel
import com.beltenia.rmcbfmplay.cast.helper.CastHelper

class LivePlayerFragment : AbstractPlayerFragment() {


    /**
     * Receives every result from the stream source that loadLiveStream registers, so only the
     * latest live or restart request reaches it.
     */
    private inner class ChannelObserver : Observer<DataResult<LiveResult>> {
        override fun onChanged(result: DataResult<LiveResult>) {

            // requireActivity and getString below would throw on a detached fragment, so late
            // results are dropped here.
            if (!isAdded) {
                // Ignore results once the fragment is detached
                return
            }

            when (result) {
                is DataResult.Success -> {
                    val liveResult = result.result
                    if (liveResult.isLiveRestart) {
                        showSnackbar(true)
                    }
                    // Runs before getPlaybackPosition2, which may ask timelineHelper for
                    // restartPosition.
                    applyResult(liveResult)
                    // Reading the playback position here consumes any position saved on pause. A channel that
                    // may be cast goes to the connected receiver instead of the phone.
                    val cast = CastHelper.isCastConnected() && liveResult.channel.canCast
                    if (cast) {
                        // When nothing was saved and no restart is active the position is
                        // C.TIME_UNSET, a negative value, so max clamps it to 0 for the cast
                        // receiver.
                        val position = max(0L, getPlaybackPosition2())
                        stopPlayback()
                        hideProgress()
                        castViewModel.startCast(requireActivity(), liveResult.channel, liveResult.program,
                            liveResult.multiDrmMediaStream, position)
                    } else if (player != null) {
                        MediaSessionManager.getInstance(requireActivity())
                            .startAds(requireActivity(), liveResult.multiDrmMediaStream, getPlaybackPosition2(), null)
                    }
                    // Both trackers are started only for local playback, never for a cast session.
                    if (!cast) PianoTracker.getInstance().analytics.startLive(liveResult.channel, true)
                    if (!cast) PlayerAnalytics.createTracker(requireActivity())
                        .startLive(player, liveResult.channel, liveResult.isLiveRestart,
                            liveResult.multiDrmMediaStream.uri)
                    onMetadata(liveResult.multiDrmMediaStream)
                }
                is DataResult.Failure -> {
                    PlayerAnalytics.createTracker(requireActivity()).stopPlayer()
                    MediaSessionManager.getInstance(requireActivity()).stopAds()
                    // A non-null selectedTrack means a program restart was requested, so it is
                    // cleared and the mode falls back before the restart-failed message is shown;
                    // a plain live failure gets the generic message.
                    if (selectedTrack != null) {
                        selectedTrack = null
                        updatePlayerMode()
                        showMessage(getString(Strings.restartFailed))
                    } else {
                        showMessage(ErrorMessages.generic(requireContext()))
                    }
                    // The channel id falls back to an empty string when no channel is set.
                    EventLogger.logDataError(result.error, getString(Strings.liveErrorContext),
                            hashMapOf(Pair("playableContext", "LIVE"),
                                    Pair("channel", currentChannel?.id ?: ""))
                    )
                }
            }
        }
    }

    /**
     * Installed in onViewCreated as both the seek bar change listener and the touch listener of
     * the controller.
     */
    private inner class SeekListener : SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

        private var startProgress = 0

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // The buffered edge is clamped into [0, max]; with max 1000 and secondaryProgress 1200
            // it becomes 1000, and a progress of 1100 snaps back to 1000 unless timelineHelper
            // allows seeking past the buffer.
            val secondaryProgress = max(0, min(seekBar.secondaryProgress, seekBar.max))
            if (progress > secondaryProgress && !timelineHelper.canSeekBeyondBuffer()) {
                seekBar.progress = secondaryProgress
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // While seeking is true, hideControls stops overwriting the bar, and a timeout of 0
            // keeps the controller on screen during the drag.
            seeking = true
            startProgress = seekBar.progress
            playerView?.controllerShowTimeoutMs = 0
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            seeking = false

            seekPlayerTo(seekBar)

            // Releasing at or past the buffered edge counts as returning to live, so the pending
            // restart is cleared and the mode recomputed.
            if (seekBar.progress >= seekBar.secondaryProgress) {
                restartPending = false
                updatePlayerMode()
            }

            // Restores the default auto-hide timeout that was set to 0 when the drag started.
            playerView?.controllerShowTimeoutMs = PlayerControlView.DEFAULT_SHOW_TIMEOUT_MS
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Returning true consumes the touch, so the bar cannot be dragged while there is no
            // player.
            return player == null
        }

        private fun seekPlayerTo(seekBar: SeekBar) {
            val seekPosition = seekBar.progress.toLong()
            player?.let {
                it.seekTo(computeSeekTarget(it.getDuration(), seekPosition))
            }
        }

        /**
         * Maps a seek bar position, measured against the timeline window, onto the player's own
         * duration.
         */
        private fun computeSeekTarget(duration: Long, seekPosition: Long): Long {
            var result = seekPosition
            // Example with a window of 3600000 ms and a duration of 1800000 ms: a position of
            // 3000000 is below 3595000 but at least 1800000, so the target is 1800000 - (3600000 -
            // 3000000) = 1200000; positions within 5000 ms of the window end go to 5000 ms before
            // the duration end, and positions before the player's range go to 5000.
            if (duration <= timelineHelper.windowDuration()) {
                result = when {
                    seekPosition >= timelineHelper.windowDuration() - 5000L -> duration - 5000L
                    seekPosition >= timelineHelper.windowDuration() - duration -> duration - (timelineHelper.windowDuration() - seekPosition)
                    else -> 5000L
                }
            } else {
                // Cap the seek position to the earliest moment still available
                currentTrack?.run {
                    // The floor is the time elapsed since the program start minus a fixed offset;
                    // it applies only when positive and only raises a seek that falls below it.
                    val min: Long = System.currentTimeMillis() - startDateMs - 17995984L
                    if (min > 0 && seekPosition < min) result = min
                }
            }
            return result
        }
    }

    /**
     * Measures the seek bar once it has been laid out
     */
    private fun onFullscreenChanged(fragment: LivePlayerFragment) {
        fragment.apply {
            if (isAdded) {
                val controller = playerController
                // Runs on every global layout pass; acts only while timelineHelper still reports a
                // width of 0 and the seek bar has a nonzero measured width, then hands that width
                // over and refreshes the start and end labels.
                if (controller != null && timelineHelper.measuredWidth() == 0L && controller.seekBar.measuredWidth != 0) {
                    timelineHelper.setWidth(controller.seekBar.measuredWidth)
                    timelineHelper.updateLabels(
                        controller.seekBar,
                        playerView?.findViewById(Ids.timelineStartLabel),
                        playerView?.findViewById(Ids.timelineEndLabel)
                    )
                }
            }
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(LivePlayerFragment::class.java)
    }

    /**
     * Scoped to the parent fragment, so channel, program and play requests are shared with it; the
     * snackbar model is scoped to the activity and the cast model to this fragment.
     */
    private val liveViewModel: LiveViewModel by viewModels(ownerProducer = { requireParentFragment() }) {
        LiveViewModel.provideFactory()
    }

    private val snackbarViewModel: SnackbarViewModel by viewModels(ownerProducer = { requireActivity() })

    private val castViewModel: CastViewModel by viewModels { CastViewModel.FACTORY }

    private var currentChannel: Channel? = null

    /**
     * Non-null only while a restart stream of this program was requested in loadLiveStream;
     * cleared on live loads, play presses and failed results.
     */
    private var selectedTrack: Track? = null
    /**
     * The program shown in the title, thumbnail and timeline; null means no program, which resets
     * the seek bar in hideControls.
     */
    private var currentTrack: Track? = null

    private var liveDataSource: LiveData<DataResult<LiveResult>>? = null

    /**
     * Position captured in onPause and handed out once by getPlaybackPosition2, which then sets it
     * to -1.
     */
    private var savedPosition: Long = 0
    /**
     * Set by restartLive, cleared by a play press, a new stream load or a seek released at the
     * buffered edge.
     */
    private var restartPending = false

    private var seeking: Boolean = false

    private val channelObserver  = ChannelObserver()

    private val seekListener = SeekListener()

    private val timelineHelper = TimelineHelper()


    override fun onActionClick() {
        val event = getString(Strings.restartEventName)
        EventLogger.logEvent(event)

        // The event is logged before the restart logic runs.
        restartLive()
    }

    override fun hideControls() {
        super.hideControls()

        // With a program shown, the timeline takes the current position and, unless a drag is in
        // progress, the duration and progress as well.
        if (null != currentTrack) {
            player?.run { timelineHelper.setPosition(getCurrentPosition()) }

            if (isAdded && !seeking) {
                player?.let { player ->
                    if (isAdded) {
                        playerController?.let { controller ->
                            timelineHelper.setDuration(player.getDuration(), controller.seekBar)
                            timelineHelper.updateProgress(
                                controller.seekBar,
                                playerController?.positionText,
                                playerView?.findViewById<AppCompatTextView>(Ids.timelineStartLabel) as AppCompatTextView,
                                playerView?.findViewById<AppCompatTextView>(Ids.timelineEndLabel) as AppCompatTextView)
                        }
                    }
                }
            }

            if (isAdded && !wasStopped) {
                // Reposts hideControlsTask every 1000 ms while a program is shown and wasStopped
                // is false.
                handler.postDelayed(hideControlsTask, 1000)
            }
        } else {
            // Without a program the bar and time label are reset to empty.
            playerController?.run {
                // Reset progress
                seekBar.progress = 0
                seekBar.secondaryProgress = 0
                setTimeLabel("")
            }
        }
    }

    override fun onPlaybackResumed() {
        liveViewModel.reload()
    }

    /**
     * Start and end hours come from the current program; with no program both labels are blanked.
     */
    override fun onPlaybackReady() {
        currentTrack?.let {
            val end = it.endDateMs.toHourText()
            val start = it.startDateMs.toHourText()
            playerController?.setTimes(start, end)
        } ?: run {
            playerController?.setTimes("", "")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // livePlayObserver is also registered in onViewCreated with the view lifecycle; it is
        // removed here by instance.
        liveViewModel.livePlay.removeObserver(livePlayObserver)
    }

    override fun onDestroyView() {
        playerController?.release()

        // Clearing currentTrack makes the next setTrack call apply its program even if it equals
        // the old one.
        currentTrack = null

        super.onDestroyView()

        liveDataSource?.removeObservers(viewLifecycleOwner)
    }

    override fun onPause() {
        // The position is captured before super.onPause and the view model are told about the
        // pause.
        player?.run { savedPosition = getPlaybackParams().getPosition(TimeUnit.MILLISECONDS) }
        super.onPause()
        liveViewModel.onPlayerPaused()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        playerController?.setSeekListeners(seekListener, seekListener, false)

        liveViewModel.livePlay.observe(viewLifecycleOwner, livePlayObserver)
        liveViewModel.currentChannel.observe(viewLifecycleOwner, channelChangeObserver)

        // Re-checked on every layout until the seek bar width is known, see onFullscreenChanged.
        playerController?.seekBar?.viewTreeObserver?.addOnGlobalLayoutListener { onFullscreenChanged(this) }

        // A null selected program is ignored, so the current track stays in place.
        liveViewModel.selectedProgram.observe(viewLifecycleOwner, Observer {
            it?.run {
                setTrack(track)
            }
        })
    }

    /**
     * Returns to the live position
     */
    private fun handlePlayPressed() {

        // Play always returns to live, so a pending restart is dropped first.
        restartPending = false

        if (liveViewModel.isRestartEnabled()) {
            currentTrack?.let {
                // While the program is still running and a player exists, the player seeks to
                // C.TIME_UNSET and the return leaves handlePlayPressed without reloading the
                // stream.
                if (it.endDateMs > System.currentTimeMillis()) {
                    // Current program still running: seek instead of reloading
                    player?.run {
                        updatePlayerMode()
                        seekTo(C.TIME_UNSET)
                        return
                    }
                }
            }
            currentChannel?.run {
                selectedTrack = null
                liveViewModel.playChannel(this, restartImmediate = false)
            }
        } else {
            // With restart disabled, the channel is replayed with the current program; without a
            // channel the view model reloads instead.
            selectedTrack = null
            val channel = currentChannel
            if (channel != null) {
                liveViewModel.playChannel(channel, currentTrack, false)
            } else {
                liveViewModel.reload()
            }
        }

    }

    override fun onPlayClicked() {
        handlePlayPressed()
        // The snackbar with the hidden notice follows every play press.
        showSnackbar(false)
    }

    private fun loadLiveStream(channel: Channel?, track: Track?, restartImmediate: Boolean) {
        // Errors from the previous stream are cleared before any new request; a null channel
        // leaves everything else untouched.
        playbackException = null
        errorType = null

        showMessage(null)
        channel?.apply {
            // An unavailable or inaccessible channel returns before the old source is removed, so
            // that source keeps its observer.
            if (!isStreamAvailable || !isAccess) {

                if (currentTrack == null) {
                    // Display a message only when there is no current track
                    showMessage(getString(Strings.channelUnavailable))
                }

                return

            }

            // Only one source may feed channelObserver, so the previous one is detached before a
            // new one is created.
            liveDataSource?.removeObservers(viewLifecycleOwner)
            restartPending = false

            // A restart stream is requested only when a program is given and restartImmediate is
            // set; otherwise the plain live stream is loaded and selectedTrack cleared.
            if (track != null && restartImmediate) {
                selectedTrack = track

                playerController?.setMode(PlayerController.Mode.NO_SEEK)

                liveDataSource = liveViewModel.getRestartStream(this, track)
                liveDataSource?.observe(viewLifecycleOwner, channelObserver)
            } else {
                selectedTrack = null
                liveDataSource = liveViewModel.getLiveStream(this)
                liveDataSource?.observe(viewLifecycleOwner, channelObserver)
            }

            // The final mode is set from the flags after the source has been chosen.
            updatePlayerMode()
        }
    }

    /**
     * Handle callback of channel list change ie. when the current channel changes
     */
    private val channelChangeObserver = Observer<Channel?> { channel ->
        currentChannel = null
        // currentChannel is null at this point, so hideControls runs before setChannel stores the
        // new channel.
        hideControls()
        channel?.run {
            setChannel(channel)
        }
    }

    /**
     * Handle callback of new live stream
     */
    private val livePlayObserver = Observer<LivePlay> { livePlay ->
        onLivePlay(livePlay.channel, livePlay.track, livePlay.restartImmediate)
    }


    private fun onLivePlay(channel: Channel?, track: Track?, restartImmediate: Boolean) {
        // The program is applied even when the player is always on; only the loading view and the
        // stream load are skipped then.
        binding?.thumbnailArt?.hide()
        setTrack(track)
        if (!playerViewModel.isAlwaysOn) {
            binding?.loadingLayout?.show()
            loadLiveStream(channel, track, restartImmediate)
        }
    }

    private fun restartLive() {
        if (liveViewModel.isRestartEnabled()) {
            // flag a restart action.
            restartPending = true

            // A running program with a player is restarted by seeking to
            // timelineHelper.restartPosition and returning; otherwise the channel is replayed.
            currentTrack?.let {
                if (it.endDateMs > System.currentTimeMillis() && player != null) {
                    // Current program still running: seek instead of reloading
                    updatePlayerMode()
                    player?.seekTo(timelineHelper.restartPosition())
                    return
                }
            }
            currentChannel?.run {
                liveViewModel.playChannel(this, restartImmediate = false)
            }
        } else {
            // With restart disabled, both a channel and a program are needed; the request passes
            // the program with restartImmediate true.
            currentChannel?.let { channel ->
                currentTrack?.let { track ->
                    liveViewModel.playChannel(channel, track, true)
                }
            }
        }
    }

    /**
     * Order matters: a saved pause position wins and is used once, then the restart position when
     * restarting, else C.TIME_UNSET. Example: paused at 120000 returns 120000 and sets
     * savedPosition to -1, so the next call falls through. Without a player it returns
     * C.TIME_UNSET and keeps savedPosition.
     */
    private fun getPlaybackPosition2(): Long {
        return player?.let {
            // A position saved on pause is used once
            if (savedPosition > 0) {
                return@let savedPosition.also { savedPosition = -1L }
            } else if (selectedTrack != null || restartPending) {
                return@let timelineHelper.restartPosition()
            }
            return@let C.TIME_UNSET
        } ?: C.TIME_UNSET
    }

    /**
     * Forwards live metadata of the playable item to the view model
     */
    private fun onMetadata(item: PlayableItem) {
        val metadata = item.mediaContent
        // Media content of any other type is not forwarded.
        if (metadata is LiveMetadataItem) {
            liveViewModel.onLiveMetadata(metadata)
        }
    }

    /**
     * Passes the live result to the timeline and refreshes its labels
     */
    private fun applyResult(result: LiveResult) {
        // Labels are refreshed only when a controller exists; the timeline always receives the
        // result.
        timelineHelper.setLiveResult(result)
        playerController?.let {
            timelineHelper.updateLabels(
                it.seekBar,
                playerView?.findViewById(Ids.timelineStartLabel),
                playerView?.findViewById(Ids.timelineEndLabel)
            )
        }
    }

    /** Show the snackbar for the notice state of the stream.
     * @param displayed selects the message and icon of the snackbar.
     */
    private fun showSnackbar(displayed: Boolean) {
        // true selects the shown notice text and icon, false the hidden ones; the action label is
        // empty.
        val message = getString(if (displayed) Strings.noticeShown else Strings.noticeHidden)
        val icon = if (displayed) Drawables.noticeShownIcon else Drawables.noticeHiddenIcon
        val model = SnackbarModel().message(message).action("").style(Colors.snackbarColor, icon)
        snackbarViewModel.showMessage(model)
    }

    /**
     * Set the current channel and show its logo
     *
     * @param channel Channel
     */
    private fun setChannel(channel: Channel) {

        currentChannel = channel

        if (isAdded) {
            // The logo is set only while attached, since requireContext needs a context; the
            // channel is stored either way.
            playerController?.setChannelLogo(channel.buildBigWhiteUrl(requireContext(), null))
        }
    }

    private fun setTrack(track: Track?) {
        // The program is reapplied when it changed or when none is set, so a null program after a
        // null one still resets the title to the no-program text and the thumbnail to its
        // placeholder.
        if (track != currentTrack || currentTrack == null) {
            currentTrack = track

            timelineHelper.setTrack(track)

            playerController?.setTitle(track?.title ?: getString(Strings.noProgram))
            val contentUrl: String? = currentTrack?.image

            binding?.thumbnailArt?.let {
                Glide.with(requireActivity())
                    .load(contentUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(Drawables.programPlaceholder)
                    .error(Drawables.programPlaceholder)
                    .into(it)
            }

            onPlaybackReady()
            updatePlayerMode()
        }

        // Controls and labels are refreshed even when the program did not change.
        hideControls()
        playerController?.let {
            timelineHelper.updateLabels(
                it.seekBar,
                playerView?.findViewById(Ids.timelineStartLabel),
                playerView?.findViewById(Ids.timelineEndLabel))
        }
    }

    private fun updatePlayerMode() {
        val mode: PlayerController.Mode

        // With restart enabled only restartPending decides; otherwise a selected program means
        // replay, then canRestart picks between live with or without restart.
        if (liveViewModel.isRestartEnabled()) {
            if (restartPending) {
                showLabel(getString(Strings.replayLabel))
                mode = PlayerController.Mode.LIVE_WITH_RESTART_AND_IN_PAST
            } else {
                showLabel(getString(Strings.liveLabel))
                mode = PlayerController.Mode.LIVE_WITH_RESTART
            }
        } else if (selectedTrack != null) {
            // restarting and in past
            showLabel(getString(Strings.replayLabel))
            mode = PlayerController.Mode.LIVE_WITH_RESTART_AND_IN_PAST
        } else if (liveViewModel.canRestart(currentChannel, currentTrack, requireContext().resources)) {
            // OK for restarting
            showLabel(getString(Strings.liveLabel))
            mode = PlayerController.Mode.LIVE_WITH_RESTART
        } else {
            showLabel(getString(Strings.liveLabel))
            mode = PlayerController.Mode.LIVE_NO_RESTART
        }

        // Every branch shows a label before the mode is applied to the controller.
        playerController?.setMode(mode)
    }

}
