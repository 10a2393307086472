/*
 * Implements the Room database for authentication storage. It defines seven tables: active
 * account, update history, per-login key/value data, account lines, tokens, profiles and
 * per-feature last-update times. Room calls createOpenHelper, whose delegate builds these tables
 * at schema version 13, checks column by column on open that the schema on disk matches, or drops
 * everything for a destructive migration. On open it stores the database and starts invalidation
 * tracking before user callbacks run. Each DAO getter lazily builds one implementation bound to
 * this database under a lock on the instance, so all getters share one monitor and each DAO is
 * created at most once.
 */
package com.dalrera.android.tv.authent.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.account.AccountDataDao;
import app.account.AccountDataSource;
import app.account.AccountLineDao;
import app.account.AccountLineSource;
import app.account.AccountSyncApi;
import app.account.ActiveAccountDaoImpl;
import app.account.ClearableDao;
import app.account.ClearableDaoImpl;
import app.account.LastUpdateDao;
import app.account.LastUpdateDaoImpl;
import app.account.ProfileDao;
import app.account.ProfileDaoImpl;
import app.account.TokenDao;
import app.account.TokenDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AuthenticationDatabase_Impl extends AuthenticationDatabase {
    /**
     * Each DAO field is volatile so that the unlocked first read in its getter sees a fully
     * constructed instance once another thread has published it; null means that DAO has not been
     * requested yet.
     */
    private volatile AccountDataSource accountDataDao;
    private volatile AccountLineSource accountLineDao;
    private volatile AccountSyncApi activeAccountDao;
    private volatile ProfileDao profileDao;
    private volatile LastUpdateDao lastUpdateDao;
    private volatile TokenDao tokenDao;
    private volatile ClearableDao updateHistoryDao;

    /**
     * Double-checked lazy creation: the fast path returns the published instance without locking;
     * otherwise it locks on this, creates an AccountDataDao only if the field is still null, and
     * returns it.
     */
    @Override
    public AccountDataSource getAccountDao() {
        AccountDataSource accountDataSource;
        if (this.accountDataDao != null) {
            return this.accountDataDao;
        }
        // Locking on this shares one monitor with every other DAO getter, so threads racing for
        // different DAOs may wait briefly on each other, but no DAO is ever built twice.
        synchronized (this) {
            if (this.accountDataDao == null) {
                this.accountDataDao = new AccountDataDao(this);
            }
            // Copying into a local under the lock means the value returned is the one seen inside
            // the block, without a second volatile read after unlocking.
            accountDataSource = this.accountDataDao;
        }
        return accountDataSource;
    }

    /**
     * Same double-checked pattern; the AccountLineSource handed out is an AccountLineDao.
     */
    @Override
    public AccountLineSource getTokenDao() {
        AccountLineSource accountLineSource;
        if (this.accountLineDao != null) {
            return this.accountLineDao;
        }
        synchronized (this) {
            if (this.accountLineDao == null) {
                this.accountLineDao = new AccountLineDao(this);
            }
            accountLineSource = this.accountLineDao;
        }
        return accountLineSource;
    }

    /**
     * Same pattern; the AccountSyncApi handed out is an ActiveAccountDaoImpl.
     */
    @Override
    public AccountSyncApi getNextTvUserDao() {
        AccountSyncApi accountSyncApi;
        if (this.activeAccountDao != null) {
            return this.activeAccountDao;
        }
        synchronized (this) {
            if (this.activeAccountDao == null) {
                this.activeAccountDao = new ActiveAccountDaoImpl(this);
            }
            accountSyncApi = this.activeAccountDao;
        }
        return accountSyncApi;
    }

    /**
     * Same pattern; returns a ProfileDaoImpl typed as ProfileDao.
     */
    @Override
    public ProfileDao getBackEndTokenDao() {
        ProfileDao currentProfileDao;
        if (this.profileDao != null) {
            return this.profileDao;
        }
        synchronized (this) {
            if (this.profileDao == null) {
                this.profileDao = new ProfileDaoImpl(this);
            }
            currentProfileDao = this.profileDao;
        }
        return currentProfileDao;
    }

    /**
     * Same pattern; returns a LastUpdateDaoImpl.
     */
    @Override
    public LastUpdateDao getNextTvTokenDao() {
        LastUpdateDao currentLastUpdateDao;
        if (this.lastUpdateDao != null) {
            return this.lastUpdateDao;
        }
        synchronized (this) {
            if (this.lastUpdateDao == null) {
                this.lastUpdateDao = new LastUpdateDaoImpl(this);
            }
            currentLastUpdateDao = this.lastUpdateDao;
        }
        return currentLastUpdateDao;
    }

    /**
     * Same pattern; returns a TokenDaoImpl.
     */
    @Override
    public TokenDao getNetworkAccountHistoryDao() {
        TokenDao currentTokenDao;
        if (this.tokenDao != null) {
            return this.tokenDao;
        }
        synchronized (this) {
            if (this.tokenDao == null) {
                this.tokenDao = new TokenDaoImpl(this);
            }
            currentTokenDao = this.tokenDao;
        }
        return currentTokenDao;
    }

    /**
     * Same pattern; the ClearableDaoImpl is kept in updateHistoryDao and returned.
     */
    @Override
    public ClearableDao getAccountLineDao() {
        ClearableDao clearableDao;
        if (this.updateHistoryDao != null) {
            return this.updateHistoryDao;
        }
        synchronized (this) {
            if (this.updateHistoryDao == null) {
                this.updateHistoryDao = new ClearableDaoImpl(this);
            }
            clearableDao = this.updateHistoryDao;
        }
        return clearableDao;
    }

    /**
     * Builds the SQLite open helper from the configuration's factory, context and file name, with
     * a RoomOpenHelper callback that runs the delegate below. Version 13 in the delegate is
     * compared with the stored database version to choose between creating, migrating and simply
     * opening.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The first hash passed after the delegate must equal the identity hash inserted into
        // room_master_table in createAllTables; RoomOpenHelper checks the stored value against it
        // on open and also accepts the second string as a legacy match.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(new RoomOpenHelper(config, new RoomOpenHelper.Delegate(13) {
            // Runs on a fresh database; every CREATE uses IF NOT EXISTS, so a rerun leaves
            // existing tables and their rows untouched.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `active_account` (`login` TEXT NOT NULL, `account_type` TEXT NOT NULL, PRIMARY KEY(`login`))");
                // update_history and account_line take their ids from AUTOINCREMENT; because the
                // id column has no NOT NULL clause, the validation below expects it to be
                // nullable.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `update_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `login` TEXT NOT NULL, `feature` TEXT NOT NULL, `version` TEXT, `status` TEXT NOT NULL, `update_ms` INTEGER NOT NULL)");
                // account_data and last_update use two-column primary keys, so the same (login,
                // key) or (login, feature) pair cannot be stored twice.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `account_data` (`login` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, `origin` TEXT NOT NULL, PRIMARY KEY(`login`, `key`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `account_line` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `login` TEXT NOT NULL, `type` TEXT, `status` TEXT, `operator` TEXT, `infrastructure` TEXT, `offer_type` TEXT, `login_radius` TEXT, `msisdn` TEXT, `ott_id` TEXT, `omt_id` TEXT, `nexttv_id` TEXT, `max_allowed_tv_apps` INTEGER)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `token` (`login` TEXT NOT NULL, `token` TEXT NOT NULL, `last_update` INTEGER NOT NULL, PRIMARY KEY(`login`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `profile` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `image` TEXT, `adult` INTEGER NOT NULL, `active` INTEGER NOT NULL, `login` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `last_update` (`login` TEXT NOT NULL, `feature` TEXT NOT NULL, `last_update` INTEGER NOT NULL, PRIMARY KEY(`login`, `feature`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the schema identity hash that later opens read back; if it differs from
                // the hash given to RoomOpenHelper, Room refuses to open the database.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '14fdaff624fd6ad56d7d32f56efa1966')");
            }

            // Used for a destructive migration: it drops all seven tables and then tells each
            // registered callback. Drop order does not matter because no table declares foreign
            // keys. mCallbacks may be null when none were registered, hence the null check.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `active_account`");
                _db.execSQL("DROP TABLE IF EXISTS `update_history`");
                _db.execSQL("DROP TABLE IF EXISTS `account_data`");
                _db.execSQL("DROP TABLE IF EXISTS `account_line`");
                _db.execSQL("DROP TABLE IF EXISTS `token`");
                _db.execSQL("DROP TABLE IF EXISTS `profile`");
                _db.execSQL("DROP TABLE IF EXISTS `last_update`");
                if (AuthenticationDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback _cb : AuthenticationDatabase_Impl.this.mCallbacks) {
                        _cb.onDestructiveMigration(_db);
                    }
                }
            }

            // Only forwards creation to registered callbacks; the tables themselves are made in
            // createAllTables.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (AuthenticationDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback _cb : AuthenticationDatabase_Impl.this.mCallbacks) {
                        _cb.onCreate(_db);
                    }
                }
            }

            // mDatabase is assigned first, so the invalidation tracker initialised next and any
            // callback both work against this open database.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                AuthenticationDatabase_Impl.this.mDatabase = _db;
                AuthenticationDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AuthenticationDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback _cb : AuthenticationDatabase_Impl.this.mCallbacks) {
                        _cb.onOpen(_db);
                    }
                }
            }

            // Removes any full-text-search sync triggers before migrations run; onPostMigrate has
            // nothing to restore afterwards.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Checks the seven tables in creation order. For each one it compares the expected
            // TableInfo with what TableInfo.read finds on disk. At the first mismatch it returns a
            // failure naming the table, its entity class and both descriptions; success is
            // returned only if all seven match. Each Column gives the name, type affinity,
            // not-null flag, primary-key position (0 when outside the key, otherwise its 1-based
            // place in the key) and default value.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsActiveAccount = new HashMap<>(2);
                // Key position 1 mirrors PRIMARY KEY(`login`); any NOT NULL or key change in the
                // CREATE statement has to be mirrored here, or validation fails.
                _columnsActiveAccount.put("login", new TableInfo.Column("login", "TEXT", true, 1, null, 1));
                _columnsActiveAccount.put("account_type", new TableInfo.Column("account_type", "TEXT", true, 0, null, 1));
                // No foreign keys or indices are expected for this table, matching its CREATE
                // statement.
                HashSet _foreignKeysActiveAccount = new HashSet<>(0);
                HashSet _indicesActiveAccount = new HashSet<>(0);
                TableInfo _infoActiveAccount = new TableInfo("active_account", _columnsActiveAccount, _foreignKeysActiveAccount, _indicesActiveAccount);
                TableInfo _existingActiveAccount = TableInfo.read(_db, "active_account");
                if (!_infoActiveAccount.equals(_existingActiveAccount)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "active_account(com.dalrera.android.tv.authent.database.entity.ActiveAccountEntity).\n Expected:\n"
                            + _infoActiveAccount + "\n Found:\n" + _existingActiveAccount);
                }
                HashMap<String, TableInfo.Column> _columnsUpdateHistory = new HashMap<>(6);
                // id is expected to be nullable because its CREATE clause has no NOT NULL, yet it
                // is still the sole key column.
                _columnsUpdateHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsUpdateHistory.put("login", new TableInfo.Column("login", "TEXT", true, 0, null, 1));
                _columnsUpdateHistory.put("feature", new TableInfo.Column("feature", "TEXT", true, 0, null, 1));
                _columnsUpdateHistory.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, 1));
                _columnsUpdateHistory.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                _columnsUpdateHistory.put("update_ms", new TableInfo.Column("update_ms", "INTEGER", true, 0, null, 1));
                HashSet _foreignKeysUpdateHistory = new HashSet<>(0);
                HashSet _indicesUpdateHistory = new HashSet<>(0);
                TableInfo _infoUpdateHistory = new TableInfo("update_history", _columnsUpdateHistory, _foreignKeysUpdateHistory, _indicesUpdateHistory);
                TableInfo _existingUpdateHistory = TableInfo.read(_db, "update_history");
                if (!_infoUpdateHistory.equals(_existingUpdateHistory)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "update_history(com.dalrera.android.tv.authent.database.entity.UpdateHistoryEntity).\n Expected:\n"
                            + _infoUpdateHistory + "\n Found:\n" + _existingUpdateHistory);
                }
                HashMap<String, TableInfo.Column> _columnsAccountData = new HashMap<>(4);
                // Positions 1 for login and 2 for key mirror the column order in PRIMARY
                // KEY(`login`, `key`).
                _columnsAccountData.put("login", new TableInfo.Column("login", "TEXT", true, 1, null, 1));
                _columnsAccountData.put("key", new TableInfo.Column("key", "TEXT", true, 2, null, 1));
                _columnsAccountData.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
                _columnsAccountData.put("origin", new TableInfo.Column("origin", "TEXT", true, 0, null, 1));
                HashSet _foreignKeysAccountData = new HashSet<>(0);
                HashSet _indicesAccountData = new HashSet<>(0);
                TableInfo _infoAccountData = new TableInfo("account_data", _columnsAccountData, _foreignKeysAccountData, _indicesAccountData);
                TableInfo _existingAccountData = TableInfo.read(_db, "account_data");
                if (!_infoAccountData.equals(_existingAccountData)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "account_data(com.dalrera.android.tv.authent.database.entity.AccountDataEntity).\n Expected:\n"
                            + _infoAccountData + "\n Found:\n" + _existingAccountData);
                }
                // In account_line, id is the key and login is the only column expected to be NOT
                // NULL; the other eleven are nullable, as in the CREATE statement.
                HashMap<String, TableInfo.Column> _columnsAccountLine = new HashMap<>(13);
                _columnsAccountLine.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsAccountLine.put("login", new TableInfo.Column("login", "TEXT", true, 0, null, 1));
                _columnsAccountLine.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsAccountLine.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
                _columnsAccountLine.put("operator", new TableInfo.Column("operator", "TEXT", false, 0, null, 1));
                _columnsAccountLine.put("infrastructure", new TableInfo.Column("infrastructure", "TEXT", false, 0, null, 1));
                _columnsAccountLine.put("offer_type", new TableInfo.Column("offer_type", "TEXT", false, 0, null, 1));
                _columnsAccountLine.put("login_radius", new TableInfo.Column("login_radius", "TEXT", false, 0, null, 1));
                _columnsAccountLine.put("msisdn", new TableInfo.Column("msisdn", "TEXT", false, 0, null, 1));
                _columnsAccountLine.put("ott_id", new TableInfo.Column("ott_id", "TEXT", false, 0, null, 1));
                _columnsAccountLine.put("omt_id", new TableInfo.Column("omt_id", "TEXT", false, 0, null, 1));
                _columnsAccountLine.put("nexttv_id", new TableInfo.Column("nexttv_id", "TEXT", false, 0, null, 1));
                _columnsAccountLine.put("max_allowed_tv_apps", new TableInfo.Column("max_allowed_tv_apps", "INTEGER", false, 0, null, 1));
                HashSet _foreignKeysAccountLine = new HashSet<>(0);
                HashSet _indicesAccountLine = new HashSet<>(0);
                TableInfo _infoAccountLine = new TableInfo("account_line", _columnsAccountLine, _foreignKeysAccountLine, _indicesAccountLine);
                TableInfo _existingAccountLine = TableInfo.read(_db, "account_line");
                if (!_infoAccountLine.equals(_existingAccountLine)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "account_line(com.dalrera.android.tv.authent.database.entity.AccountLineEntity).\n Expected:\n"
                            + _infoAccountLine + "\n Found:\n" + _existingAccountLine);
                }
                HashMap<String, TableInfo.Column> _columnsToken = new HashMap<>(3);
                _columnsToken.put("login", new TableInfo.Column("login", "TEXT", true, 1, null, 1));
                _columnsToken.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, 1));
                _columnsToken.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, 1));
                HashSet _foreignKeysToken = new HashSet<>(0);
                HashSet _indicesToken = new HashSet<>(0);
                TableInfo _infoToken = new TableInfo("token", _columnsToken, _foreignKeysToken, _indicesToken);
                TableInfo _existingToken = TableInfo.read(_db, "token");
                if (!_infoToken.equals(_existingToken)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "token(com.dalrera.android.tv.authent.database.entity.TokenEntity).\n Expected:\n" + _infoToken
                            + "\n Found:\n" + _existingToken);
                }
                HashMap<String, TableInfo.Column> _columnsProfile = new HashMap<>(6);
                _columnsProfile.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsProfile.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsProfile.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
                _columnsProfile.put("adult", new TableInfo.Column("adult", "INTEGER", true, 0, null, 1));
                _columnsProfile.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, 1));
                _columnsProfile.put("login", new TableInfo.Column("login", "TEXT", true, 0, null, 1));
                HashSet _foreignKeysProfile = new HashSet<>(0);
                HashSet _indicesProfile = new HashSet<>(0);
                TableInfo _infoProfile = new TableInfo("profile", _columnsProfile, _foreignKeysProfile, _indicesProfile);
                TableInfo _existingProfile = TableInfo.read(_db, "profile");
                if (!_infoProfile.equals(_existingProfile)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "profile(com.dalrera.android.tv.authent.database.entity.Gen8ProfileEntity).\n Expected:\n"
                            + _infoProfile + "\n Found:\n" + _existingProfile);
                }
                HashMap<String, TableInfo.Column> _columnsLastUpdate = new HashMap<>(3);
                // Positions 1 and 2 mirror the order in PRIMARY KEY(`login`, `feature`).
                _columnsLastUpdate.put("login", new TableInfo.Column("login", "TEXT", true, 1, null, 1));
                _columnsLastUpdate.put("feature", new TableInfo.Column("feature", "TEXT", true, 2, null, 1));
                _columnsLastUpdate.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, 1));
                HashSet _foreignKeysLastUpdate = new HashSet<>(0);
                HashSet _indicesLastUpdate = new HashSet<>(0);
                TableInfo _infoLastUpdate = new TableInfo("last_update", _columnsLastUpdate, _foreignKeysLastUpdate, _indicesLastUpdate);
                TableInfo _existingLastUpdate = TableInfo.read(_db, "last_update");
                if (!_infoLastUpdate.equals(_existingLastUpdate)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "last_update(com.dalrera.android.tv.authent.database.entity.LastUpdateEntity).\n Expected:\n"
                            + _infoLastUpdate + "\n Found:\n" + _existingLastUpdate);
                }
                // Reached only when every one of the seven tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "14fdaff624fd6ad56d7d32f56efa1966", "feec043a08e3e6ddf4b0ab9e3d47bcce")).build());
    }

    /**
     * Registers the seven tables for change tracking; the two empty maps mean no shadow tables and
     * no views are tracked.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "active_account", "update_history", "account_data", "account_line", "token", "profile", "last_update");
    }

    /**
     * Empties every table but keeps the schema; it must run off the main thread, which
     * assertNotMainThread enforces.
     */
    @Override
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All seven deletes run in one transaction, so a failure part-way rolls back and
            // leaves every table as it was.
            beginTransaction();
            _db.execSQL("DELETE FROM `active_account`");
            _db.execSQL("DELETE FROM `update_history`");
            _db.execSQL("DELETE FROM `account_data`");
            _db.execSQL("DELETE FROM `account_line`");
            _db.execSQL("DELETE FROM `token`");
            _db.execSQL("DELETE FROM `profile`");
            _db.execSQL("DELETE FROM `last_update`");
            setTransactionSuccessful();
        } finally {
            // This cleanup runs even after a failure. It closes the transaction, forces a full WAL
            // checkpoint and closes its cursor. VACUUM is issued only when no outer transaction is
            // still open, since SQLite rejects VACUUM inside a transaction.
            endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports needing, so Room
     * can check them when the database is built.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(AccountLineSource.class, AccountLineDao.getRequiredConverters());
        _typeConvertersMap.put(ClearableDao.class, ClearableDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ProfileDao.class, ProfileDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(LastUpdateDao.class, LastUpdateDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(AccountSyncApi.class, ActiveAccountDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(AccountDataSource.class, AccountDataDao.getRequiredConverters());
        _typeConvertersMap.put(TokenDao.class, TokenDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * There are no auto-migration specs and no auto-migrations, so both this method and
     * getAutoMigrations return new empty collections.
     */
    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public List getAutoMigrations(Map map) {
        return new ArrayList();
    }
}
