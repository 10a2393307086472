package app.database

import app.activity.FeatureFlags
import app.error.PassphraseUtils
import logging.LoggerFactory
import app.service2.ApplicationSettings
import net.zetetic.database.sqlcipher.SQLiteConnection
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

class DatabaseFactoryProvider(
    private val settings: ApplicationSettings
) {

    /**
     * True only when the flag values loaded for this service and key contain FeatureFlags.ENABLED.
     * It is read again on every call and never cached.
     */
    private fun shouldMigrate() = FeatureFlags.load(
        settings.context,
        "services.core.sfr",
        "database.migration"
    ).contains(FeatureFlags.ENABLED)

    fun createOpenHelperFactory(dbPassword: CharArray): SupportOpenHelperFactory {
        val factory = if (shouldMigrate()) {
            SupportOpenHelperFactory(
                PassphraseUtils.toBytes(dbPassword),
                CipherMigrationHook(),
                false
            )
        } else {
            SupportOpenHelperFactory(
                PassphraseUtils.toBytes(dbPassword)
            )
        }
        return factory
    }

    internal class CipherMigrationHook : SQLiteDatabaseHook {
        /**
         * Runs after the key is applied, so cipher_migrate can upgrade a database written in an
         * older SQLCipher format on first open.
         */
        override fun postKey(sqLiteConnection: SQLiteConnection) {
            sqLiteConnection.execute("PRAGMA cipher_migrate;", null, null)
        }

        /**
         * Nothing runs before the key is applied.
         */
        override fun preKey(sqLiteConnection: SQLiteConnection) {}
    }

    companion object {
        private val logger = LoggerFactory.getLogger(DatabaseFactoryProvider::class.java)
    }
}
