/*
 * Builds the metadata payload for a cast load. buildMetadata creates a CastMetadataModel around a
 * nested CastContentMetadataModel. The private fill steps then set the license URL and the given
 * RmcBfmPlayModel on the outer model. They also set service type, user identity, device and
 * origin-app details on the inner one. fillChannelInfo and fillContentInfo add live-channel or
 * catalog-content details to a content metadata object they receive. The object keeps no state
 * besides its logger; every method only mutates the models passed in.
 */
package com.beltenia.rmcbfmplay.cast.helper

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.catalog.ContentDetails
import com.google.android.gms.cast.CastDevice
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.beltenia.rmcbfmplay.core.model.cast.ApplicationIdentities
import com.beltenia.rmcbfmplay.core.model.cast.CastContentMetadataModel
import com.beltenia.rmcbfmplay.core.model.cast.CastMetadataModel
import com.beltenia.rmcbfmplay.core.model.cast.RmcBfmPlayModel
import compat.getPackageInfo
import app.media3.DrmConfig
import org.slf4j.LoggerFactory
import app.channel.Channel
import app.channel.Program
import app.extensions.isDashStream
import player.media.MediaStream
import playable.PlayableItem
import app.res.ExtendedResIds

/*
 * A helper class for cast Metadata.
 * Fills default values of the metadata and adds content specific values (e.g. durations, channel name, etc.)
 */
@Suppress("SpellCheckingInspection", "MemberVisibilityCanBePrivate", "CascadeIf", "SameParameterValue")
object CastMetadataHelper {

    // Statics
    // ---------------------------------------------------------------------------------------------

    private val LOGGER = LoggerFactory.getLogger(CastMetadataHelper::class.java)

    // Private methods
    // ---------------------------------------------------------------------------------------------

    private fun fillDeviceInfo(contentMetadata: CastContentMetadataModel, castDevice: CastDevice?) {
        // With no device, each of these fields falls back to "" instead of null.
        contentMetadata.castDeviceId = castDevice?.getDeviceId() ?: ""
        contentMetadata.castDeviceName = castDevice?.getModelName() ?: ""
        contentMetadata.castFriendlyName = castDevice?.getFriendlyName() ?: ""
    }

    private fun fillCustomData(metadata : CastMetadataModel, media: MediaStream, drmConfig : DrmConfig?, rmcbfmplay:RmcBfmPlayModel) {
        var licenseUrl = ""
        // A license URL is looked up only for a non-DASH stream that has a DRM config. DASH
        // streams, or a null config, leave customData as "".
        if (!media.isDashStream) {
            if (drmConfig != null) {
                licenseUrl = drmConfig.getLicenseUrl(media).orEmpty()
            }
        }
        metadata.customData = licenseUrl
        // This replaces the RmcBfmPlayModel(null, null) placeholder that buildMetadata put in the
        // result.
        metadata.rmcbfmplay = rmcbfmplay
    }

    private fun fillOriginInfo(contentMetadata: CastContentMetadataModel, context: Context) {
        var appVersion: String? = null
        // If the package is not found, the version becomes "unknown"; a null versionName becomes
        // "" further down.
        try {
            appVersion = context.packageManager.getPackageInfo(context.packageName).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            appVersion = "unknown"
        }
        contentMetadata.originAppVersionName = appVersion ?: ""
        contentMetadata.originAppName = context.getString(ExtendedResIds.appName)
        contentMetadata.originOsName = "android"
        contentMetadata.originOsVersionName = Build.VERSION.RELEASE
    }

    private fun fillServiceType(contentMetadata: CastContentMetadataModel, streamType: MediaStream.StreamType?) {
        // A null type leaves serviceType untouched. REPLAY maps to "catchup", and LIVE and
        // LIVE_RESTART both map to "live". Any other type, such as VOD, maps to "other".
        when (streamType) {
            null -> { /* Unknown service type, keep the field unset */ }
            MediaStream.StreamType.REPLAY -> contentMetadata.serviceType = "catchup"
            MediaStream.StreamType.LIVE -> contentMetadata.serviceType = "live"
            MediaStream.StreamType.LIVE_RESTART -> contentMetadata.serviceType = "live"
            else -> contentMetadata.serviceType = "other"
        }
    }

