package player

import android.content.Context
import android.os.Handler
import tv.PlayerSettings

/** Runs the app's player; callbacks are posted on [handler]. */
open class PlayerManager(val context: Context, val handler: Handler, val environment: Environment) {

    /** What the player is set up with. */
    class Environment(val playerSettings: PlayerSettings)
}
