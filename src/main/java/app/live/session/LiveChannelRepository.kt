/*
 * Keeps a local Room copy of the channel list in step with a remote service list and hands it out
 * as LiveData, plain lists and derived thematic lists. Most read methods first run syncChannels,
 * which works under a mutex and uses isRefreshNeeded to decide whether to fetch. A successful
 * fetch replaces every channel row, stores a "channels" update time and refills channelCache. A
 * failed fetch records the time and whether the host could not be resolved. resetAndRefresh clears
 * memory and stored rows so that the next sync fetches again.
 */
package app.live.session

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.room.withTransaction
import app.live.AuthService
import live.ChannelRepository
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.tv.live.database.LiveDatabase
import com.dalrera.android.tv.live.ws.channels.model.ChannelWsModel
import app.entity.LastUpdateEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import livedata.publishValue
import livetv.R
import app.channel.Channel
import app.channel.ChannelThematic
import app.channel.LiveError
import app.channel.RestartStreams
import org.slf4j.LoggerFactory
import app.services.channels.ServiceListRepository
import app.device.EventTracker
import java.net.UnknownHostException
import kotlin.random.Random

/**
 * Repository class of channel model.
 *
 * @constructor Create a repository to access to TV service source
 */
internal class LiveChannelRepository(
        private val context: Context,
        private val config: LiveDataServiceConfig,
        private val callback: AuthService
) : ChannelRepository {

    private val database = LiveDatabase.getInstance(context)
    private val remoteSource: ServiceListRepository = ServiceListRepository(config, callback)
    private val mutex: Mutex = Mutex()
    /**
     * Set to -1 just before each fetch and to the current time only after a failure or an empty
     * list. It therefore stays -1 after a success, which makes the elapsed-time check in
     * isRefreshNeeded pass and leaves freshness to the stored update time.
     */
    private var lastRefreshTime: Long = -1L
    /**
     * True only when the last fetch failed with UnknownHostException. It allows a retry after one
     * minute, whatever failureDurationValidity is set to.
     */
    private var isOffline: Boolean = false

    /**
     * Both titles become the first thematic entries and are also passed to the sort key callback.
     */
    private val allTitle = context.getString(R.string.altitv_live_thematic_all_title)
    private val optionalTitle = context.getString(R.string.altitv_live_thematic_optional_title)

    /** Channel cache : maintains the last value obtained after syncing channels, or an empty list*/
    private val channelCache: MutableList<Channel> = mutableListOf()
    /** Thematic cache : maintains the last value obtained after building the thematics, or an empty list*/
    private var thematics: MutableList<ChannelThematic> = mutableListOf()

    /**
     * Starts a sync without waiting for it. Observers get a copy of the cache at once if it holds
     * data, and then every DAO emission mapped to Channel objects.
     */
    override fun observeChannels(): LiveData<List<Channel>> {
        CoroutineScope(Dispatchers.Default).launch {
             syncChannels()
        }
        val mediatorLiveData = MediatorLiveData<List<Channel>>()
        if (channelCache.isNotEmpty()) {
            mediatorLiveData.value = channelCache.toMutableList()
        }

        // distinctUntilChanged drops an emission when a rewrite of the table yields a list equal
        // to the previous one.
        val channelLiveData: LiveData<List<Channel>> = database.channelDao.observeAll().map { channelEntities ->
            channelEntities.map { it.toChannelInfo() }
        }.distinctUntilChanged()

        mediatorLiveData.addSource(channelLiveData) { channels ->
            publishValue(mediatorLiveData, channels)
        }
        return mediatorLiveData
    }

    /**
     * This launches one sync and observeChannels below launches another; the mutex makes them run
     * one after the other.
     */
    override fun getThematicsLiveData(): LiveData<List<ChannelThematic>> {
        CoroutineScope(Dispatchers.Default).launch {
            syncChannels()
        }

        val mediatorLiveData = MediatorLiveData<List<ChannelThematic>>()

        if (thematics.isNotEmpty()) {
            synchronized(thematics) {
                mediatorLiveData.value = thematics.toMutableList()
            }
        }

        // Each new channel list rebuilds the thematics, and createListOfThematicsFromChannels also
        // replaces the thematics cache as a side effect.
        val channelListMapped: LiveData<List<ChannelThematic>> = observeChannels().map { channelList ->
            createListOfThematicsFromChannels(channelList)
        }.distinctUntilChanged()
        mediatorLiveData.addSource(channelListMapped) { channels ->
            publishValue(mediatorLiveData, channels)
        }

        return mediatorLiveData
    }

    /**
     * NonCancellable lets the clearing and the deletions finish even if the caller is cancelled.
     * Afterwards lastRefreshTime is -1 and no "channels" update row exists, so the next sync is
     * due.
     */
    override suspend fun resetAndRefresh(refresh: Boolean) {
        withContext(NonCancellable) {
            lastRefreshTime = -1L
            isOffline = false
            synchronized(channelCache) { channelCache.clear() }
            synchronized(thematics) { thematics.clear() }
            refreshDatabase(refresh)
        }
    }

    /**
     * Returns the stored rows even when the sync failed. With refresh set, only channels that are
     * both accessible and have an available stream are kept.
     */
    override suspend fun loadChannels(refresh: Boolean): List<Channel> {
        syncChannels()
        // database is filled here
        return database.channelDao.getAll().map { it.toChannelInfo() }.run {
            if (refresh) {
                filter {
                    it.isAccess && it.isStreamAvailable
                }
            } else {
                this
            }
        }
    }

    override suspend fun loadServiceChannels(serviceId: String): List<Channel>? {
        syncChannels()
        // database is filled here
        return database.channelDao.findByReplayCatalogId(serviceId).map { it.toChannelInfo() }
    }

    /**
     * Answers at once from the cache, so a call made before any sync has filled it returns an
     * empty list; the sync launched here only helps later calls.
     */
    override fun getThematicsByEpg(epgId: String): List<Channel> {
        CoroutineScope(Dispatchers.Default).launch {
            syncChannels()
        }
        return synchronized(channelCache) {
            channelCache.filter { it.epgId == epgId }
        }
    }

    /**
     * Looks up rows through channelDao.findById using the thematic string.
     */
    override suspend fun loadChannelsByThematic(thematic: String): List<Channel> {
        syncChannels()
        // database is filled here
        return database.channelDao.findById(thematic).map { it.toChannelInfo() }
    }

    override suspend fun restartStreams(serviceId: String, startTs: Long, endTs: Long?): DataResult<RestartStreams> {
        // Rejects a start time of zero or less, or one later than now. For example, startTs = 0
        // fails without any remote call.
        return if (startTs <= 0 || startTs > System.currentTimeMillis()) {
            DataResult.Failure(DataError.AppError(LiveError.MessageError("Wrong program start date")))
        } else {
            when (val result = remoteSource.restartStreams(serviceId, startTs, endTs)) {
                is DataResult.Success -> {
                    val restartStreams = result.result.toRestartStreams()
                    // A successful response with no streams is turned into a failure. Remote
                    // failures are passed on with their original error.
                    if (restartStreams.streams.isNotEmpty()) {
                        DataResult.Success(restartStreams)
                    } else {
                        DataResult.Failure(DataError.AppError(LiveError.MessageError("No restart streams")))
                    }
                }

                is DataResult.Failure ->
                    DataResult.Failure(result.error)
            }
        }
    }

    override suspend fun syncChannels(force: Boolean): DataResult<Unit> {
        mutex.withLock {
            // force skips the freshness check entirely.
            if (force || isRefreshNeeded()) {
                lastRefreshTime = -1L
                isOffline = false
                // NonCancellable means that once a fetch has begun, the transaction and the cache
                // update are not cut short by the caller's cancellation.
                return withContext(NonCancellable) {
                    when (val serviceListResult = remoteSource.fetchServiceList()) {
                        is DataResult.Success -> {
                            val freshChannelList: List<ChannelWsModel> = serviceListResult.result
                            // When the filter applies, channels whose categories are null are
                            // dropped as well, because null == false is false.
                            val list: List<ChannelWsModel> = if (!config.allowAdultContent) freshChannelList.filter { it.categories?.contains("Adulte") == false } else freshChannelList
                            if (list.isEmpty()) {
                                // An empty plan leaves the stored rows as they were and stamps the
                                // time, so a retry waits for failureDurationValidity.
                                lastRefreshTime = System.currentTimeMillis()
                                return@withContext DataResult.Failure(DataError.AppError(LiveError.MessageError("Empty service plan")))
                            }
                            // Report the service ids shared by several channels
                            list.groupBy { it.serviceId }.filter { it.value.size > 1 }.forEach {
                                EventTracker.reportError(callback.getWsCallTracker(), context.getString(R.string.altitv_live_error_multiple_log_tag), it.key.toString())
                            }
                            // Keep a single entity per id
                            val channelEntities = list.map { it.toChannel() }.filterNotNull().distinctBy { it.id }
                            // The delete, the upsert and the update stamp run in one transaction,
                            // so observers see the replacement as a single change.
                            database.withTransaction {
                                database.channelDao.deleteAll()
                                database.channelDao.upsert(channelEntities.toTypedArray())
                                database.streamDao.upsert(arrayOf(LastUpdateEntity("channels", "", System.currentTimeMillis())))
                            }
                            channelEntities.count { it.access }.let {
                                // For example, 0 of 40 accessible gives "0", 40 of 40 gives "all"
                                // and 12 of 40 gives ">0" with access "12/40". An empty entity
                                // list gives "0", because that test comes first.
                                val metric = if (it == 0) "0" else if (it == channelEntities.size) "all" else ">0"
                                EventTracker.reportEvent(callback.getWsCallTracker(), "data_" + remoteSource.serviceListKey + "_service_list_v2", metric, kvStore = HashMap<String, String>().apply { put("access", "$it/${channelEntities.size}") })
                            }
                            // The cache is reread from the database so it holds the same data that
                            // observers of the table receive.
                            val newChannelList = database.channelDao.getAll().map { it.toChannelInfo() }
                            synchronized(channelCache) {
                                channelCache.run {
                                    clear()
                                    addAll(newChannelList)
                                }
                            }
                            DataResult.Success(Unit)
                        }
                        is DataResult.Failure -> {
                            lastRefreshTime = System.currentTimeMillis()
                            // Only an unresolved host marks the repository offline, which enables
                            // the one-minute retry.
                            isOffline = serviceListResult.error.exception is UnknownHostException
                            DataResult.Failure(serviceListResult.error)
                        }
                    }
                }
            } else {
                // When no fetch is due, the cache is filled from stored rows only if it is empty,
                // such as on the first call in a process while the stored data is still valid.
                if (channelCache.isEmpty()) {
                    val newChannelList = database.channelDao.getAll().map { it.toChannelInfo() }
                    synchronized(channelCache) {
                        channelCache.addAll(newChannelList)
                    }
                }
                return DataResult.Success(Unit)
            }
        }
    }

    /**
     * An empty channel list produces, and caches, an empty thematic list. Otherwise the titles are
     * the all title, then the optional title if enabled, then the distinct categories in
     * first-seen order. They are reordered by the callback's sort key, and each id is its position
     * after sorting: "0", "1" and so on.
     */
    private fun createListOfThematicsFromChannels(list: List<Channel>): List<ChannelThematic> {
        val thematicTitles = mutableListOf<String>().apply {
            if (list.isNotEmpty()) {
                add(allTitle)
                if (config.showFavoriteThematic) add(optionalTitle)
                addAll(list.fold(arrayListOf<String>()) { acc, channelInfo ->
                    acc.apply { addAll(channelInfo.categories) }
                }.distinct())
            }
        }
        return synchronized(thematics) {
            thematicTitles.sortedBy { callback.getThematicSortKey(it, allTitle, optionalTitle) }.mapIndexed { index, it ->
                ChannelThematic(index.toString(), it)
            }.toMutableList().also { thematics = it }
        }
    }

    /**
     * With refresh set, favorites are purged too. Channel rows and the "channels" update marker
     * are always deleted.
     */
    private suspend fun refreshDatabase(refresh: Boolean) {
        if (refresh) {
            database.favoriteChannelDao.purge()
        }
        database.channelDao.deleteAll()
        database.streamDao.deleteByFeature("channels")
    }

    /**
     * A fetch is due either after an offline failure more than a minute old, or when both the
     * failure back-off has elapsed and the stored data is missing or too old. The random margin is
     * drawn on every call. For example, data written 6 h 20 min ago counts as stale only when the
     * draw is under 20 minutes.
     */
    private suspend fun isRefreshNeeded(): Boolean {
        val lastUpdate = database.streamDao.findLastUpdate("channels")

        val timeSinceLastEffectiveRefresh = System.currentTimeMillis() - lastRefreshTime

        // When offline, a new attempt is due once more than a minute has passed
        val isOfflineRetryDue = isOffline && timeSinceLastEffectiveRefresh > 60000L
        // Stored data stays valid for 6 hours plus a random 10 to 30 minutes
        return isOfflineRetryDue || (timeSinceLastEffectiveRefresh >= config.failureDurationValidity &&
                (lastUpdate == null || System.currentTimeMillis() - lastUpdate.lastUpdate > Random.nextLong(600000L, 1800000L) + 21600000L))
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(LiveChannelRepository::class.java)
    }
}
