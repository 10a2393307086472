package statusbar

import android.app.Activity
import androidx.core.view.WindowCompat

/** The look of the status bar a screen leaves behind: light icons on the app's dark bars, or dark ones. */
object StatusBarStyle {
    fun updateStyle(activity: Activity?, lightIcons: Boolean) {
        val window = activity?.window ?: return
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !lightIcons
    }
}
