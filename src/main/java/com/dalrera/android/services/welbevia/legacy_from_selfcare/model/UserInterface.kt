/*
 * Carries the settings of one popup or banner message as Gson maps it from JSON, with each
 * property taking the value of the key named in its @SerializedName. Every property also carries
 * @Expose, so none is dropped when Gson is set to require it. The class has a no-argument
 * constructor, so Gson runs the initializers first, and a key missing from the JSON leaves the
 * default shown on the property. The three enum properties turn JSON strings into constants.
 * Serializable allows Java serialization of the whole object, and clone gives a shallow copy.
 */
package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import java.io.Serializable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserInterface : Serializable, Cloneable {

    /**
     * Null when the key is absent, or when it holds a string other than popup, banner or custom.
     */
    @Expose
    @SerializedName("type")
    var type: UserInterfaceType? = null

    @Expose
    @SerializedName("popupButtonCloseAction")
    var popupButtonCloseAction: String? = null

    @Expose
    @SerializedName("popupButtonCloseColor")
    var popupButtonCloseColor: String? = null

    /**
     * Defaults to true, unlike the other Needed flags, so the value is true unless the JSON sends
     * false; bannerButtonCloseNeeded works the same way.
     */
    @Expose
    @SerializedName("popupButtonCloseNeeded")
    var popupButtonCloseNeeded: Boolean = true

    @Expose
    @SerializedName("popupButtonLeftAction")
    var popupButtonLeftAction: String? = null

    @Expose
    @SerializedName("popupButtonLeftLabel")
    var popupButtonLeftLabel: String? = null

    @Expose
    @SerializedName("popupButtonLeftNeeded")
    var popupButtonLeftNeeded: Boolean = false

    @Expose
    @SerializedName("popupButtonRightAction")
    var popupButtonRightAction: String? = null

    @Expose
    @SerializedName("popupButtonRightLabel")
    var popupButtonRightLabel: String? = null

    @Expose
    @SerializedName("popupButtonRightNeeded")
    var popupButtonRightNeeded: Boolean = false

    @Expose
    @SerializedName("popupCgu")
    var popupCgu: String? = null

    @Expose
    @SerializedName("popupDescription")
    var popupDescription: String? = null

    @Expose
    @SerializedName("popupImageBackgroundUrl")
    var popupImageBackgroundUrl: String? = null

    @Expose
    @SerializedName("popupImageIconUrl")
    var popupImageIconUrl: String? = null

    /**
     * Declared as Number so both whole and decimal JSON values fit; readers convert with toInt()
     * or toFloat(), and the value stays 0 when the key is absent.
     */
    @Expose
    @SerializedName("popupImageIconWidth")
    var popupImageIconWidth: Number = 0

    @Expose
    @SerializedName("popupImageIconHeight")
    var popupImageIconHeight: Number = 0

    @Expose
    @SerializedName("popupLinkAction")
    var popupLinkAction: String? = null

    @Expose
    @SerializedName("popupLinkLabel")
    var popupLinkLabel: String? = null

    @Expose
    @SerializedName("popupLinkNeeded")
    var popupLinkNeeded: Boolean = false

    @Expose
    @SerializedName("popupTitle")
    var popupTitle: String? = null

    @Expose
    @SerializedName("popupImageBackgroundRatio")
    var popupImageBackgroundRatio: Number = 0

    @Expose
    @SerializedName("bannerAutoResizeText")
    var bannerAutoResizeText: Boolean = false

    @Expose
    @SerializedName("bannerBackgroundColor")
    var bannerBackgroundColor: String? = null

    @Expose
    @SerializedName("bannerBackgroundColorLeft")
    var bannerBackgroundColorLeft: String? = null

    @Expose
    @SerializedName("bannerBackgroundColorTop")
    var bannerBackgroundColorTop: String? = null

    @Expose
    @SerializedName("bannerBackgroundColorRight")
    var bannerBackgroundColorRight: String? = null

    @Expose
    @SerializedName("bannerBackgroundColorBottom")
    var bannerBackgroundColorBottom: String? = null

    @Expose
    @SerializedName("bannerButtonCloseAction")
    var bannerButtonCloseAction: String? = null

    @Expose
    @SerializedName("bannerButtonCloseColor")
    var bannerButtonCloseColor: String? = null

    @Expose
    @SerializedName("bannerButtonCloseNeeded")
    var bannerButtonCloseNeeded: Boolean = true

    @Expose
    @SerializedName("bannerDescription")
    var bannerDescription: String? = null

    /**
     * Null unless the JSON holds top, bottom or center.
     */
    @Expose
    @SerializedName("bannerGravity")
    var bannerGravity: UserInterfaceGravity? = null

    /**
     * Unlike the other sizes this is an Int, so a value with a fraction, such as 1.5, makes Gson
     * fail to parse rather than keep it.
     */
    @Expose
    @SerializedName("bannerGravityMargin")
    var bannerGravityMargin: Int = 0

    @Expose
    @SerializedName("bannerImageURL")
    var bannerImageURL: String? = null

    @Expose
    @SerializedName("bannerImageRatio")
    var bannerImageRatio: Number = 0

    @Expose
    @SerializedName("bannerImageWidth")
    var bannerImageWidth: Number = 0

    @Expose
    @SerializedName("bannerImageHeight")
    var bannerImageHeight: Number = 0

    @Expose
    @SerializedName("bannerLinkAction")
    var bannerLinkAction: String? = null

    @Expose
    @SerializedName("bannerLinkLabel")
    var bannerLinkLabel: String? = null

    /**
     * Null unless the JSON holds primary or secondary.
     */
    @Expose
    @SerializedName("bannerLinkStyle")
    var bannerLinkStyle: UserInterfaceLinkStyle? = null

    @Expose
    @SerializedName("bannerTextColor")
    var bannerTextColor: String? = null

    @Expose
    @SerializedName("bannerTitle")
    var bannerTitle: String? = null

    /**
     * Object.clone copies every property reference into a new instance, so later assignments on
     * the copy leave the original unchanged.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return ""
    }
}
