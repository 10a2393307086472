/*
 * Lazily builds and opens the Room database "cdn-sr.db" and shares one instance. Encryption is on
 * unless the settings turn it off. Opening is forced right after the build. If that fails, the
 * file is deleted and the build is tried once more, so getCdnDatabase can return null.
 * initDatabase runs the same setup on the io executor ahead of time, and both paths share this
 * object's lock.
 */
package com.dalrera.android.services.core.sfr.database;

import androidx.room.Room;

import fa.CipherHelperFactory;

import h9.DalreraApplicationSettings;

import la.PasswordUtils;

import net.zetetic.database.sqlcipher.SupportOpenHelperFactory;

import o9.DatabaseUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CdnDatabaseRepositoryImpl {

    private static final Logger LOGGER = LoggerFactory.getLogger(CdnDatabaseRepositoryImpl.class);

    private static final String DATABASE_NAME = "cdn-sr.db";
    private static final String DATABASE_PASSWORD = "db_pw";
    private final boolean useGeneratePassword;
    public final DalreraApplicationSettings mDalreraApplicationSettings;
    private CdnDatabase mCdnDatabase;

    public CdnDatabaseRepositoryImpl(DalreraApplicationSettings dalreraApplicationSettings, boolean useGeneratePassword) {
        this.mDalreraApplicationSettings = dalreraApplicationSettings;
        this.useGeneratePassword = useGeneratePassword;
    }

    private synchronized void initDatabaseSync(boolean canRetryRepair) {
        if (mCdnDatabase == null) {
            SupportOpenHelperFactory openHelperFactory = null;
            // With encryption off the factory stays null, and Room then uses its default open
            // helper.
            if (!mDalreraApplicationSettings.noEncryption ) {
                CipherHelperFactory factory = new CipherHelperFactory(mDalreraApplicationSettings);
                openHelperFactory = factory.create(resolvePassword());
            }

            // Only the 4→5 and 5→6 steps are migrated. Any other version change drops and
            // recreates the tables.
            mCdnDatabase = Room
                    .databaseBuilder(mDalreraApplicationSettings.context,
                            CdnDatabase.class, DATABASE_NAME)
                    .addMigrations(CdnDatabase.MIGRATION_4_TO_5)
                    .addMigrations(CdnDatabase.MIGRATION_5_TO_6)
                    .fallbackToDestructiveMigration()
                    .openHelperFactory(openHelperFactory)
                    .build();

            try {
                // Forces the file open now, so an error surfaces here rather than at the first
                // query.
                mCdnDatabase.getOpenHelper().getWritableDatabase();
            } catch (Throwable throwable) {
                // Opening failed: delete the database file and retry once
                DatabaseUtils.deleteDatabase(mDalreraApplicationSettings.context, DATABASE_NAME);
                mCdnDatabase = null;
                // The retry passes false, so a second failure only leaves mCdnDatabase null. A
                // later getCdnDatabase call starts a fresh attempt.
                if (canRetryRepair) {
                    initDatabaseSync(false);
                }
            }
        }
    }

    public synchronized CdnDatabase getCdnDatabase() {
        // The lock is reentrant, so the synchronized initDatabaseSync runs under the monitor this
        // method already holds.
        initDatabaseSync(true);

        return mCdnDatabase;
    }

    public void initDatabase() {
        mDalreraApplicationSettings.threads.io().execute(() -> initDatabaseSync(true));
    }

    public char[] resolvePassword() {
        // Chooses between the DatabaseUtils value and the PasswordUtils default. The flag is fixed
        // in the constructor, so each instance always uses the same source.
        if (useGeneratePassword) {
            return DatabaseUtils.getPassword(mDalreraApplicationSettings.context, "services.core.sfr", DATABASE_PASSWORD);
        }

        return PasswordUtils.getDefaultPassword(0);
    }

    public char[] getDatabasePassword() {
        return new char[0];
    }
}
