/*
 * Supplies FreeWheel site section and video asset ids for live and VOD streams, preferring ids
 * fetched from a remote repository and falling back to built-in tables. On construction it loads
 * ids saved earlier as JSON in the ServiceLocator store into cachedIds, then starts a refresh.
 * refreshIds runs on the IO dispatcher under a mutex and skips the fetch while ids are cached and
 * less than a day old. When a successful fetch passes hasAnyIds, it replaces the cache and saves
 * the response. The getters read cachedIds without waiting, so early calls may be answered from
 * the built-in tables.
 */
package freewheel

import android.content.Context
import com.dalrera.android.services.common.api.data.DataResult
import com.google.gson.Gson
import com.beltenia.rmcbfmplay.core.dataservice.freewheel.ws.model.FreeWheelIdsResponseWsModel
import freewheel2.FreeWheelIdsRepository
import freewheelapi.IdsCallback
import freewheelapi.IdsProvider
import freewheel3.FreeWheelIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.slf4j.LoggerFactory
import app.service2.ServiceLocator

class FreeWheelIdsProvider(
    private val context: Context,
    private val config: FreeWheelIdsConfig,
    callback: IdsCallback
) : IdsProvider {

    companion object {
        /**
         * Namespace under which ids_json, date_update and stale are stored.
         */
        private const val VERSION_CONFIG = "freewheel"
        /**
         * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, the age below which cached ids are not
         * fetched again.
         */
        private const val REFRESH_INTERVAL_MS = 24 * 60 * 60 * 1000L
        /**
         * Returned by both site section resolvers when a key has no entry in their built-in table.
         */
        private const val DEFAULT_SITE_SECTION_ID = "285271554"
        /**
         * Last-resort video asset id when neither the fetched ids nor the built-in table give one.
         */
        private const val DEFAULT_VIDEO_ASSET_ID = "ExID_1234"

        private val log = LoggerFactory.getLogger(FreeWheelIdsProvider::class.java)
        /**
         * Built-in map from a live urlPart to the name part of a live site section id, used when
         * the fetched ids give neither that key nor a default.
         */
        private val liveSiteSectionNames = mapOf(
            "NEUF_BFMTV" to "BFMTV",
            "NEUF_BFMBUSINESS" to "BFMBusiness",
            "NEUF_RMCDEC" to "RMCDecouverte",
            "NEUF_NUM23" to "RMCStory",
            "NEUF_01NET" to "TechCo",
            "NEUF_BFMPARIS" to "BFMParis",
            "NEUF_BFMLYON" to "BFMLyon",
            "NEUF_BFMGRANDLILLE" to "BFMGrandLille",
            "NEUF_BFMGRANDLITTORAL" to "BFMGrandLittoral",
            "NEUF_BFM_ALSACE" to "BFMAlsace",
            "NEUF_BFM_DICI_ALPESDUSUD" to "BFMDICIAlpes",
            "NEUF_BFM_DICI_HAUTEPROVENCE" to "BFMDICIProvence",
            "NEUF_BFM_MARSEILLEPROV" to "BFMMarseille",
            "NEUF_BFM_NICECOTEDAZUR" to "BFMCotedAzur",
            "NEUF_BFM_NORMANDIE" to "BFMNormandie",
            "NEUF_BFM_TOULONVAR" to "BFMVar",
            "NEUF_RMCWOW" to "RMCWOW",
            "NEUF_RMCMECANIC" to "RMCMecanic",
            "NEUF_RMCMYSTERE" to "RMCMystere",
            "NEUF_RMCTALK_INFO" to "RMCTalkInfo",
            "NEUF_RMCTALK_SPORT" to "RMCTalkSport",
            "NEUF_RMCALERTE_SCRS" to "RMCSecours",
            "NEUF_JIRAIDORM_CVOUS" to "JIDCV",
            "NEUF_BFM_GRANDSRPTG" to "BFMReportages",
            "NEUF_RMC_RADIO" to "RMCAlaUNE",
            "NEUF_BFM2" to "BFM2"
        )

        /**
         * Built-in VOD counterpart, keyed with the Store:: prefix and read by
         * resolveStoreStreamId.
         */
        private val storeSiteNames = mapOf(
            "Store::NEUF_BFMTV" to "BFMTV",
            "Store::NEUF_BFMBUSINESS" to "BFMBusiness",
            "Store::NEUF_RMCDEC" to "RMCDecouverte",
            "Store::NEUF_NUM23" to "RMCStory",
            "Store::NEUF_01NET" to "TechCo",
            "Store::NEUF_BFMAVOD" to "BFMAVOD",
            "Store::NEUF_BFMREGION" to "BFMRegions",
            "Store::NEUF_BFMRADIO" to "RMCRadio"
        )

        /**
         * Built-in live video asset ids by urlPart, returned exactly as stored with no formatting.
         */
        private val videoAssetIds = mapOf(
            "NEUF_BFMTV" to "275447918",
            "NEUF_BFMBUSINESS" to "216116410",
            "NEUF_RMCDEC" to "216115258",
            "NEUF_NUM23" to "216115073",
            "NEUF_01NET" to "287581480",
            "NEUF_BFMPARIS" to "216116063",
            "NEUF_BFMLYON" to "287617075",
            "NEUF_BFMGRANDLILLE" to "287935876",
            "NEUF_BFMGRANDLITTORAL" to "287584677",
            "NEUF_BFM_ALSACE" to "348934274",
            "NEUF_BFM_DICI_ALPESDUSUD" to "287935877",
            "NEUF_BFM_DICI_HAUTEPROVENCE" to "287585477",
            "NEUF_BFM_MARSEILLEPROV" to "287581509",
            "NEUF_BFM_NICECOTEDAZUR" to "287584678",
            "NEUF_BFM_NORMANDIE" to "348933911",
            "NEUF_BFM_TOULONVAR" to "287581478",
            "NEUF_RMCWOW" to "rmc_wow",
            "NEUF_RMCMECANIC" to "rmc_mecanic",
            "NEUF_RMCMYSTERE" to "rmc_mystere",
            "NEUF_RMCTALK_INFO" to "rmc_talk_info",
            "NEUF_RMCTALK_SPORT" to "rmc_talk_sport",
            "NEUF_RMCALERTE_SCRS" to "rmc_alerte_secours",
            "NEUF_JIRAIDORM_CVOUS" to "j_irai_dormir_chez_vous",
            "NEUF_BFM_GRANDSRPTG" to "bfm_grands_reportages",
            "NEUF_RMC_RADIO" to "rmc_a_la_une",
            "NEUF_BFM2" to "bfm_2_live_24_7"
        )

        /**
         * Example: BFMTV with deviceType phone and isHubChain true gives
         * BFMTV_all-inapp_phone_android-OTT-BRR-Fast, while null or false gives the Live suffix
         * instead.
         */
        private fun buildInAppLiveId(urlPart: String, deviceType: String, isHubChain: Boolean?): String {
            val speedPart = if (isHubChain == true) { "Fast" } else { "Live" }
            return "${urlPart}_all-inapp_${deviceType}_android-OTT-BRR-$speedPart"
        }

        private fun buildInAppVodId(urlPart: String, deviceType: String): String {
            return "${urlPart}_all-inapp_${deviceType}_android-OTT-BRR-VOD"
        }

        /**
         * This is the Android TV form, without the inapp and android segments: BFMTV with
         * deviceType tv and a null isHubChain gives BFMTV_all-tv-OTT-BRR-Live.
         */
        private fun buildAllLiveId(urlPart: String, deviceType: String, isHubChain: Boolean?): String {
            val speedPart = if (isHubChain == true) { "Fast" } else { "Live" }
            return "${urlPart}_all-${deviceType}-OTT-BRR-$speedPart"
        }

        private fun buildAllVodId(urlPart: String, deviceType: String): String {
            return "${urlPart}_all-${deviceType}-OTT-BRR-VOD"
        }
    }

    /**
     * Fetches ids from the remote service; the callback is handed to the repository and is not
     * used anywhere else here.
     */
    private val dataService = FreeWheelIdsRepository(config, callback)
    /**
     * Makes refreshes take turns. A call that waits behind a successful fetch then sees a recent
     * date_update and cached ids, so it skips its own fetch.
     */
    private val mutex = Mutex()
    /**
     * Written from Default and IO coroutines and read by the getters without taking the mutex. It
     * stays null until stored or fetched ids are available.
     */
    private var cachedIds: FreeWheelIds? = null

    init {
        // Loading the stored ids before refreshIds lets a recent stored copy pass the freshness
        // check and avoid a network fetch.
        CoroutineScope(Dispatchers.Default).launch {
            cachedIds = readStoredIds()
            refreshIds()
        }
    }

    /**
     * Returns null when nothing was saved or when parsing or mapping throws, so an unreadable
     * stored value counts as no value.
     */
    private fun readStoredIds(): FreeWheelIds? {
        return try {
            val json = ServiceLocator.getService(context).getString(VERSION_CONFIG, "ids_json", null)
            if (json != null) {
                val data = Gson().fromJson(json, FreeWheelIdsResponseWsModel::class.java)
                FreeWheelIdsMapper.fromResponse(data)
            } else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Live fallback from the built-in table. A known urlPart gets an id built for the current
     * device form, and an unknown one gets DEFAULT_SITE_SECTION_ID.
     */
    private fun resolveStreamId(urlPart: String, isHub: Boolean?): String {
        val liveNamePart = liveSiteSectionNames[urlPart]
        if (liveNamePart != null) {
            val id: String? = if (config.isAndroidTV) {
                buildAllLiveId(liveNamePart, config.deviceType, isHub)
            } else {
                buildInAppLiveId(liveNamePart, config.deviceType, isHub)
            }
            if (id != null) return id
        }

        return DEFAULT_SITE_SECTION_ID
    }

    /**
     * Example: Store::NEUF_BFMTV on a non-TV device gives
     * BFMTV_all-inapp_<deviceType>_android-OTT-BRR-VOD, while NEUF_BFMTV without the prefix misses
     * the table and gives DEFAULT_SITE_SECTION_ID.
     */
    private fun resolveStoreStreamId(urlPart: String, deviceType: String): String {
        val vodNamePart = storeSiteNames[urlPart]
        if (vodNamePart != null) {
            val id: String? = if (config.isAndroidTV) {
                buildAllVodId(vodNamePart, deviceType)
            } else {
                buildInAppVodId(vodNamePart, deviceType)
            }
            if (id != null) return id
        }

        return DEFAULT_SITE_SECTION_ID
    }

    private fun resolveVideoAssetId(urlPart: String): String {
        return videoAssetIds[urlPart] ?: DEFAULT_VIDEO_ASSET_ID
    }

    /**
     * Saves the raw response rather than the mapped ids, so readStoredIds maps it again with the
     * same mapper. date_update records the save time for the freshness check.
     */
    private fun saveIds(data: FreeWheelIdsResponseWsModel) {
        ServiceLocator.getService(context)
            .putString(VERSION_CONFIG, "ids_json", Gson().toJson(data))
        ServiceLocator.getService(context)
            .putLong(VERSION_CONFIG, "date_update", System.currentTimeMillis())
    }

    /**
     * Sets the stale flag and clears the update time, so the next refreshIds fetches new ids.
     */
    override fun invalidate() {
        ServiceLocator.getService(context).putBoolean(VERSION_CONFIG, "stale", true)
        ServiceLocator.getService(context).putLong(VERSION_CONFIG, "date_update", 0L)
    }

    // Fetches new ids unless ids are cached and the last update is less than a day old.
    override fun refreshIds() {
        // Returns at once because the work runs in a new coroutine, so callers never wait for
        // fresh ids.
        CoroutineScope(Dispatchers.IO).launch {
            // The lock is taken before the try, and the finally releases it on the early freshness
            // return as well.
            mutex.lock()
            try {
                val lastUpdate = ServiceLocator.getService(context)
                    .getLong(VERSION_CONFIG, "date_update", 0L)
                // Example: with the last update 23 hours ago and ids cached, 82,800,000 <
                // 86,400,000, so nothing is fetched. After invalidate sets date_update to 0, the
                // difference is the whole current time and a fetch follows. With no cached ids, a
                // fetch is attempted every time.
                if (System.currentTimeMillis() - lastUpdate < REFRESH_INTERVAL_MS && cachedIds != null) return@launch

                // A Failure leaves the cache, the stored JSON and date_update unchanged, so the
                // next call tries again.
                when (val result = dataService.fetchFreeWheelIds()) {
                    is DataResult.Success -> {
                        val mapped = FreeWheelIdsMapper.fromResponse(result.result)
                        // A response for which hasAnyIds is false is neither cached nor saved, so
                        // any earlier ids stay in use.
                        if (mapped.hasAnyIds()) {
                            cachedIds = mapped
                            saveIds(result.result)
                        }
                    }
                    is DataResult.Failure -> {
                    }
                }
            } finally {
                mutex.unlock()
            }
        }
    }

    /**
     * Tries three sources in order: the fetched name for urlPart built into a live id, then the
     * fetched default returned as is, then the built-in resolver.
     */
    override fun getStreamId(urlPart: String, isHub: Boolean?): String {
        refreshIds()
        // Without cached ids, for example before the first load finishes, the built-in table
        // decides.
        val ids = cachedIds ?: return resolveStreamId(urlPart, isHub)
        return ids.liveSiteSectionIds[urlPart]?.let {
            if (config.isAndroidTV) {
                buildAllLiveId(it, config.deviceType, isHub)
            } else {
                buildInAppLiveId(it, config.deviceType, isHub)
            }
        } ?: ids.defaultLiveSiteSectionId
        ?: resolveStreamId(urlPart, isHub)
    }

    /**
     * Unlike the site section getters, this starts no refresh. It tries the fetched id, then the
     * fetched default, then the built-in table or DEFAULT_VIDEO_ASSET_ID.
     */
    override fun getLiveVideoAssetId(urlPartCms: String): String {
        val ids = cachedIds ?: return resolveVideoAssetId(urlPartCms)
        return ids.liveVideoAssetIds[urlPartCms]
            ?: ids.defaultLiveVideoAssetId
            ?: resolveVideoAssetId(urlPartCms)
    }

    /**
     * Follows the same order as getStreamId but with VOD ids, and a fetched default is also
     * returned without device formatting.
     */
    override fun getVodSiteSectionId(urlPartCms: String): String {
        refreshIds()
        val ids = cachedIds ?: return resolveStoreStreamId(urlPartCms, config.deviceType)
        return ids.vodSiteSectionIds[urlPartCms]?.let {
            if (config.isAndroidTV) {
                buildAllVodId(it, config.deviceType)
            } else {
                buildInAppVodId(it, config.deviceType)
            }
        } ?: ids.defaultVodSiteSectionId
        ?: resolveStoreStreamId(urlPartCms, config.deviceType)
    }

    /**
     * Uses only the fetched default or the constant, never the per-channel table, and starts no
     * refresh.
     */
    override fun getDefaultAssetId(): String {
        val ids = cachedIds ?: return DEFAULT_VIDEO_ASSET_ID
        return ids.defaultLiveVideoAssetId ?: DEFAULT_VIDEO_ASSET_ID
    }
}
