/*
 * Builds one fixed theme for the welbevia UI library and applies it through ThemedContent. Colors,
 * fonts, text styles, spacing, border config and button shape are private top-level values created
 * once per process. Every ThemedContent call therefore passes the same instances to WelbeViaView,
 * which renders the given content inside that theme.
 */
package app.navigation

import androidx.compose.runtime.Composable
import app.res.OtherResourceIds
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import welbevia.WelbeViaShapes
import welbevia.WelbeViaTypography
import welbevia.WelbeViaView
import welbevia.Spacing
import welbevia.ThemeConfig
import welbevia.createColorsWithDefaults
import androidx.compose.ui.text.TextStyle

/**
 * Primary buttons get a transparent fill, while border and overlay share one color value.
 */
private val colorScheme = createColorsWithDefaults(
    backgroundColor = Color(0xFF222730),
    primaryButtonColor = Color.Transparent,
    secondaryButtonColor = Color.White,
    borderColor = Color(0xFF7E4EFF),
    overlayColor = Color(0xFF7E4EFF)
)

/**
 * A single family with three weights. The first font registers at the default normal weight, so a
 * TextStyle asking for FontWeight.Bold resolves to the second resource.
 */
private val brush = FontFamily(
    Font(OtherResourceIds.otherResIdC),
    Font(OtherResourceIds.otherResIdA, FontWeight.Bold),
    Font(OtherResourceIds.otherResIdB, FontWeight.Light)
)

/**
 * All styles share the family and centered alignment and differ only in size and weight; for
 * example, popupLink is 15sp normal while popupButton is 14sp bold.
 */
private val typography = WelbeViaTypography(
    popupTitle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = brush, textAlign = TextAlign.Center),
    popupSubtitle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = brush, textAlign = TextAlign.Center),
    popupButton = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = brush, textAlign = TextAlign.Center),
    popupLink = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Normal, fontFamily = brush, textAlign = TextAlign.Center),
    popupCgu = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Normal, fontFamily = brush, textAlign = TextAlign.Center),
    bannerTitle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = brush, textAlign = TextAlign.Center),
    bannerSubtitle = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal, fontFamily = brush, textAlign = TextAlign.Center),
    bannerButton = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = brush, textAlign = TextAlign.Center)
)

private val spacing = Spacing(
    closeWidth = 34.dp,
    closeHeight = 36.dp
)

private val config = ThemeConfig(
    borderWidth = null
)

private val shapeHolder = WelbeViaShapes(
    button = RoundedCornerShape(4.dp)
)

/**
 * Callers supply only the content lambda; all theme values come from this file.
 */
@Composable
fun ThemedContent(content: @Composable () -> Unit){
    WelbeViaView(
        colorScheme = colorScheme,
        typography = typography,
        spacing = spacing,
        shapes = shapeHolder,
        config = config,
        content = content
    )
}
