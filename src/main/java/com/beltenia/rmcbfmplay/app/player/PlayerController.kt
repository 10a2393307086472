/*
 * Binds the controls laid over a Media3 PlayerView to a listener and to the player state the
 * caller pushes in. attach routes every button tap to the PlayerControllerListener, and the set
 * methods update texts, logo, play/pause and the seekable parts. setSeekListeners wraps the
 * caller's seek bar listener to keep the shared isSeeking LiveData in step with a drag. Fullscreen
 * and lock flags are only stored here: the listener does the work, and the caller reports back
 * through setFullscreen and the lock methods.
 */
package com.beltenia.rmcbfmplay.app.player

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.media3.ui.PlayerView
import app.display.setGone
import com.bumptech.glide.Glide
import app.display.show
import res.R

/**
 * The players' own controls (layout_controller_view, over the video): title, subtitle, time, seek
 * bar and the play/pause, skip, fullscreen, settings and action (audio and subtitles; restart on live) buttons, which report to the attached
 * [PlayerControllerListener].
 */
class PlayerController(
    private val playerView: PlayerView,
    controls: View,
    private val isSeeking: MutableLiveData<Boolean>
) {

    /** What the seek bar and skip buttons allow. */
    enum class Mode { VOD, NO_SEEK, LIVE_NO_RESTART, LIVE_WITH_RESTART, LIVE_WITH_RESTART_AND_IN_PAST }

    interface PlayerControllerListener {
        fun toggleZoomLayout()
        fun onPauseClicked()
        fun onPlayClicked()
        fun onSkipForward()
        fun onSkipBackward()
        fun onMenuClick()
        fun onActionClick()
        fun onOpenOverlay()
        fun onLockClicked()
        fun onUnlockClicked()
        fun onFullscreenClick()
        fun exitFullscreen()
        fun onShowOverlay()
        fun onHideOverlay()
    }

    /**
     * Each view must exist in the controls layout; a missing id throws at construction.
     */
    private val titleText: TextView = controls.findViewById<TextView>(R.id.controller_title)!!
    private val subtitleText: TextView = controls.findViewById<TextView>(R.id.controller_subtitle)!!
    private val timeText: TextView = controls.findViewById<TextView>(R.id.controller_time)!!
    private val channelLogo: ImageView = controls.findViewById<ImageView>(R.id.controller_channel_logo)!!
    private val playButton: View = controls.findViewById<View>(R.id.controller_play)!!
    private val pauseButton: View = controls.findViewById<View>(R.id.controller_pause)!!
    private val rewindButton: View = controls.findViewById<View>(R.id.controller_rewind)!!
    private val forwardButton: View = controls.findViewById<View>(R.id.controller_forward)!!
    private val fullscreenButton: ImageButton = controls.findViewById<ImageButton>(R.id.controller_fullscreen)!!
    private val settingsButton: View = controls.findViewById<View>(R.id.controller_settings)!!
    private val actionButton: View = controls.findViewById<View>(R.id.controller_action)!!
    val seekBar: SeekBar = controls.findViewById<SeekBar>(R.id.controller_seek_bar)!!

    private var listener: PlayerControllerListener? = null

    /**
     * Changed only through setFullscreen; the fullscreen button reads it to choose between
     * entering and leaving.
     */
    var isFullscreen = false
        private set
    var isLocked = false
        private set

    fun attach(listener: PlayerControllerListener) {
        this.listener = listener
        playButton.setOnClickListener { listener.onPlayClicked() }
        pauseButton.setOnClickListener { listener.onPauseClicked() }
        rewindButton.setOnClickListener { listener.onSkipBackward() }
        forwardButton.setOnClickListener { listener.onSkipForward() }
        settingsButton.setOnClickListener { listener.onMenuClick() }
        actionButton.setOnClickListener { listener.onActionClick() }
        // The flag isn't flipped here, so unless the caller calls setFullscreen after the change,
        // the next tap sends the same callback again.
        fullscreenButton.setOnClickListener {
            if (isFullscreen) listener.exitFullscreen() else listener.onFullscreenClick()
        }
    }

    fun setTitle(title: String?) {
        titleText.text = title
    }

    fun setSubtitle(subtitle: String?) {
        subtitleText.text = subtitle
    }

    fun setTimeLabel(label: String) {
        timeText.text = label
    }

    /** The text of the position on the seek bar. */
    val positionText: TextView
        get() = timeText

    /** The start and end of the programme on air, empty when there is none. */
    fun setTimes(start: String, end: String) {
        // Example: a start of 20:00 with an empty end gives "20:00 - "; only both empty clears the
        // subtitle.
        subtitleText.text = if (start.isEmpty() && end.isEmpty()) "" else "$start - $end"
    }

    fun setChannelLogo(url: String?) {
        // Glide ties the load to the view, so a later call replaces the previous one.
        Glide.with(channelLogo).load(url).into(channelLogo)
    }

    /** Detaches the controls from the fragment whose view goes. */
    fun release() {
        // The seek bar wrapper holds the caller's listener and isSeeking, so it is removed along
        // with the touch hook.
        listener = null
        seekBar.setOnSeekBarChangeListener(null)
        seekBar.setOnTouchListener(null)
    }

    /** VOD shows the seek bar and skip buttons; the other modes hide what they can't do. */
    fun setMode(mode: Mode) {
        // Example: LIVE_WITH_RESTART and LIVE_WITH_RESTART_AND_IN_PAST seek like VOD, while
        // NO_SEEK and LIVE_NO_RESTART disable the bar and hide both skip buttons.
        val canSeek = mode != Mode.NO_SEEK && mode != Mode.LIVE_NO_RESTART
        seekBar.isEnabled = canSeek
        if (canSeek) {
            rewindButton.show()
            forwardButton.show()
        } else {
            rewindButton.setGone()
            forwardButton.setGone()
        }
    }

    /** The bar's changes go to [seekListener] and its touches to [touchListener]; isSeeking follows the drag. */
    fun setSeekListeners(seekListener: SeekBar.OnSeekBarChangeListener, touchListener: View.OnTouchListener, showThumbnails: Boolean) {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                seekListener.onProgressChanged(seekBar, progress, fromUser)

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Set before the caller hears of the drag, so its handler already sees true; on
                // stop it turns false first.
                isSeeking.value = true
                seekListener.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isSeeking.value = false
                seekListener.onStopTrackingTouch(seekBar)
            }
        })
        // A touch listener that returns true consumes the event before the SeekBar sees it, so no
        // drag starts.
        seekBar.setOnTouchListener(touchListener)
    }

    fun setPlaying() {
        // Only one of play and pause shows at a time; these two methods keep that.
        playButton.setGone()
        pauseButton.show()
    }

    fun setPaused() {
        pauseButton.setGone()
        playButton.show()
    }

    fun setFullscreen(fullscreen: Boolean) {
        isFullscreen = fullscreen
    }

    fun lockOrientation() {
        isLocked = true
    }

    fun unlockOrientation() {
        isLocked = false
    }

    /** Buffering keeps the controls up until the player is ready again. */
    fun onBuffering() {
        playerView.showController()
    }

    fun onCastStateUpdated() {
        playerView.showController()
    }

    fun onOverlayOpened() {
        // The controls are hidden before the listener shows its overlay, so the two don't stack.
        playerView.hideController()
        listener?.onShowOverlay()
    }

    fun onZoomChanged(zoomed: Boolean) {
        // Only the button's selected state follows the zoom; isFullscreen is untouched.
        fullscreenButton.isSelected = zoomed
    }
}
