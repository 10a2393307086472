package welbevia

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import androidx.compose.ui.unit.sp

/**
 * Typography for  In-App Messaging.
 */
data class WelbeViaTypography(
    val popupTitle: TextStyle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center),
    val popupSubtitle: TextStyle = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Normal, textAlign = TextAlign.Center),
    val popupButton: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        letterSpacing = 1.25.sp,
        textAlign = TextAlign.Center
    ),
    val popupLink: TextStyle = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Normal, textAlign = TextAlign.Center),
    val popupCgu: TextStyle = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Light, textAlign = TextAlign.Center),
    val bannerTitle: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center),
    val bannerSubtitle: TextStyle = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal, textAlign = TextAlign.Center),
    val bannerButton: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.sp,
        textAlign = TextAlign.Center
    )
)
