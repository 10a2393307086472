package welbevia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Colours of the in-app messages. */
data class WelbeViaColors(
    val backgroundColor: Color,
    val primaryButtonColor: Color,
    val secondaryButtonColor: Color,
    val borderColor: Color,
    val overlayColor: Color,
)

/** Sizes of the in-app messages' close control. */
data class Spacing(
    val closeWidth: Dp = 24.dp,
    val closeHeight: Dp = 24.dp,
)

/** Border of the in-app messages; a null width draws none. */
data class ThemeConfig(
    val borderWidth: Dp? = null,
)

/** The in-app messages' colours, each one not given keeping its default. */
fun createColorsWithDefaults(
    backgroundColor: Color = Color.White,
    primaryButtonColor: Color = Color.Black,
    secondaryButtonColor: Color = Color.White,
    borderColor: Color = Color.Black,
    overlayColor: Color = Color(0x99000000),
) = WelbeViaColors(backgroundColor, primaryButtonColor, secondaryButtonColor, borderColor, overlayColor)

val LocalWelbeViaColors = staticCompositionLocalOf { createColorsWithDefaults() }
val LocalWelbeViaTypography = staticCompositionLocalOf { WelbeViaTypography() }
val LocalWelbeViaSpacing = staticCompositionLocalOf { Spacing() }
val LocalWelbeViaShapes = staticCompositionLocalOf { WelbeViaShapes() }
val LocalWelbeViaConfig = staticCompositionLocalOf { ThemeConfig() }

/** Gives [content] the in-app messages' theme. */
@Composable
fun WelbeViaView(
    colorScheme: WelbeViaColors,
    typography: WelbeViaTypography,
    spacing: Spacing,
    shapes: WelbeViaShapes,
    config: ThemeConfig,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalWelbeViaColors provides colorScheme,
        LocalWelbeViaTypography provides typography,
        LocalWelbeViaSpacing provides spacing,
        LocalWelbeViaShapes provides shapes,
        LocalWelbeViaConfig provides config,
        content = content,
    )
}
