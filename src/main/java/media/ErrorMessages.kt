/*
 * Maps player error categories onto a small set of string resources.
 */
package media

import android.content.Context
import player.MediaPlayer2.ErrorCategory
import res.R

/** The text the players show for a playback failure, by its category. */
object ErrorMessages {

    /**
     * The when has no else branch, so a new ErrorCategory does not compile until it is mapped
     * here.
     */
    fun getResId(category: ErrorCategory): Int = when (category) {
        // An expired token is shown as a network error.
        ErrorCategory.NETWORK, ErrorCategory.LOAD, ErrorCategory.TOKEN_EXPIRED -> R.string.player_error_network
        // HDCP and device authorisation failures use the same DRM text.
        ErrorCategory.DRM, ErrorCategory.HDCP_CAPABILITIES, ErrorCategory.DEVICE_NOT_AUTHORIZED -> R.string.player_error_drm
        ErrorCategory.COUNTRY -> R.string.player_error_country
        ErrorCategory.VPN -> R.string.player_error_vpn
        ErrorCategory.MAX_DEVICES -> R.string.player_error_max_devices
        ErrorCategory.PLAYER -> R.string.player_error_generic
    }

    /** The message of a stream that could not be loaded. */
    fun generic(context: Context): String = context.getString(R.string.player_error_generic)
}
