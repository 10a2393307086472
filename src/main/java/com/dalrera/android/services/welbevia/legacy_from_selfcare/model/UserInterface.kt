package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import java.io.Serializable

import kn.a_2
import kn.c_2

/**
 * Holds the display settings for one in-app message, either popup or banner fields depending on
 * type. Serializable so it can be passed through a bundle or intent, and Cloneable to allow
 * copies.
 */
class UserInterface : Serializable, Cloneable {

    @a_2
    @c_2("type")
    var type: UserInterfaceType? = null

    @a_2
    @c_2("popupButtonCloseAction")
    var popupButtonCloseAction: String? = null

    @a_2
    @c_2("popupButtonCloseColor")
    var popupButtonCloseColor: String? = null

    /**
     * Defaults to true, so the close button shows unless the payload explicitly turns it off; the
     * left and right buttons and link instead default to hidden.
     */
    @a_2
    @c_2("popupButtonCloseNeeded")
    var popupButtonCloseNeeded: Boolean = true

    @a_2
    @c_2("popupButtonLeftAction")
    var popupButtonLeftAction: String? = null

    @a_2
    @c_2("popupButtonLeftLabel")
    var popupButtonLeftLabel: String? = null

    @a_2
    @c_2("popupButtonLeftNeeded")
    var popupButtonLeftNeeded: Boolean = false

    @a_2
    @c_2("popupButtonRightAction")
    var popupButtonRightAction: String? = null

    @a_2
    @c_2("popupButtonRightLabel")
    var popupButtonRightLabel: String? = null

    @a_2
    @c_2("popupButtonRightNeeded")
    var popupButtonRightNeeded: Boolean = false

    @a_2
    @c_2("popupCgu")
    var popupCgu: String? = null

    @a_2
    @c_2("popupDescription")
    var popupDescription: String? = null

    @a_2
    @c_2("popupImageBackgroundUrl")
    var popupImageBackgroundUrl: String? = null

    @a_2
    @c_2("popupImageIconUrl")
    var popupImageIconUrl: String? = null

    /**
     * Declared as Number rather than Int so the payload can carry either integral or fractional
     * values; zero means no value was given.
     */
    @a_2
    @c_2("popupImageIconWidth")
    var popupImageIconWidth: Number = 0

    @a_2
    @c_2("popupImageIconHeight")
    var popupImageIconHeight: Number = 0

    @a_2
    @c_2("popupLinkAction")
    var popupLinkAction: String? = null

    @a_2
    @c_2("popupLinkLabel")
    var popupLinkLabel: String? = null

    @a_2
    @c_2("popupLinkNeeded")
    var popupLinkNeeded: Boolean = false

    @a_2
    @c_2("popupTitle")
    var popupTitle: String? = null

    /**
     * Stays zero when the payload omits it, so any division by this ratio must guard against zero.
     */
    @a_2
    @c_2("popupImageBackgroundRatio")
    var popupImageBackgroundRatio: Number = 0

    @a_2
    @c_2("bannerAutoResizeText")
    var bannerAutoResizeText: Boolean = false

    @a_2
    @c_2("bannerBackgroundColor")
    var bannerBackgroundColor: String? = null

    @a_2
    @c_2("bannerBackgroundColorLeft")
    var bannerBackgroundColorLeft: String? = null

    @a_2
    @c_2("bannerBackgroundColorTop")
    var bannerBackgroundColorTop: String? = null

    @a_2
    @c_2("bannerBackgroundColorRight")
    var bannerBackgroundColorRight: String? = null

    @a_2
    @c_2("bannerBackgroundColorBottom")
    var bannerBackgroundColorBottom: String? = null

    @a_2
    @c_2("bannerButtonCloseAction")
    var bannerButtonCloseAction: String? = null

    @a_2
    @c_2("bannerButtonCloseColor")
    var bannerButtonCloseColor: String? = null

    /**
     * Like the popup close button, this defaults to shown when absent.
     */
    @a_2
    @c_2("bannerButtonCloseNeeded")
    var bannerButtonCloseNeeded: Boolean = true

    @a_2
    @c_2("bannerDescription")
    var bannerDescription: String? = null

    /**
     * Stays null when the payload gives no gravity or an unlisted value.
     */
    @a_2
    @c_2("bannerGravity")
    var bannerGravity: UserInterfaceGravity? = null

    @a_2
    @c_2("bannerGravityMargin")
    var bannerGravityMargin: Int = 0

    @a_2
    @c_2("bannerImageURL")
    var bannerImageURL: String? = null

    @a_2
    @c_2("bannerImageRatio")
    var bannerImageRatio: Number = 0

    @a_2
    @c_2("bannerImageWidth")
    var bannerImageWidth: Number = 0

    @a_2
    @c_2("bannerImageHeight")
    var bannerImageHeight: Number = 0

    @a_2
    @c_2("bannerLinkAction")
    var bannerLinkAction: String? = null

    @a_2
    @c_2("bannerLinkLabel")
    var bannerLinkLabel: String? = null

    @a_2
    @c_2("bannerLinkStyle")
    var bannerLinkStyle: UserInterfaceLinkStyle? = null

    @a_2
    @c_2("bannerTextColor")
    var bannerTextColor: String? = null

    @a_2
    @c_2("bannerTitle")
    var bannerTitle: String? = null

    /**
     * A shallow copy, so each copied field refers to the same object as in the source.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Always returns an empty string, so logging an instance never prints any of its content.
     */
    override fun toString(): String {
        return ""
    }
}
