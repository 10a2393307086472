/*
 * Builds the SQLCipher open-helper factory for an encrypted database from a char-array passphrase.
 * A feature flag, read on each call, decides whether the factory also gets MigrationHook, which
 * runs a format migration on each connection right after its key is applied.
 */
package com.dalrera.android.services.core.repository

import app.activity.FeatureFlags
import app.error.PassphraseUtils
import app.service2.ApplicationSettings
import logging.LoggerFactory
import net.zetetic.database.sqlcipher.SQLiteConnection
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

class SecureDatabaseFactory(
    private val dalreraApplicationSettings: ApplicationSettings
) {
    private fun isMigrationEnabled(): Boolean {
        // Reloaded on every call, so a flag change applies the next time a factory is built.
        val flags = FeatureFlags.load(dalreraApplicationSettings.context, "services.core", "database.migration")
        return flags.contains(FeatureFlags.ENABLED)
    }

    fun createOpenHelperFactory(dbPassword: CharArray): SupportOpenHelperFactory {
        return if (isMigrationEnabled()) {
            SupportOpenHelperFactory(PassphraseUtils.toBytes(dbPassword), MigrationHook(), false)
        } else {
            SupportOpenHelperFactory(PassphraseUtils.toBytes(dbPassword))
        }
    }

    /**
     * Runs "PRAGMA cipher_migrate" once the key has been applied.
     */
    class MigrationHook : SQLiteDatabaseHook {
        override fun preKey(sqLiteConnection: SQLiteConnection) {

        }

        override fun postKey(sqLiteConnection: SQLiteConnection) {
            // Runs after the key is set, since SQLCipher needs the key to read the existing file
            // before migrating it.
            sqLiteConnection.execute("PRAGMA cipher_migrate;", null, null)
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(SecureDatabaseFactory::class.java)
    }
}
