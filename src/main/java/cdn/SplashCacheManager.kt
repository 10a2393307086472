package cdn

import androidx.room.withTransaction
import app.service2.ApplicationSettings
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.core.sfr.database.CdnDatabaseDataServiceImpl
import com.dalrera.android.services.core.sfr.database.MoreInfoDataEntity
import com.dalrera.android.services.core.sfr.ws.model.MoreInfoDataWsModel
import com.dalrera.android.services.core.sfr.ws.model.SplashPictureWsModel
import com.dalrera.android.services.core.sfr.ws.model.SplashSettingsWsModel
import core.sfr.CoreSfrCallback
import core.sfr.SplashStrings
import logging.LoggerFactory
import language.LanguageUtils
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import splash.SplashRepository

/**
 * Splash Cache Manager.
 * Handles synchronization between CDN remote data and local Room database.
 */
class SplashCacheManager(
    private val dalreraApplicationSettings: ApplicationSettings,
    private val cdnDatabaseDataServiceImpl: CdnDatabaseDataServiceImpl,
    private val coreSfrCallback: CoreSfrCallback
) {

    private val mutex = Mutex()
    private val updating = AtomicBoolean(false)

    /** Serialises more-info sync runs. */
    private val writeMutex = Mutex()

    /** Created on first use. */
    private val repositoryLazy = lazy { createRepository() }

    private val splashMutex = Mutex()

    private val repository: SplashRepository
        get() = repositoryLazy.value

    private fun createRepository() = SplashRepository(dalreraApplicationSettings.context, coreSfrCallback)

    /**
     * Package name for CDN queries, with a trailing ".dev" removed.
     */
    private val basePackageName: String
        get() {
            val pkg = dalreraApplicationSettings.context.packageName
            // dropLast(4) removes exactly ".dev". For example, "a.b.dev" becomes "a.b", while
            // "a.b.devx" is left unchanged.
            return if (pkg?.endsWith(".dev") == true) pkg.dropLast(4) else pkg
        }

    // region Applications sync

    /**
     * Sync applications list from CDN.
     */
    suspend fun syncApplications() {
        val result = repository.fetchList(basePackageName)
        // On any non-success result the stored applications are left untouched.
        if (result !is DataResult.Success) return
        cdnDatabaseDataServiceImpl.getCdnDatabase()?.run {
            // Delete and insert share one transaction, so readers never see the table empty
            // mid-replace, and a failed insert keeps the old list.
            withTransaction {
                applicationDao().deleteAll()
                applicationDao().insert(result.result)
            }
        }
    }

    /**
     * Refreshes the applications list in the background (the application came to the foreground).
     */
    fun fetch() {
        CoroutineScope(Dispatchers.IO).launch { runCatching { syncApplications() } }
    }

    // endregion

    // region More-info sync

    /**
     * Sync more-info data from CDN; runs once until [finishUpdating] is called.
     * When [onlyIfEmpty] is set, data is only fetched if no more-info rows are stored.
     * Runs are serialised by [writeMutex].
     */
    suspend fun syncMoreInfo(onlyIfEmpty: Boolean) = writeMutex.withLock {
        if (!updating.get()) {
            try {
                val shouldUpdate = if (onlyIfEmpty) {
                    // Read-only check, no transaction.
                    cdnDatabaseDataServiceImpl.getCdnDatabase()?.moreInfoDao()?.count()?.let { it <= 0 } ?: true
                } else {
                    true
                }

                if (shouldUpdate) {
                    when (val result = repository.fetchMoreInfoSettings(basePackageName)) {
                        is DataResult.Success -> {
                            try {
                                val moreInfoList = mutableListOf<MoreInfoDataEntity>()
                                // Entries are tagged by source list, "mobile" or "tv", and written
                                // together, so one sync replaces both.
                                moreInfoList.addAll(toMoreInfoEntities("mobile", result.result.mobile))
                                moreInfoList.addAll(toMoreInfoEntities("tv", result.result.tv))

                                cdnDatabaseDataServiceImpl.getCdnDatabase()?.run {
                                    withTransaction {
                                        moreInfoDao().deleteAll()
                                        moreInfoDao().insert(moreInfoList)
                                    }
                                }
                            } catch (e: Exception) {
                                coreSfrCallback.reportCallback().onEvent(
                                    Event.Builder()
                                        .type(dalreraApplicationSettings.context.getString(SplashStrings.moreInfoEventType))
                                        .key(dalreraApplicationSettings.context.getString(SplashStrings.errorEventKey))
                                        .addToKvStore(e)
                                        .build()
                                )
                            }
                        }
                        else -> { /* ignore failure */ }
                    }
                }
            } catch (e: Exception) { /* ignore outer failure */ }

            // Set whether the fetch succeeded, failed or was skipped, so every later syncMoreInfo
            // call does nothing until finishUpdating resets the flag.
            updating.set(true)
        }
    }

    private fun toMoreInfoEntities(type: String, files: List<MoreInfoDataWsModel>): List<MoreInfoDataEntity> {
        // Models whose files list is null are dropped. Each remaining file becomes one entity, and
        // the per-model lists are flattened into one.
        return files.mapNotNull { wsModel ->
            wsModel.files?.map { file ->
                MoreInfoDataEntity(type, wsModel.type, file.version).apply {
                    this.language = file.language
                    this.languageDefault = file.languageDefault
                    this.file = file.file
                }
            }
        }.flatten()
    }

    // endregion

    // region Splash settings sync

    /**
     * Fetch splash settings from CDN and store them if the version is newer.
     * Returns the current splash settings from Room (or null if unavailable).
     */
    suspend fun syncSplashSettings(): SplashSettingsWsModel? {
        when (val result = repository.fetchSplashSettings(basePackageName)) {
            is DataResult.Success -> {
                try {
                    // The version check, the deletes and the insert run in one transaction, so two
                    // concurrent syncs cannot both pass the comparison against the same stored
                    // row.
                    cdnDatabaseDataServiceImpl.getCdnDatabase()?.withTransaction {
                        val wsModel = result.result
                        val shouldUpdate = shouldUpdateSplash(wsModel)
                        // The result has three states. Null, meaning no database or no newer
                        // version, reports nothing.
                        if (shouldUpdate == true) {
                            coreSfrCallback.reportCallback().onEvent(
                                Event.Builder()
                                    .type(dalreraApplicationSettings.context.getString(SplashStrings.splashEventType))
                                    .key(
                                        String.format(
                                            Locale.US,
                                            dalreraApplicationSettings.context.getString(SplashStrings.splashUpdatedKeyFormat),
                                            wsModel.splashVersion
                                        )
                                    )
                                    .build()
                            )
                        } else if (shouldUpdate == false) {
                            coreSfrCallback.reportCallback().onEvent(
                                Event.Builder()
                                    .type(dalreraApplicationSettings.context.getString(SplashStrings.splashEventType))
                                    .key(dalreraApplicationSettings.context.getString(SplashStrings.splashNotUpdatedEventKey))
                                    .value(
                                        String.format(
                                            Locale.US,
                                            dalreraApplicationSettings.context.getString(SplashStrings.splashVersionValueFormat),
                                            wsModel.splashVersion
                                        )
                                    )
                                    .build()
                            )
                        }
                    }
                } catch (e: Exception) {
                    coreSfrCallback.reportCallback().onEvent(
                        Event.Builder()
                            .type(dalreraApplicationSettings.context.getString(SplashStrings.splashEventType))
                            .key(dalreraApplicationSettings.context.getString(SplashStrings.errorEventKey))
                            .addToKvStore(e)
                            .build()
                    )
                }
            }
            else -> { /* ignore failure */ }
        }

        // Return the stored settings, whether or not they were updated.
        return cdnDatabaseDataServiceImpl.getCdnDatabase()?.splashDao()?.getSettings() as SplashSettingsWsModel?
    }

    /**
     * Replace the stored splash settings when [settings] has a newer version.
     * Returns null when no update is needed (or no database is available),
     * otherwise whether the new settings are valid (only valid settings are stored).
     */
    private suspend fun shouldUpdateSplash(settings: SplashSettingsWsModel): Boolean? {
        val database = cdnDatabaseDataServiceImpl.getCdnDatabase() ?: return null
        val dao = database.splashDao() ?: return null

        val current = dao.getSettings() as SplashSettingsWsModel?
        // Only a strictly newer version replaces the stored one. With 3 stored, an incoming 3
        // returns null and no event is sent, while 4 replaces it.
        if (current != null && settings.splashVersion <= current.splashVersion) {
            return null
        }

        // Both deletes run before the validity check, so a newer but invalid version still clears
        // what was stored and syncSplashSettings then returns what is left.
        dao.deleteSettings()
        dao.deletePicturesBefore(settings.splashVersion)
        if (settings.isValid()) {
            dao.insertSettings(settings)
        }

        return settings.isValid()
    }

    /**
     * Sync a single splash picture from CDN.
     * Only fetches if the picture is not already cached and its language
     * matches the current settings.
     */
    suspend fun updateSplashPicture(settings: SplashSettingsWsModel, picture: SplashPictureWsModel) {
        val database = cdnDatabaseDataServiceImpl.getCdnDatabase()
        val dao = database?.splashDao()
        // A missing database or DAO counts as already cached, so no picture is fetched that could
        // not be stored.
        val pictureAlreadyCached = dao?.let {
            it.countPicture(picture.index, picture.version, picture.language, picture.orientation) != 0
        } ?: true

        // Do not fetch pictures that are already cached, or when no database is available
        if (pictureAlreadyCached) return

        // Do not fetch pictures that don't match current settings
        if (!matchesSplash(settings, picture)) return

        when (val result = repository.fetchPicture(basePackageName, settings, picture)) {
            is DataResult.Success -> {
                // This mutates the caller's picture object before it is stored.
                picture.image = result.result
                cdnDatabaseDataServiceImpl.getCdnDatabase()?.splashDao()?.insertPicture(picture)
            }
            else -> { /* ignore failure */ }
        }
    }

    // endregion

    fun finishUpdating() {
        // This lets the next syncMoreInfo call fetch again.
        updating.set(false)
    }

    /**
     * Matches a picture to the settings by normalised language.
     */
    companion object SplashMatcher {
        private val LOG = LoggerFactory.getLogger(SplashCacheManager::class.java)

        private fun matchesSplash(settings: SplashSettingsWsModel, picture: SplashPictureWsModel): Boolean {
            // The settings language is normalised but the picture language is compared as it
            // stands. A null normalisation never matches.
            return LanguageUtils.normalize(settings.language)?.let { settingsNormalized ->
                settingsNormalized == picture.language
            } ?: false
        }
    }
}
