/*
 * Resolves the stream ids for a play url, keeping a copy fetched from a remote service and falling
 * back to the fixed tables in the companion object when nothing has been loaded. On construction,
 * a background coroutine reads the serialized ids back from the "estat" store and then calls
 * refreshIds. refreshIds fetches at most once per 24 hours, under a mutex, and only while ids are
 * already in memory. A valid fetch replaces the in-memory ids and writes the raw response and its
 * timestamp back to the store. The getters read the in-memory value without taking the lock.
 */
package app.estat

import kotlinx.coroutines.Dispatchers
import android.content.Context
import app.estat.api.EstatCallback
import app.estat.api.EstatIdsDataService
import app.estat.model.EstatIds
import app.service2.ServiceLocator
import com.dalrera.android.services.common.api.data.DataResult
import com.google.gson.Gson
import com.beltenia.rmcbfmplay.core.dataservice.estat.ws.model.EstatIdsResponseWsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * EstatIdsRepository is the Estat ids repository
 *
 * @property context the Android Context
 * @property config the Estat config
 */
class EstatIdsRepository(
    private val context: Context,
    config: EstatConfig,
    callback: EstatCallback
) : EstatIdsDataService {

    /**
     * Stays null until the cache read or a valid fetch sets it; while null, every getter uses the
     * static tables.
     */
    private var estatIds: EstatIds? = null
    private val estatService = app.estat2.EstatIdsRepository(config, callback)
    /**
     * Serializes refresh coroutines, so a second caller waits and then sees the updated timestamp
     * and ids, and skips the fetch.
     */
    private val mutex = Mutex()

    /**
     * Read the cached ids and attempt to refresh
     */
    init {
        // The cache is read before refreshIds, so a fresh cache with ids present lets the refresh
        // return without a network call.
        CoroutineScope(Dispatchers.Default).launch {
            estatIds = readCachedIds()
            refreshIds()
        }
    }

    /**
     * Returns null when no JSON is stored or when parsing or mapping throws, so startup never
     * fails on a corrupt entry; the following refresh then fetches because estatIds is null.
     */
    private fun readCachedIds(): EstatIds? {
        return try {
            val idsSerialized = ServiceLocator.getService(context)
                .getString(
                    "estat",
                    "ids_json",
                    null
                )
            if (idsSerialized == null) {
                null
            } else {
                // The cache holds the raw response model written by cacheIds, so it is parsed back
                // into that type and mapped again.
                val idsWsResponse = Gson().fromJson(idsSerialized, EstatIdsResponseWsModel::class.java)
                idsWsResponse.toEstatIds()
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * clearCache clears cache content
     */
    override fun clearCache() {
        // Only the persisted "estat" entries are targeted; the in-memory estatIds is left as it
        // is, so the getters keep returning it.
        ServiceLocator.getService(context)
            .clearAll("estat", true)
    }

    /**
     * refreshIds refreshes the Estat ids
     */
    override fun refreshIds() {
        // Returns at once; the fetch runs on an IO coroutine, so callers never see the new ids in
        // the same call.
        CoroutineScope(Dispatchers.IO).launch {
            mutex.lock()
            try {
                // Refresh only once a day at most
                val lastUpdate = ServiceLocator.getService(context)
                    .getLong(
                        "estat", "date_update",
                        0
                    )
                // 24 * 60 * 60 * 1000 = 86,400,000 ms. For example, with a last update 10 hours
                // ago and ids loaded, it returns early. If there was no stored timestamp,
                // lastUpdate is 0, the difference is huge, and it fetches. If estatIds is null, it
                // fetches even inside the window.
                if (System.currentTimeMillis() - lastUpdate < 24 * 60 * 60 * 1000 &&
                    estatIds != null
                ) {
                    // Leaving the coroutine here still runs the finally block, so the mutex is
                    // released.
                    return@launch
                }
                when (val res = estatService.fetchIds()) {
                    is DataResult.Success -> {
                        val ids = res.result.toEstatIds()
                        // Ids that fail isValid are dropped. Both memory and cache keep their
                        // previous content, and the timestamp is not advanced, so the next call
                        // tries again.
                        if (ids.isValid()) {
                            estatIds = ids
                            cacheIds(res.result)
                        }
                    }
                    is DataResult.Failure -> {
                        // Keep the current ids
                    }
                }
            } finally {
                mutex.unlock()
            }
        }
    }

    /**
     * Stores the unmapped response model as JSON, plus the current time as date_update. Only this
     * successful path moves the 24-hour window forward.
     */
    private fun cacheIds(ids: EstatIdsResponseWsModel) {
        val idsSerialized = Gson().toJson(
            ids
        )
        ServiceLocator.getService(context)
            .putString(
                "estat",
                "ids_json",
                idsSerialized
            )
        ServiceLocator.getService(context)
            .putLong(
                "estat", "date_update",
                System.currentTimeMillis()
            )
    }

    /**
     *  getMediaChannelId gets the media channel id depending on the playurl
     *
     * @param playUrl the play url
     * @return the corresponding channel id
     */
    override fun getMediaChannelId(playUrl: String): String {
        // Once ids are loaded, a play url missing from liveMediaChannelIds yields "" rather than
        // the static table. The static table is used only while estatIds is null.
        return estatIds?.let { it.liveMediaChannelIds[playUrl] ?: "" } ?: defaultMediaChannelId(playUrl)
    }

    /**
     *  getSerialId gets the serial id depending on the playurl
     *
     * @param playUrl the play url
     * @return the corresponding serial id
     */
    override fun getSerialId(playUrl: String): String {
        // Starts a refresh without waiting for it, so this call returns whatever is currently
        // loaded.
        refreshIds()
        // Fallback order: the per-url live serial id, then the loaded default live serial id, then
        // the static table. The static table is reached only when nothing is loaded or both loaded
        // values are null.
        return estatIds?.liveSerialIds?.get(playUrl) ?: estatIds?.defaultLiveSerialId
            ?: defaultSerialId(playUrl)
    }

    /**
     *  getStoreMediaChannelId gets the media channel id depending on the playurl for our Store streams
     *
     * @param playUrl the play url
     * @return the corresponding channel id
     */
    override fun getStoreMediaChannelId(playUrl: String): String {
        // Same rule as getMediaChannelId, but it reads the vod map and the store table.
        return estatIds?.let { it.vodMediaChannelIds[playUrl] ?: "" } ?: defaultStoreMediaChannelId(playUrl)
    }

    /**
     *  getStoreSerialId gets the serial id depending on the playurl for our Store streams
     *
     * @param playUrl the play url
     * @return the corresponding serial id
     */
    override fun getStoreSerialId(playUrl: String): String {
        // Like getSerialId, but it uses the vod maps and the loaded vod default before the store
        // table.
        refreshIds()
        return estatIds?.vodSerialIds?.get(playUrl) ?: estatIds?.defaultVodSerialId
            ?: defaultStoreSerialId(playUrl)
    }

    /**
     *  getVideoChannelId gets the video channel id depending on the playurl
     *
     * @param playUrl the play url
     * @return the corresponding channel id
     */
    override fun getVideoChannelId(playUrl: String): String {
        // A missing key with ids loaded gives ""; the static video table applies only when nothing
        // is loaded.
        return estatIds?.let { it.liveVideoChannelIds[playUrl] ?: "" } ?: defaultVideoChannelId(playUrl)
    }

    /**
     *  getStoreVideoChannelId gets the video channel id depending on the playurl for our Store streams
     *
     * @param playUrl the play url
     * @return the corresponding channel id
     */
    override fun getStoreVideoChannelId(playUrl: String): String {
        // Same pattern, using vodVideoChannelIds and the store video table.
        return estatIds?.let { it.vodVideoChannelIds[playUrl] ?: "" } ?: defaultStoreVideoChannelId(playUrl)
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(EstatIdsRepository::class.java)

        /**
         * Static fallback tables keyed by play url. Each table is consulted only when no fetched
         * ids are in memory.
         */
        private val mediaChannelIds = mapOf(
            "NEUF_BFMTV" to "197",
            "NEUF_RMCDEC" to "727",
            "NEUF_NUM23" to "726"
        )

        private fun defaultMediaChannelId(playUrl: String): String {
            return mediaChannelIds[playUrl] ?: ""
        }

        private val channelSerialIds = mapOf(
            "NEUF_BFMTV" to "ESTAT_SERIAL_ID_1",
            "NEUF_BFMBUSINESS" to "ESTAT_SERIAL_ID_2",
            "NEUF_RMCDEC" to "ESTAT_SERIAL_ID_3",
            "NEUF_NUM23" to "ESTAT_SERIAL_ID_4",
            "NEUF_01NET" to "ESTAT_SERIAL_ID_5",
            "NEUF_BFMPARIS" to "ESTAT_SERIAL_ID_6",
            "NEUF_BFMLYON" to "ESTAT_SERIAL_ID_6",
            "NEUF_BFMGRANDLILLE" to "ESTAT_SERIAL_ID_6",
            "NEUF_BFMGRANDLITTORAL" to "ESTAT_SERIAL_ID_6",
            "NEUF_BFM_ALSACE" to "ESTAT_SERIAL_ID_6",
            "NEUF_BFM_DICI_ALPESDUSUD" to "ESTAT_SERIAL_ID_6",
            "NEUF_BFM_DICI_HAUTEPROVENCE" to "ESTAT_SERIAL_ID_6",
            "NEUF_BFM_MARSEILLEPROV" to "ESTAT_SERIAL_ID_6",
            "NEUF_BFM_NICECOTEDAZUR" to "ESTAT_SERIAL_ID_6",
            "NEUF_BFM_NORMANDIE" to "ESTAT_SERIAL_ID_6",
            "NEUF_BFM_TOULONVAR" to "ESTAT_SERIAL_ID_6",
            "NEUF_RMCWOW" to "ESTAT_SERIAL_ID_7",
            "NEUF_RMCMECANIC" to "ESTAT_SERIAL_ID_7",
            "NEUF_RMCMYSTERE" to "ESTAT_SERIAL_ID_7",
            "NEUF_RMCTALK_INFO" to "ESTAT_SERIAL_ID_7",
            "NEUF_RMCTALK_SPORT" to "ESTAT_SERIAL_ID_7",
            "NEUF_RMCALERTE_SCRS" to "ESTAT_SERIAL_ID_7",
            "NEUF_JIRAIDORM_CVOUS" to "ESTAT_SERIAL_ID_7",
            "NEUF_BFM_GRANDSRPTG" to "ESTAT_SERIAL_ID_7",
            "NEUF_RMC_RADIO" to "ESTAT_SERIAL_ID_7",
            "NEUF_BFM2" to "ESTAT_SERIAL_ID_7"
        )

        /**
         * Unlike the channel lookups, an unknown url gets a fixed serial id here, not an empty
         * string.
         */
        private fun defaultSerialId(playUrl: String): String {
            return channelSerialIds[playUrl] ?: "ESTAT_SERIAL_ID_6"
        }

        private val videoChannelIds = mapOf(
            "NEUF_BFMTV" to "10002",
            "NEUF_BFMBUSINESS" to "10000",
            "NEUF_RMCDEC" to "10006",
            "NEUF_NUM23" to "10007",
            "NEUF_01NET" to "10015",
            "NEUF_BFMPARIS" to "10003",
            "NEUF_BFMLYON" to "10004",
            "NEUF_BFMGRANDLILLE" to "10008",
            "NEUF_BFMGRANDLITTORAL" to "10009",
            "NEUF_BFM_ALSACE" to "10019",
            "NEUF_BFM_DICI_ALPESDUSUD" to "10010",
            "NEUF_BFM_DICI_HAUTEPROVENCE" to "10011",
            "NEUF_BFM_MARSEILLEPROV" to "10012",
            "NEUF_BFM_NICECOTEDAZUR" to "10013",
            "NEUF_BFM_NORMANDIE" to "10020",
            "NEUF_BFM_TOULONVAR" to "10014",
            "NEUF_RMCWOW" to "10024",
            "NEUF_RMCMECANIC" to "10025",
            "NEUF_RMCMYSTERE" to "10026",
            "NEUF_RMCTALK_INFO" to "10027",
            "NEUF_RMCTALK_SPORT" to "10028",
            "NEUF_RMCALERTE_SCRS" to "10029",
            "NEUF_JIRAIDORM_CVOUS" to "10030",
            "NEUF_BFM_GRANDSRPTG" to "10031",
            "NEUF_RMC_RADIO" to "10032",
            "NEUF_BFM2" to "10033"
        )

        private fun defaultVideoChannelId(playUrl: String): String {
            return videoChannelIds[playUrl] ?: ""
        }

        /**
         * Keys in the store tables carry the "Store::" prefix, so they only match play urls passed
         * with that prefix.
         */
        private val storeMediaChannelIds = mapOf(
            "Store::NEUF_BFMTV" to "885",
            "Store::NEUF_RMCDEC" to "867",
            "Store::NEUF_NUM23" to "868"
        )

        private fun defaultStoreMediaChannelId(playUrl: String): String {
            return storeMediaChannelIds[playUrl] ?: ""
        }

        private val storeSerialIds = mapOf(
            "Store::NEUF_BFMTV" to "ESTAT_SERIAL_ID_1",
            "Store::NEUF_BFMBUSINESS" to "ESTAT_SERIAL_ID_2",
            "Store::NEUF_RMCDEC" to "ESTAT_SERIAL_ID_3",
            "Store::NEUF_NUM23" to "ESTAT_SERIAL_ID_4",
            "Store::NEUF_01NET" to "ESTAT_SERIAL_ID_5",
            "Store::NEUF_BFMREGION" to "ESTAT_SERIAL_ID_6",
            "Store::NEUF_BFMAVOD" to "ESTAT_SERIAL_ID_8",
            "Store::NEUF_BFMRADIO" to "ESTAT_SERIAL_ID_9"
        )

        /**
         * An unknown store url also gets the same fixed serial id fallback used for live urls.
         */
        private fun defaultStoreSerialId(playUrl: String): String {
            return storeSerialIds[playUrl] ?: "ESTAT_SERIAL_ID_6"
        }

        private val storeVideoChannelIds = mapOf(
            "Store::NEUF_BFMTV" to "10002",
            "Store::NEUF_BFMBUSINESS" to "10000",
            "Store::NEUF_RMCDEC" to "10006",
            "Store::NEUF_NUM23" to "10007",
            "Store::NEUF_01NET" to "10015",
            "Store::NEUF_BFMREGION" to "10017",
            "Store::NEUF_BFMAVOD" to "10016",
            "Store::NEUF_BFMRADIO" to "10018"
        )

        private fun defaultStoreVideoChannelId(playUrl: String): String {
            return storeVideoChannelIds[playUrl] ?: ""
        }
    }
}
