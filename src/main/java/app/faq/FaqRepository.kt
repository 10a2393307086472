/*
 * Loads FAQ entries, preferring a local cache and otherwise fetching from FaqRemoteSource. The
 * cache lives in the "faq_v2" storage group reached through ServiceLocator, under three keys
 * written together by writeCache: the raw response as JSON, the write time, and the config
 * version. load reads those keys, returns the cache while it is fresh, and otherwise refreshes it
 * from the network. The raw response is cached rather than the converted entries, so conversion
 * runs again on every read with the current supportedStaticKeys.
 */
package app.faq

import android.content.Context
import app.faq.api.FaqCallback
import app.faq.api.FaqService
import app.faq.remote.FaqRemoteSource
import app.faq2.FaqEntry
import app.service2.ServiceLocator
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.tv.faq.ws.model.FaqResponseWsModel
import com.google.gson.Gson
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class FaqRepository(private val context: Context, private val config: FaqDataServiceConfig, callback: FaqCallback): FaqService {
    private val faqRemoteSource = FaqRemoteSource(config, callback)

    private fun readCache(): List<FaqEntry>? {
        try {
            // Any exception while reading or parsing the stored JSON makes this return null, which
            // load then treats as having no cache.
            ServiceLocator.getService(context).getString("faq_v2", "faq_json", null)?.let {
                return Gson().fromJson(it, FaqResponseWsModel::class.java).convertResponse(config.supportedStaticKeys)
            }
        } catch (ex: Exception) {
        }
        return null
    }

    private fun writeCache(item: FaqResponseWsModel) {
        ServiceLocator.getService(context).putString("faq_v2", "faq_json", Gson().toJson(item))
        ServiceLocator.getService(context).putLong("faq_v2", "date_update", System.currentTimeMillis())
        ServiceLocator.getService(context).putString("faq_v2", "version", config.version)
    }

    override suspend fun clearCache() {
        ServiceLocator.getService(context).clearAll("faq_v2", true)
    }

    override suspend fun load(): List<FaqEntry> {
        // A missing timestamp reads as 0, so the elapsed time is huge and a remote fetch always
        // follows.
        val dateUpdate = ServiceLocator.getService(context).getLong("faq_v2", "date_update", 0L)
        val version = ServiceLocator.getService(context).getString("faq_v2", "version", null)
        var currentEntries = readCache()
        val elapsed = System.currentTimeMillis() - dateUpdate
        // The cache is used for one day as long as the configured version is unchanged
        if (elapsed < 24 * 3_600_000 && version == config.version && currentEntries != null) {
            return currentEntries
        }
        // When there is no cache, the configured defaults become the result to return if the fetch
        // fails or yields nothing.
        if (currentEntries == null) {
            currentEntries = config.defaultEntries
        }

        when (val remoteResult = faqRemoteSource.fetchFaq()) {
            is DataResult.Success -> {
                // An empty or null entry list leaves the cache untouched, so a stale cache or the
                // defaults are returned. A failed fetch does the same.
                if (!remoteResult.result.entries.isNullOrEmpty()) {
                    writeCache(remoteResult.result)
                    currentEntries = remoteResult.result.convertResponse(config.supportedStaticKeys)
                }
            }
            is DataResult.Failure -> {}
        }
        return currentEntries
    }
    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(FaqRepository::class.java)
    }
}
