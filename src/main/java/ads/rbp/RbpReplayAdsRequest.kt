/*
 * Builds the query string for a replay ad request, with the server choice and the session randoms
 * handled by the VideoSessionTracker base class. loadContent takes the store id, public id and
 * duration from replayParams and passes them to buildRequestUrl. buildRequestUrl first awaits a
 * token from the player controls, then stores the stripped, uppercased channel code that
 * getSiteSectionId later returns. reset clears that code, and updatePosition changes the offset
 * that feeds both the offset parameter and the replay type. The secondary constructor passes an
 * earlier request's identifiers and randoms to the base class, or empty strings and zeros when
 * there is none.
 */
package ads.rbp

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import ads.AdEnvironment
import ads2.PlayerControls
import ads2.VideoSessionTracker
import app.catalog.ContentDetails
import compat.getPackageInfo
import logging.LoggerFactory
import player.media.MediaStream
import java.net.URLEncoder

class RbpReplayAdsRequest(
    private val context: Context,
    private val rbpAdsManagerCallback: PlayerControls,
    private val mediaStream: MediaStream,
    private val replayParams: ContentDetails?,
    private var offset: Long,
    private val binge: Boolean,
    previousSiteSectionId: String,
    previousVideoAssetId: String,
    siteSectionRandom: Int,
    videoAssetRandom: Int
) : VideoSessionTracker(
    previousSiteSectionId,
    previousVideoAssetId,
    siteSectionRandom,
    videoAssetRandom
) {

    // Carries the session identifiers over from a previous request, if any.
    constructor(
        context: Context,
        rbpAdsManagerCallback: PlayerControls,
        mediaStream: MediaStream,
        replayParams: ContentDetails?,
        offset: Long,
        binge: Boolean,
        previous: RbpReplayAdsRequest?
    ) : this(
        context,
        rbpAdsManagerCallback,
        mediaStream,
        replayParams,
        offset,
        binge,
        previous?.previousSiteSectionId ?: "",
        previous?.previousVideoAssetId ?: "",
        previous?.siteSectionRandom ?: 0,
        previous?.videoAssetRandom ?: 0
    )

    // Current channel code, set when the request URL is built.
    private var channelCode = ""

    /**
     * Returns "" until buildRequestUrl has run with non-null ids, and again after reset.
     */
    override fun getSiteSectionId(): String = channelCode

    /**
     * Every environment other than PROD goes to the pre-production host.
     */
    override fun getServerUrl(): String = when (rbpAdsManagerCallback.environment) {
        AdEnvironment.PROD -> "https://ads-rbp.pfd.example/ads/"
        else -> "https://ads-pp-rbp.pfd.example/ads/"
    }

    /**
     * Maps the device build name to the label placed in the csid parameter; any device not listed
     * gives "UNKNOWN".
     */
    private fun getConnectTvVersion(): String = when (Build.DEVICE) {
        "DV8219" -> "CONNECTV1"
        "DV8555-SFR" -> "CONNECTV2"
        "DIW377_ALT_FR", "DV8945-KFS" -> "CONNECTV3"
        else -> "UNKNOWN"
    }

    /**
     * Yields null when replayParams is null or has no store id or no public id.
     */
    override suspend fun loadContent(): String? =
        buildRequestUrl(
            channelCode = replayParams?.storeId,
            assetId = replayParams?.publicId,
            duration = replayParams?.duration,
            episodeNumber = 1
        )

    override fun reset() {
        channelCode = ""
    }

    override fun updatePosition(offset: Long) {
        this.offset = offset
    }

    // Keep only the part after the first "::" separator, if present.
    private fun stripPrefix(value: String): String =
        if (value.contains("::")) value.substring(value.indexOf("::") + 2) else value

    private suspend fun buildRequestUrl(
        channelCode: String?,
        assetId: String?,
        duration: Int?,
        episodeNumber: Int
    ): String? {
        // The token is fetched before the null check, so loadItem runs even when the method
        // returns null.
        val tkid = rbpAdsManagerCallback.loadItem()
        return if (channelCode != null && assetId != null) {
            // The field must be set before the builder reads it for pvrn and codeChaine; for
            // example "ch::news" becomes "NEWS".
            this.channelCode = stripPrefix(channelCode).uppercase()
            buildString {
                append("?")
                append("csid=SFR_RBP_REPLAY_STB_${getConnectTvVersion()}")
                append("&caid=${stripPrefix(assetId)}")
                // The qualifier is needed because the channelCode parameter shadows the field, and
                // only the field holds the stripped, uppercased code.
                append("&pvrn=${resolveSiteSectionRandom(this@RbpReplayAdsRequest.channelCode)}")
                append("&vprn=${resolveVideoAssetRandom(assetId)}")
                if (tkid != null) {
                    // The token is URL-encoded as UTF-8, and the whole parameter is left out when
                    // the token is null.
                    append("&tkid=${URLEncoder.encode(tkid, "UTF-8")}")
                }
                if (duration != null) {
                    // The duration is multiplied by 1000, so 90 becomes 90000; the parameter is
                    // left out when the duration is null.
                    append("&vdur=${duration * 1000}")
                }
                append(";codeChaine=${this@RbpReplayAdsRequest.channelCode}")
                // Uses the latest offset, from the constructor or from updatePosition.
                append("&offset=$offset")
                append("&type=${getReplayType()}")                               // standard | binge | reprise
                append("&idproduit=${stripPrefix(assetId)}")                    // content ID
                append("&versionmaagic=v2")
                append("&versionfront=" + getAppVersion())
            }
        } else {
            null
        }
    }

    /**
     * Falls back to "unknown" when the package lookup throws NameNotFoundException or versionName
     * is null; spaces are removed, so "2.4 beta" becomes "2.4beta".
     */
    private fun getAppVersion(): String {
        var appVersion = "unknown"
        try {
            val pi = context.packageManager.getPackageInfo(context.packageName)
            // Strip spaces from the version name.
            appVersion = pi.versionName?.replace(" ", "") ?: appVersion
        } catch (_: PackageManager.NameNotFoundException) {
            // ignored
        }
        return appVersion
    }

    // True binge mode → "binge"; mid-episode resume → "reprise"; default → "standard".
    private fun getReplayType(): String = when {
        binge -> "binge"
        // Binge takes priority over the offset; an offset of 0 or below gives "standard".
        offset > 0 -> "reprise"
        else -> "standard"
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(RbpReplayAdsRequest::class.java)
    }
}
