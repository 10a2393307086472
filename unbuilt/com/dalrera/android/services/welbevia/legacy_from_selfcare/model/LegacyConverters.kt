/*
 * Extension functions turn the legacy UserInterface and BusinessAnimation models into cb.f_2
 * nested instances, filling constructor arguments by position. Each result gets a tag made of a
 * fixed prefix plus the type state. Colors pass through parseColor and action strings through
 * toWelbeViaAction.
 */
package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import android.graphics.Color

import cb.h_2

private const val IN_APP_MSG_BANNER_PREFIX = "inapp_messaging_banner_"
private const val IN_APP_MSG_POPUP_PREFIX = "inapp_messaging_popup_"
private const val IN_APP_MSG_CUSTOM_PREFIX = "inapp_messaging_custom_"

/**
 * Any exception from Color.parseColor, such as an unknown color name, yields null, as does a null
 * input.
 */
private fun String?.parseColor(): Int? = if (this == null) null else try {
    Color.parseColor(this)
} catch (e: Exception) {
    null
}

/**
 * Checks run in order, so "/widget/close" ends with "close" and maps to a_2, and "/widget" hits
 * the widget branch before the leading-slash one.
 */
private fun String?.toWelbeViaAction(): cb.g_2 = when {
    this == null -> cb.g_2.a_2
    endsWith("close_forever") -> cb.g_2.b_2
    endsWith("close") -> cb.g_2.a_2
    contains("widget") -> cb.g_2.f_2
    startsWith("/") -> cb.g_2.c_2(this)
    else -> cb.g_2.e_2(this)
}

/**
 * Returns null unless the gravity is TOP or BOTTOM, and the boolean argument is true only for TOP.
 * Image ratio, width and height must be non-null or the !! throws. A null typeState gives the tag
 * "inapp_messaging_banner_null".
 */
internal fun UserInterface.toWelbeViaBanner(id: String, typeState: String?): cb.f_2.a_2? =

    if (
        bannerGravity == UserInterfaceGravity.USER_INTERFACE_GRAVITY_TOP
        || bannerGravity == UserInterfaceGravity.USER_INTERFACE_GRAVITY_BOTTOM
    ) {
        cb.f_2.a_2(
            id,
            "${IN_APP_MSG_BANNER_PREFIX}${typeState}",
            bannerGravity == UserInterfaceGravity.USER_INTERFACE_GRAVITY_TOP,
            bannerTitle,
            bannerDescription,
            bannerTextColor.parseColor(),
            bannerAutoResizeText,
            bannerBackgroundColor.parseColor(),
            bannerBackgroundColorTop.parseColor(),
            bannerBackgroundColorBottom.parseColor(),
            bannerBackgroundColorLeft.parseColor(),
            bannerBackgroundColorRight.parseColor(),
            bannerLinkAction.toWelbeViaAction(),
            bannerLinkLabel,
            bannerLinkStyle.toWelbeViaButtonStyle(),
            if (bannerButtonCloseNeeded) bannerButtonCloseAction.toWelbeViaAction() else null,
            bannerButtonCloseColor.parseColor(),
            bannerGravityMargin,
            bannerImageURL,
            bannerImageRatio!!.toFloat(),
            bannerImageWidth!!,
            bannerImageHeight!!
        )
    } else {
        null
    }

/**
 * Any other value, including null, maps to null.
 */
private fun UserInterfaceLinkStyle?.toWelbeViaButtonStyle(): h_2? =
    when (this) {
        UserInterfaceLinkStyle.USER_INTERFACE_LINK_STYLE_PRIMARY -> h_2.PRIMARY
        UserInterfaceLinkStyle.USER_INTERFACE_LINK_STYLE_SECONDARY -> h_2.SECONDARY
        else -> null
    }

internal fun BusinessAnimation.toWelbeViaCustom() = cb.f_2.b_2(
    id,
    "${IN_APP_MSG_CUSTOM_PREFIX}${typeStat}",
    type ?: "other",
)

/**
 * Actions are converted even when their element is not needed. Labels and the close action are
 * passed only when the matching flag is set.
 */
internal fun UserInterface.toWelbeViaPopup(id: String, typeState: String?) = cb.f_2.c_2(
    id,
    "${IN_APP_MSG_POPUP_PREFIX}${typeState}",
    popupTitle,
    popupDescription,
    popupCgu,
    popupImageBackgroundUrl,
    popupImageBackgroundRatio!!.toFloat(),
    popupImageIconUrl,
    popupImageIconWidth!!,
    popupImageIconHeight!!,
    null,
    popupButtonLeftAction.toWelbeViaAction(),
    if (popupButtonLeftNeeded) popupButtonLeftLabel else null,
    null,
    popupButtonRightAction.toWelbeViaAction(),
    if (popupButtonRightNeeded) popupButtonRightLabel else null,
    null,
    popupLinkAction.toWelbeViaAction(),
    if (popupLinkNeeded) popupLinkLabel else null,
    if (popupButtonCloseNeeded) popupButtonCloseAction.toWelbeViaAction() else null,
    popupButtonCloseColor.parseColor()
)
