/*
 * Plays a trailer in a player screen and hands it to a cast device when a cast session is
 * connected. Arguments give the trailer streams and fip data. Setup loads the content details by
 * the fip id, and the result either starts a cast or requests the bonus stream for the local
 * player. Whenever playback is reloaded, the local player resumes from the position saved in
 * onPause. The cast session listener is registered only between onResume and onPause, and the seek
 * bar listener and hideControls keep the seek bar and its label in step with the player.
 */
package com.beltenia.rmcbfmplay.app.player.trailer

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import compat.getParcelableArrayList as getParcelableArrayListCompat
import compat.getParcelable as getParcelableCompat
import cast.CastSessionListener
import cast.CastViewModel
import app.catalog.ContentDetails
import app.catalog.Gen8Stream
import app.catalog.Store
import app.catalog.Universe
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.app.player.settings.PlayerSettingsFragment
import com.beltenia.rmcbfmplay.cast.helper.CastSessionHelper
import app.estat3.EstatTracker
import app.catalog2.FipData
import app.catalog2.MediaContent
import app.media.AnalyticsLogger
import listener.TextListener
import logging.LoggerFactory
import player.media.MediaStream
import options.PlayerOptionsFragment
import com.beltenia.rmcbfmplay.app.player.AbstractPlayerFragment
import com.beltenia.rmcbfmplay.app.player.PlayerController
import res.R
import app.ui.sheet.ExpandedBottomSheetDialogFragment
import notice.Toast as NotificationMessage
import notice.NotificationViewModel as SocialViewModel
import app.player2.PianoTracker
import app.display.formatClockDuration
import app.display.setMargins
import app.display.show
import media.ErrorMessages
import java.util.concurrent.TimeUnit

class TrailerPlayerFragment : AbstractPlayerFragment(), AbstractPlayerFragment.PlayerListener, TextListener {

    // Kept by the activity: the screen closes as soon as the cast starts, and the load must outlive it.
    private val trailerViewModel: CastViewModel by viewModels(ownerProducer = { requireActivity() }) {
        CastViewModel.FACTORY
    }

    /**
     * Scoped to the activity, so the cast-load error message goes to a model that outlives this
     * fragment after it closes.
     */
    private val dialogViewModel: SocialViewModel by viewModels(ownerProducer = {
        requireActivity()
    })

    /**
     * Stays null until onContentLoaded succeeds; when set, it is preferred over fipData for
     * building media, cast content and analytics.
     */
    private var content: ContentDetails? = null
    /**
     * Trailer streams from the arguments; stays empty when the bundle has no list, and is passed
     * unchanged to getBonusSource.
     */
    private var trailers: List<Gen8Stream> = emptyList()
    /**
     * Remains null when the bundle lacks the key, in which case loadProviderContent requests
     * nothing.
     */
    private var fipData: FipData? = null

    /**
     * True while the user drags the seek bar, so hideControls does not overwrite the thumb
     * position mid-drag.
     */
    private var seeking: Boolean = false
    /**
     * Playback position in milliseconds captured in onPause and used once by onPlaybackLoaded,
     * then cleared; for example 42000 makes the next load seek to 42 s and leave analyticsPending
     * false.
     */
    private var savedPosition: Long? = null
    private var bottomSheet: ExpandedBottomSheetDialogFragment? = null

    private var created: Boolean = false
    private var viewCreated: Boolean = false

    init {
        // Safe calls make this a no-op when no controller exists yet; onViewCreated disables the
        // seek bar again once the view is built.
        playerController?.seekBar?.isEnabled = false
    }

