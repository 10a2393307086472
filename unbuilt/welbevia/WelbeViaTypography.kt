package welbevia

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import androidx.compose.ui.unit.sp

/**
 * Typography for  In-App Messaging.
 */
data class WelbeViaTypography(
    val popupTitle: TextStyle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.a(), textAlign = TextAlign.a()),
    val popupSubtitle: TextStyle = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.d(), textAlign = TextAlign.a()),
    val popupButton: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.c(),
        letterSpacing = 1.25.sp,
        textAlign = TextAlign.a()
    ),
    val popupLink: TextStyle = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.d(), textAlign = TextAlign.a()),
    val popupCgu: TextStyle = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.b(), textAlign = TextAlign.a()),
    val bannerTitle: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.a(), textAlign = TextAlign.a()),
    val bannerSubtitle: TextStyle = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.d(), textAlign = TextAlign.a()),
    val bannerButton: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.a(),
        letterSpacing = 0.sp,
        textAlign = TextAlign.a()
    )
)
