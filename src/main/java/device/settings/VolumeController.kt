/*
 * Reads and sets the media stream volume through AudioManager. setVolume writes the level
 * directly. If the system refuses with a SecurityException, the change is dropped. On tablets
 * only, the user is then sent to the Do Not Disturb access settings, where notification policy
 * access can be granted.
 */
package device.settings

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.provider.Settings
import app.resid.ResourceUtil
import logging.LoggerFactory

/**
 * Controller for adjusting device volume.
 * Provides access to current volume settings and allows adjustment.
 */
class VolumeController(
    private val context: Context,
) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun getMaxVolume(): Int {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    fun getVolume(): Int {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    fun setVolume(volume: Int) {
        try {
            // Flags 0 change the level without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
        } catch (securityException: SecurityException) {
            requestNotificationPolicyAccess()
        }
    }

    private fun requestNotificationPolicyAccess() {
        val isTablet = ResourceUtil.isTablet(context)
        if (isTablet) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // If access is already granted, the settings screen is not opened.
            if (!notificationManager.isNotificationPolicyAccessGranted) {
                val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS).apply {
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than from an Activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.applicationContext.startActivity(intent)
            }
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(VolumeController::class.java)
    }
}
