/*
 * Keeps a local EPG database in step with a remote service and answers programme queries from it.
 * Queries first call refreshEpg, which checks two UpdateTracker records: one for the version check
 * and one for the database download. When an update is due, it fetches the version descriptor and
 * compares it with the one stored as JSON in local settings. It downloads and installs a new
 * database only when they differ, no database exists, or a full update is forced. A Mutex makes
 * fetch, download and install run one at a time, and the stored descriptor supplies the image URL
 * base used when mapping broadcasts.
 */
package app.live.session

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.tv.live.database.LiveDatabase
import com.google.gson.Gson
import app.epg2.EpgDbInstaller
import app.epg2.UpdateTracker
import app.epg.EpgRepository as RemoteEpgRepository
import epg.EpgDatabase
import app.live.AuthService
import app.live.LiveEpgDataService
import livedata.publishValue
import app.device.EventTracker
import app.report.callback.ReportCallback
import app.resources.R
import app.service2.ServiceLocator
import app.channel.LiveError
import epg2.EpgVersion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import java.io.InterruptedIOException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import org.slf4j.LoggerFactory

class EpgRepository(
    private val context: Context,
    config: LiveDataServiceConfig,
    private val callback: AuthService,
    autoUpdate: Boolean
) : LiveEpgDataService {

    private val database = LiveDatabase.getInstance(context)

    private val remoteService = RemoteEpgRepository(config, callback)
    /**
     * Returned by getChannelIdsLive and filled with the local database's channel ids, or with the
     * bundled resource list when the database yields none.
     */
    private val epgLive = MutableLiveData<List<String>>()

    // local service
    private val localSourceLazy: Lazy<EpgDatabase> = lazy {
        createLocalSource()
    }

    /**
     * Both trackers share one DAO, told apart by feature key; getDatabaseStateLive and
     * isUpdateNeeded read the "epg_database" record directly by the same key.
     */
    private val epgVersionStore = UpdateTracker(database.streamDao, "epg_version", config.failureDurationValidity)
    private val epgDatabaseStore = UpdateTracker(database.streamDao, "epg_database", config.failureDurationValidity)
    private val channelIds: Array<String> = context.resources.getStringArray(R.array.channel_ids)
    private val channelIdsLive = MutableLiveData<List<String>>()

    init {
        if (autoUpdate) {
            CoroutineScope(Dispatchers.IO).launch {
                refreshEpg()
            }
        }
    }

    /**
     * Serializes the update path in refreshEpg; the update condition is checked again inside the
     * lock, so a caller that waited behind a finished update does not repeat it.
     */
    private val mutex = Mutex()

    // The EPG database needs an update once a minute has passed since the last attempt
    // and it is either unknown, empty or still marked as in progress.
    private suspend fun isUpdateNeeded(): Boolean {
        // Every clause also needs more than 60000 ms since the last attempt. Example: 90 s after
        // an attempt, with a record present, a database file present and nothing in progress, all
        // three clauses are false; with the file missing, the second one makes the result true.
        val state = database.streamDao.findLastUpdate("epg_database")
        return (state == null && epgDatabaseStore.timeSinceUpdate() > 60000) ||
               (!localSource().databaseExists() && epgDatabaseStore.timeSinceUpdate() > 60000) ||
               (epgDatabaseStore.isInProgress() && epgDatabaseStore.timeSinceUpdate() > 60000)
    }

    private suspend fun shouldUpdate(ignoreTimeRestriction: Boolean) : Boolean {
        // A forced mode skips every check; otherwise the version tracker's own rule or
        // isUpdateNeeded decides.
        return ignoreTimeRestriction || epgVersionStore.shouldUpdate() || isUpdateNeeded()
    }

    private fun localSource() = localSourceLazy.value

    private fun createLocalSource() : EpgDatabase {
        return EpgDatabase(context, callback, remoteService.baseUrl)
    }

    private fun getDatabaseState(): EpgVersion? {
        // Reads the descriptor installEpg saved after its last successful install; null when
        // nothing is stored.
        val json = ServiceLocator.getService(context).getLocalStringWithDefault("dalrera_live_epg", "pks.epg", null)
        return if (json != null) {
            Gson().fromJson(json, EpgVersion::class.java)
        } else {
            null
        }
    }

    fun getChannelIdsLive(): LiveData<List<String>> {
        // Each call starts a refresh and then publishes ids again into the same LiveData object,
        // so existing observers receive every new list.
        CoroutineScope(Dispatchers.IO).launch {
            refreshEpg()
            val ids = localSource().getChannelIds()
            publishValue(epgLive, if (ids.isEmpty()) channelIds.toList() else ids)
        }
        return epgLive
    }

    suspend fun resetEpg() {
        // Runs to completion even if the caller is cancelled, clearing both tracker entries and
        // deleting the database file.
        withContext(NonCancellable) {
            ServiceLocator.getService(context).putLocalBoolean("dalrera_live_epg", null, true)
            epgVersionStore.clearEntry()
            epgDatabaseStore.clearEntry()
            localSource().deleteDatabase()
        }
    }

    suspend fun forceCheckNewVersion(): DataResult<Unit> {
        // Forces a version check; a download still follows only if the remote descriptor differs
        // from the stored one or no database exists.
        return refreshEpg(UpdateMode.FORCE_CHECK_NEW_VERSION)
    }

    private suspend fun refreshEpg(mode: UpdateMode): DataResult<Unit> {
        return withContext(Dispatchers.IO) {
            var result: DataResult<Unit>
            // Cheap check outside the lock; isForced on the database tracker also lets an update
            // through.
            if (!shouldUpdate(mode == UpdateMode.FORCE_UPDATE || mode == UpdateMode.FORCE_CHECK_NEW_VERSION) && !epgDatabaseStore.isForced()) {
                result = DataResult.Success(Unit)
            } else {
                try {
                    mutex.withLock {
                        if (shouldUpdate(mode == UpdateMode.FORCE_UPDATE || mode == UpdateMode.FORCE_CHECK_NEW_VERSION) || epgDatabaseStore.isForced()) {
                            // NonCancellable lets a started fetch, download and install finish and
                            // record their tracker state even if the caller is cancelled.
                            withContext(NonCancellable) {
                                result = when (val versionResult = fetchEpgVersion()) {
                                    is DataResult.Success -> {
                                        val tokenVersion = versionResult.result
                                        val localVersion = getDatabaseState()
                                        // Download is skipped only with equal dbVersion and url, a
                                        // mode other than FORCE_UPDATE and an existing database.
                                        // For example, FORCE_CHECK_NEW_VERSION with an unchanged
                                        // descriptor returns success at once, while FORCE_UPDATE
                                        // always downloads.
                                        if (tokenVersion.dbVersion == localVersion?.dbVersion && tokenVersion.url == localVersion?.url
                                            && mode != UpdateMode.FORCE_UPDATE && localSource().databaseExists()) {
                                            DataResult.Success(Unit)
                                        } else {
                                            downloadEpg(tokenVersion)
                                        }
                                    }
                                    is DataResult.Failure -> versionResult
                                }
                            }
                        } else {
                            result = DataResult.Success(Unit)
                        }
                    }
                } catch (ex: Exception) {
                    // Cancellation is not reported, but it still becomes the generic "exception"
                    // failure.
                    if (ex !is CancellationException) {
                        EventTracker.reportError(callback.getWsCallTracker(), context.getString(R.string.epg_update_error), throwable = ex)
                    }
                    result = DataResult.Failure(
                        DataError.AppError(
                            LiveError.MessageError("exception")
                        )
                    )
                }
            }
            result
        }
    }

    private suspend fun fetchEpgVersion(): DataResult<EpgVersion> {
        // Marks the version check in progress; each outcome then replaces the mark: saved on valid
        // data, cleared on invalid data, markUpdated on failure.
        epgVersionStore.markInProgress()
        val result = remoteService.fetchEpgVersionV1()
        val epgVersion = when (result) {
            is DataResult.Success -> {
                val versionWebService = result.result
                if (versionWebService.isValid()) {
                    epgVersionStore.saveUpdateEntry()
                    // The !! operators depend on isValid having confirmed that dbVersion and url
                    // are non-null.
                    DataResult.Success(EpgVersion(versionWebService.dbVersion!!, versionWebService.url!!, versionWebService.urlImage))
                } else {
                    epgVersionStore.clearEntry()
                    DataResult.Failure(
                        DataError.AppError(
                            LiveError.MessageError("invalid_data")
                        )
                    )
                }
            }
            is DataResult.Failure -> {
                // The flag tells the tracker whether the failure was an unknown host.
                epgVersionStore.markUpdated(result.error.exception is UnknownHostException)
                result
            }
        }
        return epgVersion
    }

    private suspend fun downloadEpg(epgVersion: EpgVersion): DataResult<Unit> {
        // Same marking pattern as the version check, here on the database tracker.
        epgDatabaseStore.markInProgress()
        return when (val result = remoteService.fetchEpgZip(epgVersion.url)) {
            is DataResult.Success -> installEpg(result.result, epgVersion)
            is DataResult.Failure -> {
                // Passes true for interrupted reads or timeouts (InterruptedIOException and its
                // subclasses) and for unknown hosts; any other failure passes false.
                epgDatabaseStore.markUpdated(
                    result.error.exception is InterruptedIOException || result.error.exception is UnknownHostException
                )
                result
            }
        }
    }

    private suspend fun installEpg(body: ResponseBody, epgVersion: EpgVersion): DataResult<Unit> {
        var roomDatabaseCreated = false
        // A null path skips the replacement, leaving roomDatabaseCreated false so the failure
        // branch runs.
        val filePath = EpgDbInstaller.installEpgDb(context, body, callback.getWsCallTracker())
        if (filePath != null) {
            EventTracker.reportEvent(
                callback.getWsCallTracker(),
                "data_" + remoteService.baseUrl + "_epg_version_v1",
                "file",
                kvStore = HashMap<String, String>().apply { put("url", epgVersion.url) }
            )
            roomDatabaseCreated = localSource().replaceDatabase(filePath)
            // Republishes channel ids; the refresh it launches runs on its own scope and waits for
            // the mutex held by the current update.
            getChannelIdsLive()
        }
        return if (roomDatabaseCreated) {
            // The descriptor is stored only after the replacement succeeded, so getDatabaseState
            // describes the installed file.
            ServiceLocator.getService(context).putLocalString("dalrera_live_epg", "pks.epg", Gson().toJson(epgVersion))
            epgDatabaseStore.saveUpdateEntry()
            DataResult.Success(Unit)
        } else {
            epgDatabaseStore.clearEntry()
            DataResult.Failure(
                DataError.WsError(
                    LiveError.MessageError("createRoomDataBaseFromFile() - failed")
                )
            )
        }
    }

    override fun getDatabaseStateLive(): LiveData<Long?> {
        // Emits the database tracker's lastUpdate, or null while no record exists.
        return database.streamDao.observeByFeature("epg_database").map {
            it?.lastUpdate
        }
    }

    override suspend fun getPrograms(channelId: String, fromUtcTime: Long, toUtcTime: Long) =
        withContext(Dispatchers.IO) {
            refreshEpg()
            val version = getDatabaseState()
            // The stored descriptor's urlImage is passed to each broadcast mapping; it is null
            // when no descriptor is stored.
            localSource().getBroadcastsBetween(channelId, fromUtcTime, toUtcTime).map { it.toLiveData(version?.urlImage) }
        }

    override suspend fun getChannelPrograms(channelId: String, time: Long, offset: Int, limit: Int) =
        withContext(Dispatchers.IO) {
            refreshEpg()
            val version = getDatabaseState()
            localSource().getBroadcastsAround(channelId, time, offset, limit).map { it.toLiveData(version?.urlImage) }
        }

    override suspend fun getCurrentProgram(channelId: String, reliable: Boolean) =
        withContext(Dispatchers.IO) {
            // Only reliable lookups wait for a refresh; otherwise the current local data answers
            // at once.
            if (reliable) {
                refreshEpg()
            }
            val version = getDatabaseState()
            val now = System.currentTimeMillis()
            localSource().getCurrentBroadcast(channelId, now)?.let { it.toLiveData(version?.urlImage) }
        }

    override suspend fun refreshEpg(ignoreTimeRestriction: Boolean): DataResult<Unit> {
        // true maps to FORCE_UPDATE, which bypasses the time checks and also the unchanged-version
        // shortcut.
        return refreshEpg(mode = if (ignoreTimeRestriction) UpdateMode.FORCE_UPDATE else UpdateMode.ONLY_IF_OUT_OF_DATE)
    }

    /**
     * ONLY_IF_OUT_OF_DATE follows the trackers; FORCE_CHECK_NEW_VERSION always checks the version
     * but downloads only on change; FORCE_UPDATE always checks and downloads.
     */
    private enum class UpdateMode {
        ONLY_IF_OUT_OF_DATE,
        FORCE_CHECK_NEW_VERSION,
        FORCE_UPDATE
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(EpgRepository::class.java)
    }
}