    private fun setUserInformation(contentMetadata: CastContentMetadataModel, ascId: String?, profileId: String?, identitiesJson: String?) {

        contentMetadata.ascId = ascId ?: ""

        var identities: List<ApplicationIdentities>? = null
        try {
            // Gson returns null for null or empty JSON. Malformed JSON throws, the catch swallows
            // it, and identities stays null.
            identities = Gson().fromJson(identitiesJson ?: "", object : TypeToken<List<ApplicationIdentities>>() {}.type)
        } catch (e: Exception) {
            /* Silent catch, identities stay null */
        }

        contentMetadata.applicationIdentities = identities
        contentMetadata.profileId = profileId ?: ""
    }

    // Public methods
    // ---------------------------------------------------------------------------------------------

    /**
     * A method that creates a [CastMetadataModel] and fills in its default values.
     */
    fun buildMetadata(
        context: Context,
        mediaStream: MediaStream, // to compute DRM data
        testDrmFactoryCallback: DrmConfig, // to compute DRM data
        ascId : String?,
        profileId : String?,
        identitiesJson: String?,
        castDevice: CastDevice?,
        rmcBfmPlayModel:RmcBfmPlayModel
    ) : CastMetadataModel {

        // The content metadata is created first so that it can be nested in the result and then
        // filled by the steps below.
        val parentContentMetadata = CastContentMetadataModel("2.3")
        val result = CastMetadataModel("", null, null, parentContentMetadata, RmcBfmPlayModel(null, null))

        // fillCustomData writes to the outer model, and the four calls after it write only to the
        // nested content metadata.
        fillCustomData(result, mediaStream, testDrmFactoryCallback, rmcBfmPlayModel)
        fillServiceType(parentContentMetadata, mediaStream.streamType)
        setUserInformation(parentContentMetadata, ascId, profileId, identitiesJson)
        fillDeviceInfo(parentContentMetadata, castDevice)
        fillOriginInfo(parentContentMetadata, context)

        return  result
    }

    /**
     * A method to fill in the Model for Channels (Lives)
     */
    fun fillChannelInfo(contentMetadata: CastContentMetadataModel, channel: Channel, program: Program?) {
        contentMetadata.channelServiceId = channel.serviceId
        contentMetadata.channelName = channel.title
        contentMetadata.channelEpgId = channel.epgId
        // With no program, startDate, endDate and groupId become null and duration becomes 0.
        contentMetadata.startDate = program?.startDateMs
        contentMetadata.endDate = program?.endDateMs
        contentMetadata.groupId = program?.plurimediaId
        contentMetadata.duration = program?.durationMs ?: 0
        contentMetadata.isLimited = channel.isSessionControlled
    }

    /**
     * A method to fill in the metadata objects with content specific(e.g. video) information
     */
    fun fillContentInfo(contentMetadata: CastContentMetadataModel, contentDetails: ContentDetails, playableItem: PlayableItem?, defaultChannelName: String? ) {
        // The content duration is multiplied by 1000, matching the millisecond values used in
        // fillChannelInfo. For example, 90 becomes 90000, and a null duration gives 0.
        contentMetadata.duration = (contentDetails.duration ?: 0).toLong() * 1000
        contentMetadata.id = contentDetails.id
        contentMetadata.groupId = contentDetails.groupId
        contentMetadata.storeId = contentDetails.storeId
        contentMetadata.offerId = playableItem?.option?.productId
        // The channel name is the store name if present, else defaultChannelName, else "".
        contentMetadata.channelName = playableItem?.store?.name ?: defaultChannelName ?: ""
    }
}