    //Cast
    private var castSessionListener = object : CastSessionListener() {
        override fun onSessionConnected(session: CastSession) {
            // Acts only when the helper also reports a connected session; otherwise the connect
            // event is ignored.
            if (CastSessionHelper.isCastSessionConnected()) {
                onPlaybackReady()
                val storeId = content?.storeId ?: fipData?.storeId
                val store = if (storeId == null) null else playerViewModel.getStoreById(storeId)
                // Prefers the loaded details; falls back to building the media from fip data when
                // fromVideo yields null.
                val mediaContent = MediaContent.fromVideo(content, store, true) ?: MediaContent.fromItem(fipData, store)

                // Observes with the view lifecycle, so this path needs the fragment's view to
                // exist.
                playerViewModel.getBonusSource(mediaContent, trailers).observe(viewLifecycleOwner) { result ->
                    when (result) {
                        is DataResult.Success -> {
                            val media = result.result
                            val castContent = content ?: fipData?.toModel()
                            // The cast always starts at 0 L, whatever position the local player
                            // had reached.
                            trailerViewModel.startVodCast(
                                requireActivity(),
                                castContent,
                                mediaStream = media,
                                position = 0L,
                                castVodType = CastViewModel.CastVodType.TRAILER
                            )
                            androidx.navigation.fragment.NavHostFragment.findNavController(this@TrailerPlayerFragment).popBackStack()
                        }

                        is DataResult.Failure -> {
                            // showError stops local playback and logs the failure; the extra
                            // message below reports the cast error through the activity-scoped
                            // model.
                            showError(result.error)
                            val message = NotificationMessage()
                                .message(getString(R.string.cast_load_error))
                                .style(R.color.error_background, R.drawable.ic_error)
                            dialogViewModel.showMessage(message)
                        }
                    }
                }
            }
        }

        // Disconnecting does nothing here, so local playback is not restarted automatically.
        override fun onSessionDisconnected(castSession: CastSession) {}
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Registered in onAttach and removed on its first onCreate, so this setup runs once per
        // attach.
        activity?.lifecycle?.removeObserver(this)
        created = true
        setupOrientation()
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)

