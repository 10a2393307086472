/*
 * Opens the services database lazily, encrypted with SQLCipher unless the settings ask for a plain
 * file. The single instance is handed out both directly and through LiveData. Access to the
 * instance goes through synchronized methods, and the LiveData variant opens the database on the
 * IO executor so observers are not blocked.
 */
package com.dalrera.android.services.core.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrera.android.services.core.database.SunDatabase;

import app.service2.ApplicationSettings;
import app.storage.DatabaseKeys;
import app.strings.StringTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.zetetic.database.sqlcipher.SupportOpenHelperFactory;

public class SunDatabaseProvider {

    private static final Logger logger = LoggerFactory.getLogger(SunDatabaseProvider.class);

    public final ApplicationSettings config;

    private SunDatabase database;

    private MutableLiveData<SunDatabase> databaseLiveData;

    public SunDatabaseProvider(final ApplicationSettings config) {
        this.config = config;
    }

    // Opens the database; if opening fails, deletes the file and tries once more
    private synchronized void openDatabase(boolean retry) {
        if (database == null) {
            final SupportOpenHelperFactory helperFactory;
            if (!config.plainDatabase) {
                // The native library must be loaded before the SQLCipher open-helper factory is
                // used.
                System.loadLibrary("sqlcipher");
                helperFactory = new SecureDatabaseFactory(config).createOpenHelperFactory(getPassphrase());
            } else {
                helperFactory = null;
            }
            database = SunDatabase.getInstance(config.context, helperFactory, false);
            try {
                // Forces the file open now, so a bad key or corrupt file fails here rather than on
                // a later query.
                database.getOpenHelper().getWritableDatabase();
            } catch (Throwable e) {
                DatabaseKeys.deleteDatabase(config.context, "sun-sr.db");
                database = null;
                // Example: getDatabase calls with retry true; the first failure deletes the file
                // and retries with false, and a second failure is rethrown to the caller.
                if (!retry) {
                    throw e;
                }
                openDatabase(false);
            }
        }
    }

    private void publishDatabase() {
        final SunDatabase database = getDatabase();
        databaseLiveData.postValue(database);
    }

    public synchronized SunDatabase getDatabase() {
        openDatabase(true);
        return database;
    }

    public LiveData<SunDatabase> getDatabaseLiveData() {
        // Created and filled only on the first call; later calls reuse the same LiveData.
        if (databaseLiveData == null) {
            this.databaseLiveData = new MutableLiveData<>();
            config.executors.io().execute(this::publishDatabase);
        }
        return databaseLiveData;
    }

    public char[] getPassphrase() {
        if (config.secureStorage) {
            return DatabaseKeys.getOrCreateKey(config.context, "services.core", "db_pw");
        } else {
            return StringTable.getChars(4);
        }
    }
}
