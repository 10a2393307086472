/*
 * Wraps the system AudioManager to request and give up audio focus, and reacts to focus changes
 * for one ExoMediaPlayer at a time. requestFocus stores its request, and abandonFocus and
 * hasExclusiveFocus both work on that stored request. The listener from getFocusListener calls
 * back into the handler to check hasExclusiveFocus and to abandon focus on a permanent loss.
 */
package app.playback

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import app.playback2.ExoMediaPlayer
import org.slf4j.LoggerFactory

/**
 * Requests and abandons audio focus for media playback and pauses, ducks or releases
 * the player when the audio focus changes.
 *
 * Focus is treated as exclusive (pause instead of ducking) when the request
 * [pauses when ducked][AudioFocusRequestCompat.willPauseWhenDucked] or its content type is speech.
 */
class AudioFocusHandler(context: Context) {
    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var focusListener: FocusChangeListener? = null
    private var focusRequest: AudioFocusRequestCompat? = null

    fun abandonFocus() {
        focusRequest?.let {
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, it)
        }
    }

    /**
     * Reuses the cached listener only for the same player; otherwise a fresh one replaces it, so
     * its remembered playing state starts as false.
     */
    fun getFocusListener(player: ExoMediaPlayer): AudioManager.OnAudioFocusChangeListener {
        return focusListener?.let { listener ->
            if (listener.getPlayer() == player) {
                listener
            } else {
                FocusChangeListener(this, player).also {
                    focusListener = it
                }
            }
        } ?: FocusChangeListener(this, player).also {
            focusListener = it
        }
    }

    /**
     * The request is stored before asking, so it is kept even when focus is denied, and a later
     * abandonFocus or hasExclusiveFocus uses it.
     */
    fun requestFocus(request: AudioFocusRequestCompat): Boolean {
        focusRequest = request
        return AudioManagerCompat.requestAudioFocus(audioManager, request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    val hasExclusiveFocus: Boolean
        get() = focusRequest?.let {
            it.willPauseWhenDucked() || it.audioAttributesCompat.contentType == AudioAttributes.CONTENT_TYPE_SPEECH
        } ?: false

    private class FocusChangeListener(private val handler: AudioFocusHandler,
                                      private val player: ExoMediaPlayer
    ) : AudioManager.OnAudioFocusChangeListener {
        /**
         * Set on a transient loss, so the next gain resumes playback only if the player was
         * playing when focus went away.
         */
        private var wasPlayingBeforeLoss = false

        fun getPlayer(): ExoMediaPlayer {
            return player
        }

        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    when {
                        // The early return skips the volume restore, and clearing the flag stops a
                        // second gain from calling play again.
                        wasPlayingBeforeLoss -> {
                            player.play()
                            wasPlayingBeforeLoss = false
                            return
                        }
                        // Still playing means the loss was ducked, so full volume is restored.
                        player.isPlaying() -> {
                            player.setVolume(1f)
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }

                AudioManager.AUDIOFOCUS_LOSS -> {
                    // Releasing and abandoning here means no later gain resumes playback.
                    wasPlayingBeforeLoss = false // this is not a temporary thing
                    player.releaseAll()
                    handler.abandonFocus()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    // With exclusive focus the player pauses as on a plain transient loss;
                    // otherwise it keeps playing at 20 percent volume until the next gain.
                    if (handler.hasExclusiveFocus) {
                        wasPlayingBeforeLoss = player.isPlaying()
                        player.pause()
                    } else {
                        player.setVolume(0.2f)
                    }
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    wasPlayingBeforeLoss = player.isPlaying()
                    player.pause()
                }
            }
        }

        companion object {
            private val log = LoggerFactory.getLogger(FocusChangeListener::class.java)
        }
    }

    companion object {
        private val log  = LoggerFactory.getLogger(AudioFocusHandler::class.java)
    }
}
