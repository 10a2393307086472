package com.dalrera.android.services.core.sfr.database

import androidx.room.Room
import app.cdn.CdnConfig
import app.database.DatabaseFactoryProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.service2.ApplicationSettings
import app.storage.DatabaseKeys

/**
 * Data service implementation used for getting a database instance.
 * The instance is kept on this service so that it is created only once.
 *
 * @property dalreraApplicationSettings the settings of the application
 */
class CdnDatabaseDataServiceImpl(private val dalreraApplicationSettings: ApplicationSettings) {

    /**
     * Constant fields
     */
    companion object {
        private const val DATABASE_NAME = "cdn-sr.db"
        private const val DATABASE_PASSWORD = "db_pw"

        /**
         * Logger for this class
         */
        private val LOGGER: Logger = LoggerFactory.getLogger(CdnDatabaseDataServiceImpl::class.java)
    }

    /**
     * Null until an open succeeds, and reset to null when opening fails. It is only written inside
     * the synchronized initDatabaseSync.
     */
    private var cdnDatabase: CdnDatabase? = null

    /**
     * The lock on this instance lets concurrent callers create at most one database. The recursive
     * retry re-enters the same lock, which is allowed.
     */
    @Synchronized
    private fun initDatabaseSync(allowResetUponFailure: Boolean) {
        if (cdnDatabase == null) {
            // A null factory makes Room use its default open helper, so the file is not encrypted.
            val factory = if (dalreraApplicationSettings.plainDatabase) {
                null
            } else {


                // The native library has to be loaded before the factory opens an encrypted
                // database.
                System.loadLibrary("sqlcipher")
                val passwordChars= resolvePassword()
                DatabaseFactoryProvider(dalreraApplicationSettings).createOpenHelperFactory(passwordChars)
            }
            cdnDatabase =
                    Room
                        .databaseBuilder(
                            dalreraApplicationSettings.context,
                            CdnDatabase::class.java,
                            DATABASE_NAME
                        )
                        .addMigrations(CdnDatabase.MIGRATION_4_TO_5)
                        .addMigrations(CdnDatabase.MIGRATION_5_TO_6)
                        .fallbackToDestructiveMigration()
                        .openHelperFactory(factory)
                        .build()

            // If the database is not used once, the database is not well opened.
            // The open is therefore triggered here and, if necessary, a version reset.
            try {
                // Room opens lazily, so a wrong key or a corrupt file would otherwise show up only
                // on first use. Forcing the open here lets the file be deleted and recreated.
                cdnDatabase!!.openHelper.writableDatabase
            } catch (t: Throwable) {
                DatabaseKeys.deleteDatabase(dalreraApplicationSettings.context, DATABASE_NAME)
                cdnDatabase = null
                // Passing false limits this to one retry. If the second open also fails,
                // cdnDatabase stays null and callers get null.
                if (allowResetUponFailure) {
                    // Let's try once again, this time the database having been deleted
                    initDatabaseSync(false)
                }
            }
        }
    }

    /**
     * Used for getting an instance of the database
     */
    internal suspend fun getCdnDatabase(): CdnDatabase? {
        return withContext(Dispatchers.IO) {
            initDatabaseSync(true)
            cdnDatabase
        }
    }

    /**
     * Used for getting a flow emitting the database
     */
    internal fun getCdnDatabaseFlow(): Flow<CdnDatabase?> {
        synchronized(this@CdnDatabaseDataServiceImpl) {
            return flow {
                initDatabaseSync(true)
                emit(cdnDatabase)
            }.flowOn(Dispatchers.IO)
        }
    }

    /**
     * Used for initializing the database (in an async way)
     */
    fun initDatabase() {
        // The result is not awaited. Later getters call initDatabaseSync again, which returns at
        // once when the instance already exists.
        CoroutineScope(Dispatchers.IO).launch {
            initDatabaseSync(true)
        }
    }




    /**
     * Resolves the database password, either from the key storage or from the CDN configuration
     */
     fun resolvePassword(): CharArray {
         // The !! throws if the key storage returns null.
         val passwordChars : CharArray= if (dalreraApplicationSettings.secureStorage) {
             DatabaseKeys.getOrCreateKey(
                 dalreraApplicationSettings.context,
                 "services.core.sfr",
                 DATABASE_PASSWORD
             )!!
         } else {
             CdnConfig.getPasswordChars(CdnConfig.CharKey.CDN_DATABASE_CLIENT_PASSWORD)
         }

         return passwordChars
    }



    /**
     * Returns an empty database password
     */
    fun getDatabasePassword(): CharArray {
        val passwordChars = CharArray(0)
        return passwordChars
    }


}
