/*
 * Reads the "player_settings" preferences on every call; nothing here writes them.
 */
package appdata

import android.content.Context
import tv.PlayerSettings

/** Player settings kept in the app's preferences: ExoPlayer, on, unless the user changed it. */
class AppPlayerSettings(context: Context) : PlayerSettings {
    private val prefs = context.getSharedPreferences("player_settings", Context.MODE_PRIVATE)

    override fun isEnabled(): Boolean = prefs.getBoolean("enabled", true)

    override fun isSupported(): Boolean = true

    override fun engine(): PlayerSettings.Engine =
        PlayerSettings.Engine.valueOf(prefs.getString("engine", null) ?: PlayerSettings.Engine.EXOPLAYER.name)
}
