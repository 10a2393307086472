/*
 * Hosts a media player taken from the application component, binds it to the layout's PlayerView
 * and turns player, ad-layer and controller events into on-screen state. Playback state flows from
 * playerListener into the PlayerController, the loading and error views and PlayerListener
 * callbacks, while user actions come back through the PlayerControllerListener overrides and drive
 * the player. Orientation comes from configuration changes and, on phones, from a sensor listener;
 * it switches a ConstraintSet between a 16:9 windowed layout and an unconstrained fullscreen
 * layout. The player is bound in onViewCreated and onResume and released in onPause, onStop and
 * onDestroyView, so every use goes through a nullable reference. Ad setup waits until both the
 * activity's onCreate and this fragment's view have happened.
 */
package com.beltenia.rmcbfmplay.app.player

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.beltenia.rmcbfmplay.MainActivity
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import com.beltenia.rmcbfmplay.app.player.fip.BonusPlayerFragment
import com.beltenia.rmcbfmplay.app.player.settings.PlayerSettingsViewModel
import com.beltenia.rmcbfmplay.app.player.trailer.TrailerPlayerFragment
import com.beltenia.rmcbfmplay.core.player.ads.freewheel.FreeWheelVideoView
import ads2.AdsManager
import ads2.PlayerViews
import ads2.PlaylistListener
import app.display.formatClockDuration
import app.media.AnalyticsLogger as Messenger
import cast.CastManager
import databinding.PlayerBinding
import app.resid.ResourceUtil as DeviceUtils
import app.display.fadeIn
import app.display.fadeOut
import app.display.setGone as hide
import app.display.show
import app.catalog2.FipData
import logging.Logger2
import logging.LoggerFactory
import media.ErrorMessages
import player.MediaPlayer2
import player.media.MediaStream
import overlay.OverlayHelper
import app.playback2.ExoMediaPlayer
import app.estat3.EstatTracker as Analytics
import app.utils.NavigationHelper as ScreenManager
import res.R
import java.util.HashMap

/**
 * Subclasses must supply onPlaybackResumed and onPlaybackReady. The class is also a
 * DefaultLifecycleObserver so it can learn, through the activity's lifecycle, when the activity
 * has been created.
 */
