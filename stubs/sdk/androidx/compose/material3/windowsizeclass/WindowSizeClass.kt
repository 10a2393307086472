/*
 * Stand-in for Compose Material3's window size classes (material3-window-size-class), which the registry does not
 * serve: the window's width and height put in the library's breakpoints (600/840 dp wide, 480/900 dp high).
 */
package androidx.compose.material3.windowsizeclass

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

@JvmInline
value class WindowWidthSizeClass private constructor(private val value: Int) {
    companion object {
        val Compact = WindowWidthSizeClass(0)
        val Medium = WindowWidthSizeClass(1)
        val Expanded = WindowWidthSizeClass(2)
        fun fromWidth(widthDp: Int) = if (widthDp < 600) Compact else if (widthDp < 840) Medium else Expanded
    }
}

@JvmInline
value class WindowHeightSizeClass private constructor(private val value: Int) {
    companion object {
        val Compact = WindowHeightSizeClass(0)
        val Medium = WindowHeightSizeClass(1)
        val Expanded = WindowHeightSizeClass(2)
        fun fromHeight(heightDp: Int) = if (heightDp < 480) Compact else if (heightDp < 900) Medium else Expanded
    }
}

class WindowSizeClass(val widthSizeClass: WindowWidthSizeClass, val heightSizeClass: WindowHeightSizeClass)

/** The size class of the activity's window, from the configuration's screen size. */
@Composable
fun calculateWindowSizeClass(activity: Activity): WindowSizeClass {
    /**
     * Ignores activity in this stub and sizes from the configuration's screen dp; the library
     * measures the activity's current window bounds.
     */
    val configuration = LocalConfiguration.current
    return WindowSizeClass(
        WindowWidthSizeClass.fromWidth(configuration.screenWidthDp),
        WindowHeightSizeClass.fromHeight(configuration.screenHeightDp)
    )
}
