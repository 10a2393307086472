package app.navigation

import androidx.compose.runtime.Composable
import app.res.OtherResourceIds
import b0.RoundedCornerShape
import b1.Color
import b2.Font
import b2.FontFamily
import b2.FontWeight
import h2.TextAlign
import i2.dp
import i2.sp
import welbevia.WelbeViaShapes
import welbevia.WelbeViaTypography
import welbevia.WelbeViaView
import welbevia.Spacing
import welbevia.ThemeConfig
import welbevia.createColorsWithDefaults
import w1.TextStyle

/**
 * Border and overlay use the same colour; any colour not passed here keeps the defaults from
 * createColorsWithDefaults.
 */
private val colorScheme = createColorsWithDefaults(
    backgroundColor = Color(0xFF222730),
    primaryButtonColor = Color.d(),
    secondaryButtonColor = Color.f(),
    borderColor = Color(0xFF7E4EFF),
    overlayColor = Color(0xFF7E4EFF)
)

/**
 * One family with three faces: the default weight plus the two weights used by the text styles
 * below.
 */
private val brush = FontFamily(
    Font(OtherResourceIds.otherResIdC),
    Font(OtherResourceIds.otherResIdA, FontWeight.a()),
    Font(OtherResourceIds.otherResIdB, FontWeight.b())
)

/**
 * Every style uses the same family and alignment; titles and buttons share one weight, subtitles,
 * links and the CGU text share the other.
 */
private val typography = WelbeViaTypography(
    popupTitle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.a(), fontFamily = brush, textAlign = TextAlign.a()),
    popupSubtitle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.d(), fontFamily = brush, textAlign = TextAlign.a()),
    popupButton = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.a(), fontFamily = brush, textAlign = TextAlign.a()),
    popupLink = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.d(), fontFamily = brush, textAlign = TextAlign.a()),
    popupCgu = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.d(), fontFamily = brush, textAlign = TextAlign.a()),
    bannerTitle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.a(), fontFamily = brush, textAlign = TextAlign.a()),
    bannerSubtitle = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.d(), fontFamily = brush, textAlign = TextAlign.a()),
    bannerButton = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.a(), fontFamily = brush, textAlign = TextAlign.a())
)

/**
 * The close control is 34 by 36 dp, not square.
 */
private val spacing = Spacing(
    closeWidth = 34.dp,
    closeHeight = 36.dp
)

/**
 * A null border width is passed explicitly rather than a size.
 */
private val config = ThemeConfig(
    borderWidth = null
)

private val shapeHolder = WelbeViaShapes(
    shape = RoundedCornerShape(4.dp)
)

/**
 * Wrap in-app message content in this so it picks up the colours, fonts, spacing and shapes
 * defined above.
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
