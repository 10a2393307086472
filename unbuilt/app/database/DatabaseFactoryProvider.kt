package app.database

import app.activity.SettingsReader
import app.error.PassphraseEncoder
import logging.LoggerFactory
import app.service2.ApplicationSettings
import net.zetetic.database.sqlcipher.SQLiteConnection
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

/**
 * Builds the SQLCipher open-helper factory, adding a migration hook only when the settings ask for
 * it.
 */
class DatabaseFactoryProvider(
    private val settings: ApplicationSettings
) {

    private fun shouldMigrate() = SettingsReader.getValues(
        settings.values,
        "services.core.sfr",
        "database.migration"
    ).contains(SettingsReader.MIGRATION_FLAG)

    /**
     * The passphrase is encoded before it reaches SQLCipher, so the same characters must give the
     * same key on every open.
     */
    fun createOpenHelperFactory(dbPassword: CharArray): SupportOpenHelperFactory {
        val factory = if (shouldMigrate()) {
            SupportOpenHelperFactory(
                PassphraseEncoder.encode(dbPassword),
                CipherMigrationHook(),
                false
            )
        } else {
            SupportOpenHelperFactory(
                PassphraseEncoder.encode(dbPassword)
            )
        }
        return factory
    }

    internal class CipherMigrationHook : SQLiteDatabaseHook {
        override fun postKey(sqLiteConnection: SQLiteConnection) {}

        /**
         * Runs before the key is applied, so cipher_migrate can upgrade a database written in an
         * older SQLCipher format on first open.
         */
        override fun preKey(sqLiteConnection: SQLiteConnection) {
            sqLiteConnection.execute("PRAGMA cipher_migrate;", null, null)
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger<DatabaseFactoryProvider>()
    }
}
