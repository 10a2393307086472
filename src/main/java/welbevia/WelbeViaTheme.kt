/*
 * Defines the in-app message theme values and hands them to composables through static composition
 * locals. WelbeViaView provides colours, typography, spacing, shapes and config for a subtree, and
 * WelbeViaTheme's getters are answered by ServiceAccessors. Anything not provided falls back to
 * the default in each local's factory.
 */
package welbevia

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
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
    val content: Color = if (backgroundColor.luminance() > 0.5f) Color.Black else Color.White,
    val primaryButtonContent: Color = content,
    val secondaryButtonContent: Color = if (secondaryButtonColor.luminance() > 0.5f) Color.Black else Color.White,
    val link: Color = content,
    val linkIcon: Color = content,
) {
    /**
     * The default content colour is derived from backgroundColor: a luminance above 0.5, such as
     * white at 1.0, gives Black, and a lower one, such as black at 0.0, gives White. The primary
     * button content and link colours copy it, while the secondary button content is derived from
     * its own colour.
     */
    val background get() = backgroundColor
    val primaryButtonBackground get() = primaryButtonColor
    val secondaryButtonBackground get() = secondaryButtonColor
    val primaryButtonBorder get() = borderColor
    /**
     * Unspecified is returned for the secondary button border whatever borderColor is.
     */
    val secondaryButtonBorder get() = Color.Unspecified
}

/** Brushes drawn over the buttons' colour; none by default. */
data class ButtonBrushes(val primaryButton: Brush? = null, val secondaryButton: Brush? = null)

/** Sizes of the in-app messages' close control. */
data class Spacing(
    val closeWidth: Dp = 24.dp,
    val closeHeight: Dp = 24.dp,
    val popupMediumWidth: Dp = 480.dp,
    val popupExpandedWidth: Dp = 560.dp,
    val popupHorizontalPadding: Dp = 20.dp,
    val titleMinFontSize: TextUnit = 12.sp,
    val bannerButtonMinHeight: Dp = 32.dp,
    val popupButtonMinHeight: Dp = 44.dp,
    val linkIconSize: Dp = 20.dp,
    val buttonMinWidth: Dp = 64.dp,
    val primaryButtonElevation: Dp = 0.dp,
    val secondaryButtonElevation: Dp = 0.dp,
)

/** Border of the in-app messages; a null width draws none. */
data class ThemeConfig(
    val borderWidth: Dp? = null,
    val uppercaseButtons: Boolean = false,
    val verticalButtons: Boolean = false,
    @DrawableRes val linkIcon: Int? = null,
)

/** The in-app messages' colours, each one not given keeping its default. */
fun createColorsWithDefaults(
    backgroundColor: Color = Color.White,
    primaryButtonColor: Color = Color.Black,
    secondaryButtonColor: Color = Color.White,
    borderColor: Color = Color.Black,
    overlayColor: Color = Color(0x99000000),
) = WelbeViaColors(backgroundColor, primaryButtonColor, secondaryButtonColor, borderColor, overlayColor)

/**
 * These are static locals, so a new provided value recomposes the whole subtree under the provider
 * rather than only its readers, and each default applies when no provider is above the reader.
 */
val LocalWelbeViaColors = staticCompositionLocalOf { createColorsWithDefaults() }
val LocalWelbeViaTypography = staticCompositionLocalOf { WelbeViaTypography() }
val LocalWelbeViaSpacing = staticCompositionLocalOf { Spacing() }
val LocalWelbeViaShapes = staticCompositionLocalOf { WelbeViaShapes() }
val LocalWelbeViaConfig = staticCompositionLocalOf { ThemeConfig() }
/**
 * WelbeViaView does not provide brushes, so readers get an enclosing provider's value or the empty
 * ButtonBrushes().
 */
val LocalWelbeViaBrushes = staticCompositionLocalOf { ButtonBrushes() }

/** The theme as the in-app messages' composables read it, through [ServiceAccessors]. */
object WelbeViaTheme {
    /**
     * Each getter passes the current composer to ServiceAccessors.INSTANCE, so it must be read
     * during composition.
     */
    val colors: WelbeViaColors @Composable get() = ServiceAccessors.INSTANCE.getColors(currentComposer, 0)
    val typography: WelbeViaTypography @Composable get() = ServiceAccessors.INSTANCE.getTypography(currentComposer, 0)
    val dimens: Spacing @Composable get() = ServiceAccessors.INSTANCE.getSpacing(currentComposer, 0)
    val shapes: WelbeViaShapes @Composable get() = ServiceAccessors.INSTANCE.getShapes(currentComposer, 0)
    val settings: ThemeConfig @Composable get() = ServiceAccessors.INSTANCE.getThemeConfig(currentComposer, 0)
    val brushes: ButtonBrushes @Composable get() = ServiceAccessors.INSTANCE.getBrushes(currentComposer, 0)
}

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
    // The values provided here apply only inside content and override any outer provider for that
    // subtree.
    CompositionLocalProvider(
        LocalWelbeViaColors provides colorScheme,
        LocalWelbeViaTypography provides typography,
        LocalWelbeViaSpacing provides spacing,
        LocalWelbeViaShapes provides shapes,
        LocalWelbeViaConfig provides config,
        content = content,
    )
}