        // Only landscape honours the zoom state; portrait always uses the unzoomed mode.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyResizeMode(zoomed)
        } else {
            applyResizeMode(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsLogger.logView(getString(R.string.trailer_screen_name))

        // Routes inset changes to applyWindowInsets so the root's bottom margin tracks the system
        // bars.
        binding?.constraint?.let { root ->
            ViewCompat.setOnApplyWindowInsetsListener(root) { v, windowInsets ->
                applyWindowInsets(view, v, windowInsets)
            }
        }

        // Must run before setupOrientation, because loadProviderContent reads fipData.
        readArguments()

        // The spinner stays up until a stream is loaded or an error message replaces it.
        showProgress()

        setPlayerListener(this)

        playerController?.let { controls ->
            controls.setMode(PlayerController.Mode.VOD)
            // The same object serves as both listener arguments.
            controls.setSeekListeners(seekBarListener, seekBarListener, false)
            controls.seekBar.isEnabled = false
        }

        viewCreated = true
        // A second setup pass; each call that finds the fragment added requests the content
        // details again.
        setupOrientation()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.lifecycle?.addObserver(this)
    }

    override fun onResume() {
        super.onResume()

        //Listener
        CastContext.getSharedInstance()?.sessionManager?.addSessionManagerListener(castSessionListener, Session::class.java)
    }

    override fun onPause() {
        // Saves the position in milliseconds before calling super, for the next onPlaybackLoaded
        // to resume from.
        player?.let { savedPosition = it.getPlaybackParams().getPosition(TimeUnit.MILLISECONDS) }

        super.onPause()

        //Listener
        CastContext.getSharedInstance()?.sessionManager?.removeSessionManagerListener(castSessionListener, Session::class.java)
    }

    override fun onReload() {
        // Both reload and resume rebuild the stream from scratch; savedPosition decides where
        // playback restarts.
        loadPlaybackData()
    }

    override fun onPlaybackResumed() {
        loadPlaybackData()
    }

    override fun onPlaybackReady() {
        updateSeekLabel()
    }

    /**
     * Ignores the requested zoom in portrait, so a landscape-only flag can never apply there.
     */
    override fun applyResizeMode(landscape: Boolean) {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.applyResizeMode(landscape)
        } else {
            super.applyResizeMode(false)
        }
    }

    override fun hideControls() {
        super.hideControls()

        // Resyncs the seek bar in milliseconds; for example duration 95000 and position 30000 give
        // max 95000 and progress 30000. Values stay 0 when there is no player.
        if (!seeking) {
            var duration: Long = 0
            var position: Long = 0

            player?.let { exo ->
                position = exo.getPlaybackParams().getPosition(TimeUnit.MILLISECONDS)
                exo.getExoPlayer()?.let {
                    duration = it.duration
                }
            }

            playerController?.let { view ->
                view.seekBar.max = duration.toInt()
                view.seekBar.progress = position.toInt()
            }
        }

        // Schedules hideControlsTask again one second later while the fragment is added and not
        // stopped.
        if (isAdded && !wasStopped) {
            handler.postDelayed(hideControlsTask, 1000)
        }
    }

    override fun onFullscreen() {
        (requireActivity() as MainActivity).setToolbarVisible(playerController?.isFullscreen == true)
        (requireActivity() as MainActivity).setFullscreenMode(true, true)
    }

    override fun onWindowed() {
        (requireActivity() as MainActivity).setToolbarVisible(true)
        (requireActivity() as MainActivity).setFullscreenMode(false, true)
    }

    override fun onComplete() {
        // When the trailer ends, the screen is left by navigating up.
        androidx.navigation.fragment.NavHostFragment.findNavController(this).navigateUp()
    }

    override fun onFipData(fipData: FipData) {
        super.onFipData(fipData)
    }

    override fun onText(message: String) {
        // Messages that arrive after the fragment is detached are dropped.
        if (isAdded) {
            showMessage(message)
        }
    }

    override fun onMenuClick() {
        // Dismisses any visible sheet first, so these two menus never stack one on top of the
        // other.
        if (bottomSheet?.isVisible == true) {
            bottomSheet?.dismiss()
        }

        if (isAdded) {
            bottomSheet = PlayerSettingsFragment()
            bottomSheet?.show(childFragmentManager, null)
        }
    }

    override fun onActionClick() {
        if (bottomSheet?.isVisible == true) {
            bottomSheet?.dismiss()
        }

        if (isAdded) {
            bottomSheet = PlayerOptionsFragment()
            bottomSheet?.show(childFragmentManager, null)
        }
    }

    override fun onStopped() {
    }

    /**
     * Seek bar listener: updates the position label while dragging and seeks on release.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
        var lastProgress = 0

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Treats progress as a millisecond position, matching the seek bar max set in
            // hideControls.
            updateSeekLabel((progress).toLong())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            seeking = true
            lastProgress = seekBar.progress
            // A zero timeout keeps the controller visible while dragging; release restores 5000
            // ms.
            playerView?.setControllerShowTimeoutMs(0)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            seeking = false
            // Seeks only on release, to the dragged millisecond position.
            seekTo(seekBar.progress.toLong())
            playerView?.setControllerShowTimeoutMs(5000)
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Returns true, consuming the touch, while no player exists.
            return player == null
        }
    }

    /**
     * Builds "position / duration" with formatClockDuration, using the given position or the
     * player's current one; the title is set to an empty string when there is no player.
     */
    private fun updateSeekLabel(position: Long? = null) {
        var data = ""

        player?.let { player ->
            player.getExoPlayer()?.let { api ->
                data = "${formatClockDuration(position ?: api.currentPosition)} / ${formatClockDuration(api.duration)}"
            }
        }

        playerController?.setTitle(data)
    }

    /**
     * Lock the landscape orientation, show the bottom navigation and load the content details.
     */
    private fun setupOrientation() {
        if (isAdded) {
            // Forces sensor-driven landscape and fullscreen before requesting the content details.
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            (requireActivity() as MainActivity).setFullscreenMode(true, true)

            loadProviderContent()
        }
    }

    /**
     * Read trailers and fip data from the arguments.
     */
    private fun readArguments() {
        arguments?.let { extras ->
            extras.getParcelableArrayListCompat(EXTRA_TRAILERS, Gen8Stream::class.java)?.let { list ->
                trailers = list
            }

            if (extras.containsKey(EXTRA_FIP_DATA)) {
                fipData = extras.getParcelableCompat(EXTRA_FIP_DATA, FipData::class.java)
            }
        }
    }

    private fun showError(error: DataError<*>) {
        showMessage(ErrorMessages.generic(requireContext()))
        stopPlayback()
        // Logs with playable context TRAILER and the fip id, or an empty id when fip data is
        // missing.
        AnalyticsLogger.logDataError(
            error,
            getString(R.string.error_screen_name),
            HashMap<String, String>().apply {
                put("playableContext", "TRAILER")
                put("content", fipData?.id ?: "")
            }
        )
    }

    /**
     * Load trailer playback data.
     */
    private fun loadPlaybackData() {
        // Clears the previous error state and message before a new load, so a stale error cannot
        // stay on screen.
        errorType = null
        playbackException = null
        showMessage(null)
        showProgress()

        val storeId = content?.storeId ?: fipData?.storeId
        val store = if (storeId == null) null else playerViewModel.getStoreById(storeId)
        // Same media derivation as the cast path, so local and cast playback request the same
        // bonus source.
        val mediaContent = MediaContent.fromVideo(content, store, true) ?: MediaContent.fromItem(fipData, store)

        playerViewModel.getBonusSource(mediaContent, trailers).observe(viewLifecycleOwner) { result ->
            onPlaybackLoaded(store, result)
        }
    }

    /**
     * Load trailer details.
     */
    private fun loadProviderContent() {
        fipData?.let {
            // Falls back to the PROVIDER universe when the fip data has none.
            playerViewModel.getContentDetails(it.id, it.universe ?: Universe.PROVIDER).observe(viewLifecycleOwner) { result ->
                onContentLoaded(result)
            }
        }
    }

    /**
     * Update player with trailer stream, or show the error.
     *
     * @param result
     *  Either remote trailer stream or error.
     */
    private fun onPlaybackLoaded(store: Store?, result: DataResult<MediaStream>) {
        when (result) {
            is DataResult.Success -> {
                val media = result.result

                // Without a player the loaded stream is dropped.
                player?.let { exo ->
                    val position = savedPosition ?: 0L
                    savedPosition = null

                    PianoTracker.getInstance().analytics.startTrailer(content, position.toInt(), store?.name)
                    exo.playMediaStream(media, true)

                    playerView?.let { view ->
                        exo.setVideoView(view)
                        view.show()
                    }

                    // Seeks only for a saved position above zero; a fresh start plays from the
                    // beginning.
                    if (position > 0) {
                        exo.seekTo(position)
                    }

                    playbackSource = media
                    EstatTracker.createTracker(requireActivity()).startTrailer(player, content, media.uri)
                    // Analytics stay pending only for a fresh start, not for a resume.
                    analyticsPending = position <= 0
                }
            }

            is DataResult.Failure -> showError(result.error)
        }
    }

    /**
     * Update content details.
     *
     * @param result
     *  Either remote content or nothing if an error occurred.
     */
    private fun onContentLoaded(result: DataResult<ContentDetails>) {
        // A failure keeps any earlier content, so the subtitle and tracking keep using it.
        if (result is DataResult.Success) {
            val content = result.result
            val storeId = content.storeId
            val store = if (storeId == null) null else playerViewModel.getStoreById(storeId)
            this.content = content

            PianoTracker.getInstance().trackContentPlayer(content, store?.name)
        }

        playerController?.setSubtitle(content?.title)

        // Runs even when the details failed, so the trailer still plays. The subtitle then keeps
        // any earlier content name, or null. A session already connected gets the trailer instead
        // of the phone.
        val session = CastContext.getSharedInstance()?.sessionManager?.currentCastSession
        if (session?.isConnected == true) castSessionListener.onSessionConnected(session) else loadPlaybackData()
    }

    /**
     * Apply the bottom system bars inset as the bottom margin of the root view.
     */
    private fun applyWindowInsets(root: View, view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars()
        )

        // Only the bottom system-bar inset becomes the bottom margin; the insets are returned
        // unconsumed, so children still receive them.
        root.setMargins(bottom = insets.bottom)

        return windowInsets
    }

    companion object {
        private const val EXTRA_TRAILERS = "bkp_trailers"
        private const val EXTRA_FIP_DATA = "bkp_fip_data"

        private var LOG = LoggerFactory.getLogger(TrailerPlayerFragment::class.java)

        /**
         * Produces the bundle read by readArguments; the list is copied into an ArrayList, and a
         * null fipData still stores the key, so readArguments leaves fipData null.
         */
        fun createArguments(trailers: List<Gen8Stream>, fipData: FipData?): Bundle {
            return Bundle().apply {
                putParcelableArrayList(EXTRA_TRAILERS, ArrayList(trailers))
                putParcelable(EXTRA_FIP_DATA, fipData)
            }
        }
    }
}
