/*
 * Holds licenses in a map keyed by media stream URI text, mirrored into the licence key set
 * database. putLicense updates the map at once and writes the row on the background executor;
 * loadLicenses refills the map from stored rows, deleting expired ones, and lookups skip licenses
 * past their validity time.
 */
package com.welvelia.android.exoplayer.v2.offline.licenseCache

import android.content.Context
import android.net.Uri
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import executor.SettingsBase
import app.licence.LicenceKeySetDao
import app.licence.LicenseCache
import app.licence.MediaLicense

/**
 * Keeps still valid licenses in memory by media stream URI and persists them in the licence key set database.
 */
class LicenseKeySetCache(private val context: Context, private val appExecutors: SettingsBase) {

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(LicenseKeySetCache::class.java)
    }

    private val cache = HashMap<String, LicenseCache>()

    /**
     * The DAO, and so the database, is opened only on first use by loadLicenses or a background
     * insert.
     */
    private val daoLazy = lazy { createDao() }

    private val dao: LicenceKeySetDao by daoLazy

    private fun createDao(): LicenceKeySetDao {
        return LicenseKeySetDatabase.getInstance(context).dao()
    }

    fun removeLicense(mediaStreamUri: Uri) {
        cache.remove(mediaStreamUri.toString())
    }

    fun getLicense(mediaStreamUri: Uri): LicenseCache? {
        // Validity equal to the current time already counts as expired; an expired entry returns
        // null but stays in the map.
        return cache[mediaStreamUri.toString()]?.takeIf { it.licenseValidityMillis > System.currentTimeMillis() }
    }

    fun putLicense(licenseCache: LicenseCache) {
        cache.put(licenseCache.mediaStreamUri.toString(), licenseCache)
        appExecutors.backgroundExecutor().execute {
            persistInBackground(licenseCache)
        }
    }

    fun loadLicenses() {
        cache.clear()
        dao.getAll().forEach {
            if (it.licenseValidityMillis <= System.currentTimeMillis()) {
                dao.delete(it)
            } else {
                cache.put(it.id, it.toLicenseCache())
            }
        }
    }

    private fun persistInBackground(licenseCache: LicenseCache) {
        insertLicense(licenseCache)
    }

    private fun insertLicense(licenseCache: LicenseCache) {
        dao.upsert(MediaLicense(licenseCache))
    }
}