abstract class AbstractPlayerFragment :
    Fragment(),
    PlayerController.PlayerControllerListener,
    DefaultLifecycleObserver {

    companion object {
        private var logger: Logger2 = LoggerFactory.getLogger(AbstractPlayerFragment::class.java)
    }

    /**
     * Scoped to the activity, so the zoom setting lives as long as the activity and is shared by
     * every fragment that asks for it the same way.
     */
    private val settingsViewModel: PlayerSettingsViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { PlayerSettingsViewModel.getFactory() }
    )
    /**
     * Main-looper handler; cancelHideControls and hideControls remove hideControlsTask from it.
     */
    protected val handler = Handler(Looper.getMainLooper())
    protected val hideControlsTask = ControlsHider()

    /**
     * Non-null only between onCreateView and onDestroyView; every access uses a safe call, so
     * callbacks that arrive outside that window change nothing.
     */
    protected var binding: PlayerBinding? = null
        private set
    /**
     * Holds -2 until the sensor listener accepts its first reading, then the last display rotation
     * from 0 to 3; the listener never stores -2 itself.
     */
    private var currentOrientation = -2
    private var orientationListener: OrientationEventListener? = null
    /**
     * Set by bindPlayer and cleared by releasePlayer, which runs on pause, stop and view
     * destruction.
     */
    protected var player: ExoMediaPlayer? = null
        private set
    private val overlayHelper = OverlayHelper()
    /**
     * Gates AdsManager.init in registerCastCallbacks and stopAds in releasePlayer.
     */
    protected var castEnabled = true
    /**
     * The last player error and its category are kept so PlaylistListener.onStart can show them
     * later if the player is idle; the READY state clears both.
     */
    protected var playbackException: Exception? = null
    protected var errorType: MediaPlayer2.ErrorCategory? = null
    protected var listener: PlayerListener? = null
        private set
    /**
     * True only on phones whose configuration is landscape; onResume uses it to request landscape
     * again.
     */
    private var landscape = false
    /**
     * isCreated and viewReady must both be true before registerCastCallbacks acts. It is called
     * from onCreate(owner) and from onViewCreated, so whichever of the two runs second does the
     * work.
     */
    private var isCreated = false
    /**
     * Reset in each onViewCreated, so the first onResume after a new view does not call
     * onPlaybackResumed.
     */
    private var hasResumed = false
    private var viewReady = false
    /**
     * reportWatchProgress logs a resume point only while this is true and clears it afterwards;
     * seeks also clear it. Nothing in this class sets it to true.
     */
    protected var analyticsPending = false
    protected var zoomed = false
        private set
    protected var wasStopped = false
        private set
    protected var dataList: List<Any> = emptyList()
    /**
     * inflate with a non-null root attaches the layout and returns that root, so this ends up
     * pointing at the overlay frame. The layout must provide an overlay frame, since the
     * PlayerController built next reads this field.
     */
    private lateinit var mMediaProgressLayer: View
    protected var playerController: PlayerController? = null
        private set

    /**
     * Activity-scoped; its isSeeking is handed to the PlayerController and its isAlwaysOn is
     * checked in onResume.
     */
    protected val playerViewModel: PlayerViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { PlayerViewModel.factory }
    )

    protected var playbackSource: MediaStream? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A LifecycleRegistry brings a new observer up to the current state, so onCreate(owner)
        // runs either now, if the activity is already created, or once it reaches that state.
        activity?.lifecycle?.addObserver(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
        // Removing the observer makes this a one-shot callback; afterwards registerCastCallbacks
        // succeeds only if the view is already ready.
        activity?.lifecycle?.removeObserver(this)
        isCreated = true
        registerCastCallbacks()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PlayerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelHideControls()
        releasePlayer()
        // With viewReady false, registerCastCallbacks does nothing until a new view is created.
        viewReady = false
        binding = null
    }

    override fun onPause() {
        // The listener is dropped as well as disabled, because enableOrientationSensor only builds
        // a new one when the field is null.
        orientationListener?.disable()
        orientationListener = null
        super<Fragment>.onPause()
        ScreenManager.showSystemBars(activity)
        Analytics.createTracker(requireActivity()).pausePlayback()
        // releasePlayer reports watch progress before it releases the player.
        releasePlayer()
    }

    override fun onResume() {
        super<Fragment>.onResume()

        // Acquires the player again, since onPause and onStop released it.
        bindPlayer()

        enableOrientationSensor()
        applyOrientation(resources.configuration)
        wasStopped = false
        // On phones that are already landscape, requesting sensor landscape keeps fullscreen after
        // the fragment comes back.
        if (landscape) onFullscreenClick()

        // In the isAlwaysOn case a message is shown instead of resuming. Otherwise
        // onPlaybackResumed runs only when the fragment has resumed before and the player is not
        // playing.
        if (playerViewModel.isAlwaysOn) {
            showMessage(getString(R.string.error_backgrounded))
        } else if (!isPlaying() && hasResumed) {
            onPlaybackResumed()
        }

        Analytics.createTracker(requireActivity()).resumePlayback()
        hasResumed = true
    }

    override fun onStop() {
        super<Fragment>.onStop()
        orientationListener?.disable()
        orientationListener = null
        releasePlayer()
        // Set after the player is released, so subclasses can tell a return from stop apart from a
        // first start; onResume clears it.
        wasStopped = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        hasResumed = false
        binding?.videoPlayer?.let { videoPlayer ->
            videoPlayer.overlayFrameLayout?.let {
                // Adds the controller layout to the player's overlay frame.
                mMediaProgressLayer = LayoutInflater.from(context)
                    .inflate(R.layout.layout_controller_view, it)
            }
            // The controller wraps the PlayerView and the progress layer, and reads the view
            // model's isSeeking.
            playerController = PlayerController(
                videoPlayer,
                mMediaProgressLayer,
                playerViewModel.isSeeking
            )
        }

        bindPlayer()
        // Binding comes first, so the controller is attached while the player is already set on
        // the video view.
        playerController?.attach(this)

        // Each controller show or hide is mirrored to the progress layer and the PlayerListener,
        // and updates the portrait lock and the dynamic layout.
        binding?.videoPlayer?.setControllerVisibilityListener(
            PlayerView.ControllerVisibilityListener { visibility: Int ->
                mMediaProgressLayer.visibility = visibility
                listener?.onControllerVisibilityChanged(visibility == View.VISIBLE)
                applyFullscreenControls(visibility == View.VISIBLE)
            }
        )
        binding?.playerResizeButton?.setOnClickListener { onFullscreenClick() }
        binding?.reloadButton?.setOnClickListener { reload() }
        // Observed with the view's lifecycle; every value runs through settingsObserver into
        // onZoomChanged, which sets the resize mode.
        settingsViewModel.getSettingLiveData(R.id.zoom_setting).observe(viewLifecycleOwner, settingsObserver)
        viewReady = true
        registerCastCallbacks()
        // Tied to the view lifecycle, so the callback goes away with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onShowOverlay() {
    }

    override fun onHideOverlay() {
    }

    /** Called from onResume when the fragment comes back and the player is not playing. */
    protected abstract fun onPlaybackResumed()

    protected abstract fun onPlaybackReady()

    /** Called when the ad layer stops the playback, before the listener hears of it. */
    protected open fun onPlaybackStopRequested() {}

    override fun toggleZoomLayout() {
        // Writes only the opposite of the current state. zoomed itself changes later, when
        // settingsObserver receives the new value.
        settingsViewModel.setSettingEnabled(R.id.zoom_setting, !zoomed)
    }

    override fun onPauseClicked() {
        player?.pause()
        showPausedState()
    }

    override fun onPlayClicked() {
        player?.play()
        showPlayingState()
    }

    override fun onSkipForward() {
        // Seeks in steps of 10000 ms; a forward skip also clears the pending resume-point report.
        player?.seekForward(10000)
        analyticsPending = false
    }

    override fun onSkipBackward() {
        player?.seekBackward(10000)
    }

    override fun onMenuClick() {
        listener?.onMenuClick()
    }

    override fun onActionClick() {
        listener?.onActionClick()
    }

    override fun onOpenOverlay() {
        openOverlay()
    }

    override fun onLockClicked() {
        (requireActivity() as MainActivity).setPortraitLock(false)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        orientationListener?.disable()
        playerController?.lockOrientation()
    }

    override fun onUnlockClicked() {
        (requireActivity() as MainActivity).setPortraitLock(true)
        // Undoes the lock. The listener is enabled again only if it still exists and the device
        // can detect orientation.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        if (orientationListener?.canDetectOrientation() == true) {
            orientationListener?.enable()
        }
        playerController?.unlockOrientation()
    }

    val playbackPosition: Long?
        get() = player?.getCurrentPosition()

    protected fun seekTo(position: Long) {
        analyticsPending = false
        player?.seekTo(position)
    }

    /**
     * Handed to AdsManager.init in registerCastCallbacks; the ad layer calls onStop and onStart
     * around its own playback.
     */
    private val playerCallbacks: PlaylistListener = object : PlaylistListener {
        override fun onStop() {
            onPlaybackStopRequested()
            listener?.onStopped()
            updateControlsVisibility()
        }

        override fun onStart() {
            // A stored error is shown only when both parts are set and the player is idle;
            // otherwise the controller's play or pause state and cast state are refreshed.
            if (errorType != null && playbackException != null && isPlayerIdle()) {
                showError(errorType!!, playbackException!!)
            } else {
                player?.let {
                    if (it.isPlaying()) {
                        Messenger.logEvent("settings", "player_success", "true")
                        showPlayingState()
                    } else {
                        showPausedState()
                    }
                    playerController?.onCastStateUpdated()
                }
            }
        }

        override fun onItemsChanged(list: MutableList<Any?>) {
            // Null entries are dropped before the list is stored.
            this@AbstractPlayerFragment.dataList = list.filterNotNull()
        }
    }

    /**
     * A null value counts as not zoomed.
     */
    private val settingsObserver = Observer<Boolean?> { isZoomed ->
        onZoomChanged(isZoomed == true)
    }

    private val playerListener = object : MediaPlayer2.PlayerListener {
        override fun onVideoSize(width: Int, height: Int, ratio: Float) {
        }

        override fun onPlaybackStateChanged(state: MediaPlayer2.PlaybackState) {
            // Player callbacks can arrive after the fragment is detached, and requireActivity
            // would throw then.
            if (!isAdded) return

            // The cast connection is read once per state change and used by every branch.
            val castConnected = CastManager.getInstance(requireActivity()).isConnected()
            when (state) {
                MediaPlayer2.PlaybackState.READY -> {
                    player?.let {
                        if (it.isPlaying()) {
                            Messenger.logEvent("settings", "player_success", "true")
                            showPlayingState()
                        } else {
                            showPausedState()
                        }
                    }
                    onPlaybackReady()
                    hideProgress()
                    showMessage(null)
                    if (!castConnected) {
                        // The thumbnail stays while casting, since the video then plays on the
                        // remote device.
                        binding?.thumbnailArt?.fadeOut()
                    }
                    if (player != null) {
                        // A READY player drops any stored error, so a later ad-layer onStart will
                        // not show it again.
                        errorType = null
                        playbackException = null
                        hideControls()
                    }
                }
                MediaPlayer2.PlaybackState.BUFFERING -> {
                    notifyBuffering()

                    if (!castConnected) {
                        if (player != null) {
                            // The spinner appears only when a player is bound; a null player hides
                            // it.
                            showProgress()
                        } else {
                            hideProgress()
                        }
                    }
                    showMessage(null)
                }
                MediaPlayer2.PlaybackState.ENDED -> {
                    cancelHideControls()
                    // Progress in whole percent, using integer division. For example, 588000 of
                    // 600000 ms gives 58800000 / 600000 = 98 and triggers onComplete, while 587000
                    // gives 97. A zero duration yields 0, so no division by zero happens.
                    val progress = player?.let { if (it.getDuration() > 0) it.getCurrentPosition() * 100 / it.getDuration() else 0 } ?: 0
                    if (progress >= 98) {
                        listener?.onComplete()
                    }
                    if (!castConnected) {
                        // The tracker stop and progress report are skipped while casting.
                        Analytics.createTracker(requireActivity()).stopPlayer()
                        reportWatchProgress()
                    }
                }
                else -> hideProgress()
            }
        }

        override fun onError(type: MediaPlayer2.ErrorCategory, exception: Exception) {
            if (!isAdded) return

            Messenger.logEvent("settings", "player_success", "false")
            // The error is stored even when not shown, so PlaylistListener.onStart can show it
            // later.
            showPausedState()
            errorType = type
            playbackException = exception

            // The message appears right away only if the player is idle and no cast session is
            // connected.
            if (isPlayerIdle() && !CastManager.getInstance(requireActivity()).isConnected()) {
                showError(type, exception)
            }
        }
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // In fullscreen, back leaves fullscreen instead of navigating up.
            if (playerController?.isFullscreen == true) {
                exitFullscreen()
            } else {
                this@AbstractPlayerFragment.findNavController().navigateUp()
            }
        }
    }

    /**
     * On phones the configuration decides the layout: landscape enters fullscreen and portrait
     * leaves it. On tablets the controller's current fullscreen flag is applied again.
     */
    private fun applyOrientation(config: Configuration?) {
        val isTablet = DeviceUtils.isTablet(requireContext())
        if (!isTablet) {
            if (config?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscape = true
                enterFullscreen()
            } else {
                landscape = false
                exitFullscreenLayout()
            }
        } else {
            if (playerController?.isFullscreen == true) {
                enterFullscreen()
            } else {
                exitFullscreenLayout()
            }
        }
    }

    fun isPlaying(): Boolean {
        return player?.isPlaying() ?: false
    }

    val isControllerVisible: Boolean
        get() {
            return binding?.videoPlayer?.isControllerFullyVisible ?: false
        }

    protected val playerView: PlayerView?
        get() = binding?.videoPlayer

    protected open fun applyResizeMode(zoomMode: Boolean) {
        // Open for subclasses; the default picks zoom or fit on the PlayerView and tells the
        // controller.
        binding?.videoPlayer?.let { videoPlayer ->
            if (zoomMode) {
                videoPlayer.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            } else {
                videoPlayer.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
            playerController?.onZoomChanged(zoomMode)
        }
    }

    /**
     * In fullscreen, the portrait lock follows controller visibility. If the user has locked
     * orientation, the portrait lock is released instead.
     */
    private fun applyFullscreenControls(controllerVisible: Boolean) {
        if (isAdded) {
            if (playerController?.isFullscreen == true) {
                if (playerController?.isLocked == true) {
                    (requireActivity() as MainActivity).setPortraitLock(false)
                } else {
                    (requireActivity() as MainActivity).setPortraitLock(controllerVisible)
                }
            }
            updateControlsVisibility()
        }
    }

    /**
     * Tablets change the layout directly and return to free sensor rotation. Phones only request
     * sensor portrait; the resulting configuration change reaches applyOrientation, which calls
     * exitFullscreenLayout.
     */
    override fun exitFullscreen() {
        enableOrientationSensor()
        if (DeviceUtils.isTablet(requireContext())) {
            exitFullscreenLayout()
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        ScreenManager.showSystemBars(activity)
    }

    protected fun cancelHideControls() {
        handler.removeCallbacks(hideControlsTask)
    }

    /**
     * The base version only cancels the pending task; ControlsHider calls this method, so an
     * override changes what the task does.
     */
    open fun hideControls() {
        handler.removeCallbacks(hideControlsTask)
    }

    fun hideProgress() {
        binding?.loadingLayout?.fadeOut()
    }

    fun showProgress() {
        binding?.loadingLayout?.fadeIn()
    }

    fun showThumbnail() {
        binding?.thumbnailArt?.show()
    }

    /** Shows the video at once, or keeps the poster until the player is ready at its start position. */
    protected fun showPlayerOnResume(showNow: Boolean) {
        if (showNow) binding?.thumbnailArt?.fadeOut() else showThumbnail()
    }

    /**
     * On phones, requesting landscape causes a configuration change, and applyOrientation then
     * enters fullscreen. Tablets enter fullscreen here, because their configuration does not drive
     * the layout.
     */
    override fun onFullscreenClick() {
        if (DeviceUtils.isTablet(requireContext())) {
            enterFullscreen()
        }
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    fun setPlayerListener(listener: PlayerListener) {
        this.listener = listener
    }

    protected fun showPlayingState() {
        playerController?.setPlaying()
    }

    protected fun showPausedState() {
        playerController?.setPaused()
    }

    protected fun isPlayerIdle(): Boolean {
        // Any state other than buffering or ready counts as idle, and so does a null player. Errors
        // are shown on screen only while idle.
        return player?.getPlaybackState() != Player.STATE_BUFFERING && player?.getPlaybackState() != Player.STATE_READY
    }

    /**
     * Unlike releasePlayer, this keeps the player reference and its listener, and stops ads
     * whatever castEnabled is.
     */
    fun stopPlayback() {
        player?.let {
            reportWatchProgress()
            Analytics.createTracker(requireActivity()).release()
            it.release()
            AdsManager.getInstance(requireActivity()).stopAds()
        }
        cancelHideControls()
    }

    private fun releasePlayer() {
        // Progress is reported while the position can still be read. The listener is removed
        // before release, so this fragment stops receiving state changes from the player.
        player?.let {
            reportWatchProgress()
            it.removeListener(playerListener)
            Analytics.createTracker(requireActivity()).release()
            it.release()
            if (castEnabled) AdsManager.getInstance(requireActivity()).stopAds()
        }
        player = null
    }

    private fun notifyBuffering() {
        playerController?.onBuffering()
    }

    private fun showError(errorType: MediaPlayer2.ErrorCategory, error: Exception) {
        if (isAdded) showMessage(getString(ErrorMessages.getResId(errorType)))
    }

    private fun bindPlayer() {
        // Each call reads the player from the application component again, adds playerListener to
        // it and attaches it to the PlayerView when a binding exists.
        player = (requireActivity().application as RmcBfmPlayApplication)
            .appComponent.getExoMediaPlayer()
        player?.addListener(playerListener)
        binding?.videoPlayer?.let { player?.setVideoView(it) }
    }

    protected fun showLabel(label: String) {
        // The label becomes visible before its text is set.
        binding?.loadingLabel?.show()
        binding?.loadingLabel?.text = label
    }

    fun loadThumbnail(thumbnailUrl: String?) {
        binding?.thumbnailArt?.let {
            // The same placeholder is used while loading and on failure.
            Glide.with(this)
                .asBitmap()
                .load(thumbnailUrl)
                .transition(BitmapTransitionOptions.withCrossFade())
                .placeholder(R.drawable.placeholder_thumbnail)
                .error(R.drawable.placeholder_thumbnail)
                .into(it)
        }
    }

    private fun reload() {
        // Resets the ads and leaves the actual reload to the PlayerListener.
        Messenger.logUserAction(getString(R.string.event_reload))
        AdsManager.getInstance(requireActivity()).reset()
        listener?.onReload()
    }

    private fun enterFullscreen() {
        playerController?.setFullscreen(true)
        ScreenManager.hideSystemBars(activity)

        binding?.let { binding ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.constraint)
            // A null ratio removes the 16:9 constraint so the video fills the layout; the error
            // group gets the smaller side margin.
            constraintSet.setDimensionRatio(R.id.videoPlayer, null)
            constraintSet.applyTo(binding.constraint)

            binding.playerFragmentErrorGroup.setPadding(
                resources.getDimensionPixelSize(R.dimen.margin_xsmall),
                binding.playerFragmentErrorGroup.paddingTop,
                resources.getDimensionPixelSize(R.dimen.margin_xsmall),
                binding.playerFragmentErrorGroup.paddingBottom)
        }

        updateControlsVisibility()
        listener?.onFullscreen()
    }

    private fun exitFullscreenLayout() {
        // The overlay is closed before the layout changes back to windowed.
        closeOverlay()
        playerController?.setFullscreen(false)
        ScreenManager.showSystemBars(activity)

        binding?.let { binding ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.constraint)
            // Puts back the 16:9 ratio and the normal side margin.
            constraintSet.setDimensionRatio(R.id.videoPlayer, "16:9")
            constraintSet.applyTo(binding.constraint)

            binding.playerFragmentErrorGroup.setPadding(
                resources.getDimensionPixelSize(R.dimen.margin),
                binding.playerFragmentErrorGroup.paddingTop,
                resources.getDimensionPixelSize(R.dimen.margin),
                binding.playerFragmentErrorGroup.paddingBottom)
            updateControlsVisibility()
            listener?.onWindowed()
        }
    }

    private fun openOverlay() {
        playerController?.onOverlayOpened()
        binding?.overlayLayout?.show()
        // createView may return null; then only the close and share buttons are wired. A view that
        // already has a parent is detached first. A new view gets constraints between the two
        // anchors, applied to the overlay layout.
        val view = overlayHelper.createView(context)
        if (view != null) {
            view.id = R.id.overlay_view
            player?.let { overlayHelper.attach(it) }
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            } else {
                binding?.let { binding ->
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.overlayLayout)
                    constraintSet.connect(R.id.overlay_view, ConstraintSet.TOP, R.id.overlay_top_anchor, ConstraintSet.BOTTOM)
                    constraintSet.connect(R.id.overlay_view, ConstraintSet.BOTTOM, R.id.overlay_bottom_anchor, ConstraintSet.TOP)
                    constraintSet.applyTo(binding.overlayLayout)
                }
            }
            // The container is cleared so it holds only this overlay view.
            binding?.overlayContainer?.removeAllViews()
            binding?.overlayContainer?.addView(view)
        }
        binding?.overlayCloseButton?.setOnClickListener { closeOverlay() }
        binding?.overlayShareButton?.setOnClickListener {
            shareContent()
            closeOverlay()
        }
    }

    private fun closeOverlay() {
        overlayHelper.clear()
        // Reverses openOverlay: the helper is cleared and detached from the player, the container
        // emptied and the layout hidden.
        player?.let { overlayHelper.detach(it) }
        binding?.overlayContainer?.removeAllViews()
        binding?.overlayLayout?.hide()
    }

    private fun shareContent() {
        val content = overlayHelper.buildShareText(requireContext())
        playerViewModel.shareVideo(requireContext(), content!!)
    }

    private fun reportWatchProgress() {
        // Only REPLAY and OTHER streams are reported; any other stream type just clears the flag
        // and returns.
        player?.let { exoPlayer ->
            if (exoPlayer.getMediaStream()?.streamType != MediaStream.StreamType.REPLAY &&
                exoPlayer.getMediaStream()?.streamType != MediaStream.StreamType.OTHER) {
                analyticsPending = false
                return
            }

            val playerPosition = formatClockDuration(exoPlayer.getCurrentPosition())
            // For example, position 300000 ms of 1200000 ms gives 25, logged as "watched" "25%".
            val playerProgress = (if (exoPlayer.getDuration() > 0) (exoPlayer.getCurrentPosition() * 100) / exoPlayer.getDuration() else 0).toInt()

            if (analyticsPending) {
                // The subclass type takes precedence over the stream type as the content label.
                val contentType: String = when (this) {
                    is BonusPlayerFragment -> "BONUS"
                    is TrailerPlayerFragment -> "TRAILER"
                    else -> exoPlayer.getMediaStream()?.streamType.toString()
                }

                Messenger.logEvent(
                    getString(R.string.event_resume_point), contentType, playerPosition,
                    HashMap<String, String>().apply {
                        put("watched", "$playerProgress%")
                    }
                )
            }
        }
        // Cleared after every call, so each report needs the flag set again first.
        analyticsPending = false
    }

    private fun updateControlsVisibility() {
        if (isAdded) {
            // The dynamic layout is shown only when the controller is not fully visible, the
            // player is windowed and no cast session is connected; otherwise it is hidden.
            if (binding?.videoPlayer?.isControllerFullyVisible == false &&
                playerController?.isFullscreen != true &&
                !CastManager.getInstance(requireActivity()).isConnected()
            ) {
                binding?.dynamicLayout?.show()
            } else {
                binding?.dynamicLayout?.hide()
            }
        }
    }

    private fun onZoomChanged(zoomed: Boolean) {
        // The field is updated first, then the resize mode applied, so applyResizeMode overrides
        // can read zoomed.
        this.zoomed = zoomed
        applyResizeMode(zoomed)
    }

    fun showMessage(message: String?) {
        // Non-empty messages are logged even when the fragment is not added. Null or empty hides
        // the error group; text shows it with the reload button and hides the spinner.
        if (!message.isNullOrEmpty()) {
            Messenger.logErrorMessage(message, isAdded)
        }
        if (isAdded) {
            if (TextUtils.isEmpty(message)) {
                binding?.playerFragmentErrorGroup?.hide()
            } else {
                binding?.errorText?.text = message
                binding?.playerFragmentErrorGroup?.show()
                binding?.reloadButton?.show()
                hideProgress()
            }
        }
    }

    private fun enableOrientationSensor() {
        // Only phones get a listener, and only when none exists, so repeated calls reuse the same
        // one.
        if (orientationListener == null && !DeviceUtils.isTablet(requireContext()))
            orientationListener = object : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
                override fun onOrientationChanged(orientation: Int) {
                    // Sensor angle mapped to a display rotation (0..3), -1 between the ranges
                    val newOrientation = if (orientation < 330 && orientation >= 30) {
                        when (orientation) {
                            in 60 until 120 -> 1
                            in 150 until 210 -> 2
                            in 240 until 300 -> 3
                            else -> -1
                        }
                    } else {
                        0
                    }

                    // Acts only on a known rotation that differs from the last one.
                    if (currentOrientation != newOrientation && newOrientation != -1) {
                        // Switches back to free sensor rotation unless this is the first reading,
                        // or the new rotation is 1 or 3 while the activity is pinned to sensor
                        // landscape. So after a fullscreen request, turning to 0 restores SENSOR
                        // and the configuration change can leave fullscreen.
                        if (newOrientation != -1 && (newOrientation != 1 &&
                                    newOrientation != 3 ||
                                    requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) &&
                            currentOrientation != -2) {
                            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        }
                        currentOrientation = newOrientation
                    }
                }
            }
        // Enabled only when the device can detect orientation.
        if (orientationListener?.canDetectOrientation() == true) {
            orientationListener?.enable()
        }
    }

    private fun registerCastCallbacks() {
        // Runs only after both onCreate(owner) and onViewCreated. Phones are pinned to portrait
        // and tablets use the sensor, then the layout is applied and the ads are initialised with
        // this fragment's views and callbacks.
        if (isCreated && viewReady) {
            if (!DeviceUtils.isTablet(requireContext())) {
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
            applyOrientation(resources.configuration)
            if (castEnabled) AdsManager.getInstance(requireActivity())
                .init(playerViews, playerCallbacks)
        }
    }

    /**
     * The first four methods have empty defaults; onActionClick, onMenuClick, onReload, onComplete
     * and onStopped must be implemented.
     */
    interface PlayerListener {

        fun onWindowed() {}

        fun onFullscreen() {}

        fun onFipData(fipData: FipData) {}

        /** The app's controls show or hide with the player view's controller. */
        fun onControllerVisibilityChanged(visible: Boolean) {}

        fun onActionClick()

        fun onMenuClick()

        fun onReload()

        /**
         * Called when playback ends at 98 percent or more.
         */
        fun onComplete()

        /**
         * Called when the ad layer stops playback, after onPlaybackStopRequested.
         */
        fun onStopped()
    }

    /**
     * Delegates to hideControls, so subclass overrides decide what the task does.
     */
    inner class ControlsHider : Runnable {

        override fun run() {
            hideControls()
        }
    }

    /**
     * Each getter looks its view up in the current binding when called, and returns null once the
     * view is destroyed.
     */
    private val playerViews = object : PlayerViews {

        override fun getRootView(): View? = binding?.constraint?.findViewById(R.id.player_view)

        override fun getOverlayView(): View? = binding?.constraint?.findViewById(R.id.videoPlayer)

        override fun getTitleView(): TextView? = binding?.constraint?.findViewById(R.id.disclaimer_view)

        override fun getLogoView(): ImageView? = binding?.constraint?.findViewById(R.id.cubes_view)

        override fun getControlsLayout(): ConstraintLayout? = binding?.constraint?.findViewById(R.id.ad_container)

        override fun getAdContainer(): FrameLayout? = binding?.constraint?.findViewById(R.id.overlay_frame)

        override fun getVideoView(): FreeWheelVideoView? = binding?.constraint?.findViewById(R.id.free_wheel_view)
    }
}
