/*
 * Builds the custom-data string sent with license requests: device details, screen size, stream
 * type and the SSO token, appended as key=value pairs joined by "&" in a fixed order. Values are
 * appended as given. When a required value is missing, it throws MessageException instead of
 * returning a partial string.
 */
package drm.license

import android.content.Context
import android.text.TextUtils
import app.error4.MessageException
import org.slf4j.Logger
import player.media.MediaStream.StreamType

fun buildCustomData(
    log: Logger?,
    context: Context,
    isTablet: Boolean,
    deviceId: String,
    deviceName: String,
    deviceOsVersion: String,
    entitlementId: String?,
    tokenSSO: String?,
    type: StreamType?,
    appId: String?,
    accountId: String?,
    prefetch: Boolean?
): String {

    val customDatas = StringBuffer()

    customDatas.append("deviceId=")
    customDatas.append(deviceId)
    customDatas.append("&deviceName=")
    customDatas.append(deviceName)
    customDatas.append("&deviceType=")
    customDatas.append(getDeviceType(isTablet))
    customDatas.append("&osName=")
    customDatas.append("Android")
    customDatas.append("&osVersion=")
    customDatas.append(deviceOsVersion)
    customDatas.append("&resolution=")
    customDatas.append(getResolution(context))
    customDatas.append("&description=")
    customDatas.append("Android")
    // An entitlementId is appended whenever it is given, but only OTG and VOD require one, so a
    // null entitlementId for LIVE or other types is simply left out.
    if (entitlementId != null) {
        customDatas.append("&entitlementId=")
        customDatas.append(entitlementId)
    } else if (type == StreamType.OTG || type == StreamType.VOD) {
        throw MessageException("entitlementId is required for OTG/VOD contents")
    }
    // A null type, or one not listed here such as OTG, adds no type field.
    when (type) {
        StreamType.VOD -> customDatas.append("&type=VOD")
        StreamType.LIVE -> customDatas.append("&type=LIVEOTT")
        StreamType.LIVE_RESTART -> customDatas.append("&type=RESTART")
        StreamType.REPLAY -> customDatas.append("&type=REPLAY")
        StreamType.NPVR -> customDatas.append("&type=NPVR")
        else -> {}
    }
    if (appId != null) {
        customDatas.append("&appId=")
        customDatas.append(appId)
    }
    if (accountId != null) {
        customDatas.append("&accountId=")
        customDatas.append(accountId)
    }
    customDatas.append("&tokenType=castoken")

    // isEmpty counts both null and "" as missing. The fields built so far are then thrown away
    // with the local buffer.
    if (TextUtils.isEmpty(tokenSSO)) {
        // We are trying to add an undefined token
        throw MessageException("No tokenSSO available for CustomData")
    } else {
        customDatas.append("&tokenSSO=")
        customDatas.append(tokenSSO)
    }
    if (prefetch != null) {
        customDatas.append("&prefetch=")
        customDatas.append(prefetch.toString())
    }

    return customDatas.toString()
}

fun getResolution(context: Context): String {
    val displayMetrics = context.resources.displayMetrics
    val resY = displayMetrics.heightPixels.toString()
    val resX = displayMetrics.widthPixels.toString()
    // Height comes first, so a portrait screen 1080 wide and 2340 high gives "2340x1080".
    return resY + "x" + resX
}

fun getDeviceType(isTablet: Boolean): String {
    return if (isTablet) {
        "TABLETTE"
    } else {
        "MOBILE"
    }
}
