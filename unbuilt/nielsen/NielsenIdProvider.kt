/*
 * Supplies per-channel measurement identifiers, preferring a set fetched from the network and
 * falling back to built-in tables keyed by channel name. Construction starts a coroutine that
 * loads the last saved JSON into cachedIds and then calls refreshIds. refreshIds fetches again on
 * the IO dispatcher when the cache is missing or the saved timestamp is at least a day old. A
 * successful fetch replaces the cache and is written back, the JSON first and then the timestamp.
 * Four of the six getters start a refresh, but each one answers from the cache as it stands at the
 * moment of the call.
 */
package nielsen

import android.content.Context
import app.ids.IdCallback
import app.ids.IdProvider
import logging.LoggerFactory
import app.nielsen.NielsenIdsRepository
import app.service2.ServiceLocator
import com.dalrera.android.services.common.api.data.DataResult
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import nielsen.ids.NielsenIds

class NielsenIdProvider(
    private val context: Context,
    config: NielsenConfig,
    callback: IdCallback
) : IdProvider {

    /**
     * Built from the constructor's config and callback; only refreshIds calls it.
     */
    private val fetcher = NielsenIdsRepository(config, callback)
    /**
     * Lets only one refresh coroutine at a time run the age check, fetch and save. A coroutine
     * that gets the lock after a save reads the new timestamp and skips fetching.
     */
    private val mutex = Mutex()
    /**
     * Null until the startup load or a successful fetch fills it; while it is null, every getter
     * answers from the built-in tables.
     */
    private var cachedIds: NielsenIds? = null

    init {
        // Charge d'abord les identifiants enregistrés
        CoroutineScope(Dispatchers.Default).launch {
            // A missing or unreadable stored JSON leaves the cache null, which forces the refresh
            // below to fetch.
            cachedIds = readStoredIds()
            // Déclenche ensuite un refresh en arrière-plan si les identifiants ont 24h ou plus, ou manquent
            refreshIds()
        }
    }

    /**
     * The refresh runs asynchronously, so this call still returns from the current cache. With a
     * cache, an unknown channel gets the cached live default rather than a table entry; without
     * one, the Store channel-id table is used, ending at its fixed default.
     */
    override fun getSectionId(channelName: String?): String {
        refreshIds()
        return cachedIds?.let { ids ->
            ids.liveMediaChannelIds[channelName] ?: ids.defaultLiveMediaChannelId
        } ?: getStoreChannelId(channelName)
    }

    /**
     * Example without a cache: "NEUF_BFMTV" yields "c30" from CHANNEL_IDS, while an unlisted or
     * null name yields "c13". With a cache, the live sub-brand map and its default are used
     * instead.
     */
    override fun getChannelId(channelName: String?): String {
        refreshIds()
        return cachedIds?.let { ids ->
            ids.liveSubBrandIds[channelName] ?: ids.defaultLiveSubBrandId
        } ?: getDefaultChannelId(channelName)
    }

    /**
     * Starts no refresh and has no cached default. A cache that lacks the name gives an empty
     * string, and so does a name missing from the Store legacy table.
     */
    override fun getLegacyStoreId(channelName: String?): String {
        return cachedIds?.let { ids ->
            ids.liveChannelNames[channelName] ?: ""
        } ?: getStoreLegacyId(channelName)
    }

    /**
     * Follows the same pattern as getLegacyStoreId, using the VOD channel-name map and LEGACY_IDS,
     * and also starts no refresh.
     */
    override fun getLegacyIdFor(channelName: String?): String {
        return cachedIds?.let { ids ->
            ids.vodChannelNames[channelName] ?: ""
        } ?: getLegacyId(channelName)
    }

    /**
     * Falls back to STORE_CHANNEL_NAMES only when nothing is cached; a cache that lacks the name
     * returns its VOD media-channel default.
     */
    override fun getStoreSectionId(channelName: String?): String {
        refreshIds()
        return cachedIds?.let { ids ->
            ids.vodMediaChannelIds[channelName] ?: ids.defaultVodMediaChannelId
        } ?: getStoreChannelName(channelName)
    }

    /**
     * Resolves through the VOD sub-brand map and its default, or through CHANNEL_NAMES when
     * nothing is cached.
     */
    override fun getPlayerName(channelName: String?): String {
        refreshIds()
        return cachedIds?.let { ids ->
            ids.vodSubBrandIds[channelName] ?: ids.defaultVodSubBrandId
        } ?: getChannelName(channelName)
    }

    /**
     * These six fallbacks are used only while cachedIds is null. Each returns its table's entry or
     * a fixed default: a generic label, an empty string or "c13".
     */
    private fun getChannelName(channelName: String?): String {
        return CHANNEL_NAMES[channelName] ?: "RMC BFM PLAY - VIDEO"
    }

    private fun getLegacyId(channelName: String?): String {
        return LEGACY_IDS[channelName] ?: ""
    }

    private fun getDefaultChannelId(channelName: String?): String {
        return CHANNEL_IDS[channelName] ?: "c13"
    }

    private fun getStoreChannelName(channelName: String?): String {
        return STORE_CHANNEL_NAMES[channelName] ?: "RMC BFM PLAY - VIDEO"
    }

    private fun getStoreLegacyId(channelName: String?): String {
        return STORE_LEGACY_IDS[channelName] ?: ""
    }

    private fun getStoreChannelId(channelName: String?): String {
        return STORE_CHANNEL_IDS[channelName] ?: "c13"
    }

    /**
     * Stores the raw response rather than the mapped ids, so readStoredIds runs toIds on it again.
     * The timestamp is written after the JSON and drives the one-day check in refreshIds.
     */
    private fun saveIds(response: NielsenResponse) {
        ServiceLocator.getService(context)
            .putString("nielsen", "ids_json", Gson().toJson(response))
        ServiceLocator.getService(context).putLong("nielsen", "date_update", System.currentTimeMillis())
    }

    /**
     * Any exception while reading or parsing is caught and turned into null, so a corrupt entry
     * behaves like having no saved data.
     */
    private fun readStoredIds(): NielsenIds? {
        return try {
            ServiceLocator.getService(context).getString("nielsen", "ids_json", null)?.let { json ->
                Gson().fromJson(json, NielsenResponse::class.java).toIds()
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Each call launches a new IO coroutine and returns at once; callers never wait for the fetch.
     */
    fun refreshIds() {
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                // A missing timestamp reads as 0, so the age test passes on the first run.
                val lastUpdate = ServiceLocator.getService(context).getLong("nielsen", "date_update", 0L)
                val now = System.currentTimeMillis()
                // The threshold is 86,400,000 ms, one day. If the ids were saved at 1,000,000 and
                // checked at 87,400,000, the difference is exactly 86,400,000, so a fetch happens.
                // If the clock is now earlier than the saved time, the difference is negative, and
                // only a null cache triggers a fetch.
                val shouldRefetch = (now - lastUpdate) >= 86_400_000 || cachedIds == null

                if (shouldRefetch) {
                    // On Failure nothing is written, so the timestamp stays old and every later
                    // refreshing getter call tries again.
                    when (val result = fetcher.fetchNielsenIds()) {
                        is DataResult.Success -> {
                            val ids = result.result.toIds()
                            // A success whose ids fail hasAnyIds is dropped without saving, so the
                            // old cache and timestamp stay and the next call fetches again.
                            if (ids.hasAnyIds()) {
                                cachedIds = ids
                                saveIds(result.result)
                            }
                        }

                        is DataResult.Failure -> {
                            // Keep cache
                        }
                    }
                }
            }
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(NielsenIdProvider::class.java)

        /**
         * Built-in fallback tables keyed by channel name. The Store tables put a "Store::" prefix
         * on their keys, and each legacy table covers only three channels.
         */
        private val CHANNEL_NAMES = mapOf(
            "NEUF_BFMTV" to "RMC BFM PLAY - BFM TV - VIDEO",
            "NEUF_BFMBUSINESS" to "RMC BFM PLAY - BFM Business - VIDEO",
            "NEUF_RMCDEC" to "RMC BFM PLAY - RMC Decouverte - VIDEO",
            "NEUF_NUM23" to "RMC BFM PLAY - RMC Story - VIDEO",
            "NEUF_01NET" to "RMC BFM PLAY - Tech&Co - VIDEO",
            "NEUF_BFMPARIS" to "RMC BFM PLAY - BFM Paris - VIDEO",
            "NEUF_BFMLYON" to "RMC BFM PLAY - BFM Lyon - VIDEO",
            "NEUF_BFMGRANDLILLE" to "RMC BFM PLAY - Grand Lille - VIDEO",
            "NEUF_BFMGRANDLITTORAL" to "RMC BFM PLAY - Grand Littoral - VIDEO",
            "NEUF_BFM_ALSACE" to "RMC BFM PLAY - BFM Alsace - VIDEO",
            "NEUF_BFM_DICI_ALPESDUSUD" to "RMC BFM PLAY - BFM DICI Alpes du Sud - VIDEO",
            "NEUF_BFM_DICI_HAUTEPROVENCE" to "RMC BFM PLAY - BFM DICI Haute Provence - VIDEO",
            "NEUF_BFM_MARSEILLEPROV" to "RMC BFM PLAY - BFM Marseille Provence - VIDEO",
            "NEUF_BFM_NICECOTEDAZUR" to "RMC BFM PLAY - BFM Nice Cote D Azur - VIDEO",
            "NEUF_BFM_NORMANDIE" to "RMC BFM PLAY - BFM Normandie - VIDEO",
            "NEUF_BFM_TOULONVAR" to "RMC BFM PLAY - BFM Toulon Var - VIDEO",
            "NEUF_RMCWOW" to "RMC BFM PLAY - RMC Wow - VIDEO",
            "NEUF_RMCMECANIC" to "RMC BFM PLAY - RMC Mecanic - VIDEO",
            "NEUF_RMCMYSTERE" to "RMC BFM PLAY - RMC Mystere - VIDEO",
            "NEUF_RMCTALK_INFO" to "RMC BFM PLAY - RMC Talk Info - VIDEO",
            "NEUF_RMCTALK_SPORT" to "RMC BFM PLAY - RMC Talk Sport - VIDEO",
            "NEUF_RMCALERTE_SCRS" to "RMC BFM PLAY - RMC Alerte Secours - VIDEO",
            "NEUF_JIRAIDORM_CVOUS" to "RMC BFM PLAY - J irai dormir chez vous - VIDEO",
            "NEUF_BFM_GRANDSRPTG" to "RMC BFM PLAY - Grands Reportages - VIDEO",
            "NEUF_BFM2" to "RMC BFM PLAY - BFM 2 - VIDEO",
            "NEUF_RMC_RADIO" to "RMC BFM PLAY - RMC A la Une - VIDEO"
        )

        private val STORE_CHANNEL_NAMES = mapOf(
            "Store::NEUF_BFMTV" to "RMC BFM PLAY - BFM TV - VIDEO",
            "Store::NEUF_BFMBUSINESS" to "RMC BFM PLAY - BFM Business - VIDEO",
            "Store::NEUF_RMCDEC" to "RMC BFM PLAY - RMC Decouverte - VIDEO",
            "Store::NEUF_NUM23" to "RMC BFM PLAY - RMC Story - VIDEO",
            "Store::NEUF_01NET" to "RMC BFM PLAY - Tech&Co - VIDEO",
            "Store::NEUF_BFMREGION" to "RMC BFM PLAY - BFM Regions - VIDEO",
            "Store::NEUF_BFMAVOD" to "RMC BFM PLAY - Les Exclus - VIDEO",
            "Store::NEUF_BFMRADIO" to "RMC BFM PLAY - RMC Radio - VIDEO"
        )

        private val CHANNEL_IDS = mapOf(
            "NEUF_BFMTV" to "c30",
            "NEUF_BFMBUSINESS" to "c16",
            "NEUF_RMCDEC" to "c14",
            "NEUF_NUM23" to "c15",
            "NEUF_01NET" to "c17",
            "NEUF_BFMPARIS" to "c18",
            "NEUF_BFMLYON" to "c19",
            "NEUF_BFMGRANDLILLE" to "c20",
            "NEUF_BFMGRANDLITTORAL" to "c21",
            "NEUF_BFM_DICI_ALPESDUSUD" to "c22",
            "NEUF_BFM_DICI_HAUTEPROVENCE" to "c23",
            "NEUF_BFM_MARSEILLEPROV" to "c24",
            "NEUF_BFM_NICECOTEDAZUR" to "c25",
            "NEUF_BFM_TOULONVAR" to "c26",
            "NEUF_BFM_ALSACE" to "c27",
            "NEUF_BFM_NORMANDIE" to "c28",
            "NEUF_RMCWOW" to "c35",
            "NEUF_RMCMECANIC" to "c36",
            "NEUF_RMCMYSTERE" to "c37",
            "NEUF_RMCTALK_INFO" to "c38",
            "NEUF_RMCTALK_SPORT" to "c39",
            "NEUF_RMCALERTE_SCRS" to "c40",
            "NEUF_JIRAIDORM_CVOUS" to "c46",
            "NEUF_BFM_GRANDSRPTG" to "c31",
            "NEUF_BFM2" to "c32",
            "NEUF_RMC_RADIO" to "c41"
        )

        private val STORE_CHANNEL_IDS = mapOf (
            "Store::NEUF_BFMTV" to "c30",
            "Store::NEUF_BFMBUSINESS" to "c16",
            "Store::NEUF_RMCDEC" to "c14",
            "Store::NEUF_NUM23" to "c15",
            "Store::NEUF_01NET" to "c17",
            "Store::NEUF_BFMREGION" to "c29",
            "Store::NEUF_BFMAVOD" to "c33",
            "Store::NEUF_BFMRADIO" to "c34"
        )

        private val LEGACY_IDS = mapOf(
            "NEUF_BFMTV" to "197",
            "NEUF_RMCDEC" to "727",
            "NEUF_NUM23" to "726"
        )

        private val STORE_LEGACY_IDS = mapOf(
            "Store::NEUF_BFMTV" to "885",
            "Store::NEUF_RMCDEC" to "867",
            "Store::NEUF_NUM23" to "868"
        )
    }
}
