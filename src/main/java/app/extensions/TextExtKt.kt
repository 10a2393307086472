package app.extensions

import android.content.Context
import android.text.TextUtils

import app.channel.ChannelThematic
import app.res.ExtendedResIds

/**
 * True when the thematic's name equals the localized string; a null name never matches.
 */
fun ChannelThematic.hasName(context: Context): Boolean {
    return TextUtils.equals(name, context.getString(ExtendedResIds.thematicName))
}
