/*
 * Room database implementation that defines nine tables, creates, drops, validates and clears
 * them, and hands out nine lazily built DAO instances. createOpenHelper wraps a RoomOpenHelper
 * delegate at schema version 11 around the configured SQLite open helper factory. The delegate
 * creates the tables plus room_master_table, drops them on destructive migration, and on open
 * records the database and starts the invalidation tracker before notifying callbacks. The nine
 * table names repeat in clearAllTables, the invalidation tracker, createAllTables, dropAllTables
 * and the validator, so adding or renaming a table means editing each of them. Each DAO getter
 * caches its instance in a volatile field under double-checked locking on this object.
 */
package com.dalrera.android.tv.gen8.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.database.dao.ContinueWatchingDao;
import app.database.dao.ContinueWatchingDaoImpl;
import app.database.dao.ProgressDao;
import app.database.dao.FavoriteDaoImpl;
import app.database.dao.LastUpdateDao;
import app.database.dao.LastUpdateDaoImpl;
import app.database.dao.SearchHistoryDao;
import app.database.dao.SearchHistoryDaoImpl;
import app.database.dao.SpotContentsDao;
import app.database.dao.SpotContentsDaoImpl;
import app.database.dao.ProductCacheDao;
import app.database.dao.StoreDaoImpl;
import app.database.dao.StoreSiCodeDao;
import app.database.dao.StoreSiCodeDaoImpl;
import app.database.dao.StructureDao;
import app.database.dao.StructureDaoImpl;
import app.database.dao.SvodSubscriptionDao;
import app.database.dao.SvodSubscriptionDaoImpl;

public final class Gen8Database_Impl extends Gen8Database {
  /**
   * DAO fields stay null until their getter's first call; volatile makes a DAO published inside
   * the synchronized block visible to threads that read the field without taking the lock.
   */
  private volatile StoreSiCodeDao storeSiCodeDao;

  private volatile SearchHistoryDao searchHistoryDao;

  private volatile LastUpdateDao lastUpdateDao;

  private volatile ContinueWatchingDao continueWatchingDao;

  /**
   * Declared as ProgressDao but filled with a FavoriteDaoImpl by favoriteDao().
   */
  private volatile ProgressDao favoriteDao;

  private volatile StructureDao structureDao;

  private volatile SvodSubscriptionDao svodSubscriptionDao;

  private volatile SpotContentsDao spotContentsDao;

  /**
   * Declared as ProductCacheDao but filled with a StoreDaoImpl by storeDao().
   */
  private volatile ProductCacheDao storeDao;

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread unless the builder allowed main-thread
    // queries, because the deletes and VACUUM below can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // The deletes share one transaction, so if any of them throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back every row removed so far.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `last_update`");
      _db.execSQL("DELETE FROM `store`");
      _db.execSQL("DELETE FROM `svod_subscription`");
      _db.execSQL("DELETE FROM `search_history`");
      _db.execSQL("DELETE FROM `continue_watching`");
      _db.execSQL("DELETE FROM `favorite`");
      _db.execSQL("DELETE FROM `structure`");
      _db.execSQL("DELETE FROM `spot_contents`");
      _db.execSQL("DELETE FROM `store_si_code`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when a caller still holds an outer
      // transaction the rows are deleted but the file is not compacted. This block also runs after
      // a failed delete.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no FTS shadow tables and no views, so only
    // the nine tables named below are observed for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "last_update","store","svod_subscription","search_history","continue_watching","favorite","structure","spot_contents","store_si_code");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 11 is the schema version handed to the open helper. The two hash strings passed after the
    // delegate are the current and legacy identity hashes that RoomOpenHelper compares with the
    // value stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each CREATE statement here must match the TableInfo built for the same table in
        // onValidateSchema, column for column, including NOT NULL and primary key order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `last_update` (`feature` TEXT NOT NULL, `version` TEXT NOT NULL, `last_update` INTEGER NOT NULL, PRIMARY KEY(`feature`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `store` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `images` TEXT NOT NULL, `theme` TEXT, `is_adult` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `svod_subscription` (`storeId` TEXT NOT NULL, PRIMARY KEY(`storeId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`query` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`query`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `continue_watching` (`cwId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `productId` TEXT NOT NULL, `plurimediaId` TEXT, `duration` INTEGER NOT NULL, `watchingOffset` INTEGER NOT NULL, `language` TEXT, `subtitlesLanguage` TEXT, `seriesId` TEXT, `seasonId` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`favoriteId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `productId` TEXT, `plurimediaId` TEXT, `universe` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `structure` (`id` TEXT NOT NULL, `structure_ws` TEXT NOT NULL, `expiration_date` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `spot_contents` (`id` TEXT NOT NULL, `spot_contents_ws` TEXT NOT NULL, `expiration_date` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `store_si_code` (`store_id` TEXT NOT NULL, `si_code` TEXT NOT NULL, `type` TEXT NOT NULL, `is_adult` INTEGER NOT NULL, PRIMARY KEY(`store_id`, `si_code`))");
        // room_master_table keeps a single row with id 42 holding the schema identity hash, which
        // RoomOpenHelper reads on later opens to detect a schema mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1b1a430fd45c1cf9624d7ff58601f787')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped here; only the nine entity tables are removed before
        // the callbacks learn of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `last_update`");
        _db.execSQL("DROP TABLE IF EXISTS `store`");
        _db.execSQL("DROP TABLE IF EXISTS `svod_subscription`");
        _db.execSQL("DROP TABLE IF EXISTS `search_history`");
        _db.execSQL("DROP TABLE IF EXISTS `continue_watching`");
        _db.execSQL("DROP TABLE IF EXISTS `favorite`");
        _db.execSQL("DROP TABLE IF EXISTS `structure`");
        _db.execSQL("DROP TABLE IF EXISTS `spot_contents`");
        _db.execSQL("DROP TABLE IF EXISTS `store_si_code`");
        // mCallbacks is null when no callbacks were registered, so every notification loop checks
        // it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker is initialised before user callbacks run,
        // so any query or observer a callback starts finds an open database and working change
        // tracking.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room drops its FTS sync triggers before migrations run; none of the tables created above
        // is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each TableInfo.Column takes name, type, notNull, primary key position (0 means not in
        // the key), default value and a created-from marker; the map size matches the column
        // count. For example, feature is the only key column, so its position is 1.
        final HashMap<String, TableInfo.Column> _columnsLastUpdate = new HashMap<String, TableInfo.Column>(3);
        _columnsLastUpdate.put("feature", new TableInfo.Column("feature", "TEXT", true, 1, null, 1));
        _columnsLastUpdate.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, 1));
        _columnsLastUpdate.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, 1));
        // Empty sets state that the table is expected to have no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastUpdate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastUpdate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastUpdate = new TableInfo("last_update", _columnsLastUpdate, _foreignKeysLastUpdate, _indicesLastUpdate);
        // TableInfo.read inspects the table as it exists in the opened file. The first table whose
        // description differs ends validation with false, so later tables go unchecked and only
        // one mismatch is reported at a time.
        final TableInfo _existingLastUpdate = TableInfo.read(_db, "last_update");
        if (!_infoLastUpdate.equals(_existingLastUpdate)) {
          // The message names the table and its entity class and prints both descriptions, so the
          // differing column can be found by comparing Expected with Found.
          return new RoomOpenHelper.ValidationResult(false, "last_update(com.dalrera.android.tv.gen8.database.entity.LastUpdateEntity).\n"
                  + " Expected:\n" + _infoLastUpdate + "\n"
                  + " Found:\n" + _existingLastUpdate);
        }
        final HashMap<String, TableInfo.Column> _columnsStore = new HashMap<String, TableInfo.Column>(6);
        _columnsStore.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsStore.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsStore.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsStore.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, 1));
        // theme is the only nullable store column (notNull false), matching the CREATE statement
        // where theme has no NOT NULL.
        _columnsStore.put("theme", new TableInfo.Column("theme", "TEXT", false, 0, null, 1));
        _columnsStore.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStore = new TableInfo("store", _columnsStore, _foreignKeysStore, _indicesStore);
        final TableInfo _existingStore = TableInfo.read(_db, "store");
        if (!_infoStore.equals(_existingStore)) {
          return new RoomOpenHelper.ValidationResult(false, "store(com.dalrera.android.tv.gen8.database.entity.StoreEntity).\n"
                  + " Expected:\n" + _infoStore + "\n"
                  + " Found:\n" + _existingStore);
        }
        final HashMap<String, TableInfo.Column> _columnsSvodSubscription = new HashMap<String, TableInfo.Column>(1);
        // The table's single column is also its whole primary key.
        _columnsSvodSubscription.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSvodSubscription = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSvodSubscription = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSvodSubscription = new TableInfo("svod_subscription", _columnsSvodSubscription, _foreignKeysSvodSubscription, _indicesSvodSubscription);
        final TableInfo _existingSvodSubscription = TableInfo.read(_db, "svod_subscription");
        if (!_infoSvodSubscription.equals(_existingSvodSubscription)) {
          return new RoomOpenHelper.ValidationResult(false, "svod_subscription(com.dalrera.android.tv.gen8.database.entity.SvodSubscriptionEntity).\n"
                  + " Expected:\n" + _infoSvodSubscription + "\n"
                  + " Found:\n" + _existingSvodSubscription);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(2);
        // query is the primary key, so a search string can have only one row; date holds an
        // INTEGER, which the converters in this codebase can produce from a Date as epoch
        // milliseconds.
        _columnsSearchHistory.put("query", new TableInfo.Column("query", "TEXT", true, 1, null, 1));
        _columnsSearchHistory.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "search_history");
        if (!_infoSearchHistory.equals(_existingSearchHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "search_history(com.dalrera.android.tv.gen8.database.entity.SearchHistoryEntity).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsContinueWatching = new HashMap<String, TableInfo.Column>(9);
        // cwId was declared INTEGER PRIMARY KEY AUTOINCREMENT, which the table description records
        // only as INTEGER, not null, key position 1; AUTOINCREMENT itself is not part of the
        // comparison.
        _columnsContinueWatching.put("cwId", new TableInfo.Column("cwId", "INTEGER", true, 1, null, 1));
        _columnsContinueWatching.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, 1));
        _columnsContinueWatching.put("plurimediaId", new TableInfo.Column("plurimediaId", "TEXT", false, 0, null, 1));
        _columnsContinueWatching.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsContinueWatching.put("watchingOffset", new TableInfo.Column("watchingOffset", "INTEGER", true, 0, null, 1));
        _columnsContinueWatching.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        _columnsContinueWatching.put("subtitlesLanguage", new TableInfo.Column("subtitlesLanguage", "TEXT", false, 0, null, 1));
        _columnsContinueWatching.put("seriesId", new TableInfo.Column("seriesId", "TEXT", false, 0, null, 1));
        _columnsContinueWatching.put("seasonId", new TableInfo.Column("seasonId", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContinueWatching = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContinueWatching = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContinueWatching = new TableInfo("continue_watching", _columnsContinueWatching, _foreignKeysContinueWatching, _indicesContinueWatching);
        final TableInfo _existingContinueWatching = TableInfo.read(_db, "continue_watching");
        if (!_infoContinueWatching.equals(_existingContinueWatching)) {
          return new RoomOpenHelper.ValidationResult(false, "continue_watching(com.dalrera.android.tv.gen8.database.entity.ContinueWatchingEntity).\n"
                  + " Expected:\n" + _infoContinueWatching + "\n"
                  + " Found:\n" + _existingContinueWatching);
        }
        final HashMap<String, TableInfo.Column> _columnsFavorite = new HashMap<String, TableInfo.Column>(4);
        // favoriteId is the autoincrement key. productId and plurimediaId may both be null, and
        // only universe is required besides the key.
        _columnsFavorite.put("favoriteId", new TableInfo.Column("favoriteId", "INTEGER", true, 1, null, 1));
        _columnsFavorite.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, 1));
        _columnsFavorite.put("plurimediaId", new TableInfo.Column("plurimediaId", "TEXT", false, 0, null, 1));
        _columnsFavorite.put("universe", new TableInfo.Column("universe", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavorite = new TableInfo("favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        final TableInfo _existingFavorite = TableInfo.read(_db, "favorite");
        if (!_infoFavorite.equals(_existingFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "favorite(com.dalrera.android.tv.gen8.database.entity.FavoriteEntity).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
        final HashMap<String, TableInfo.Column> _columnsStructure = new HashMap<String, TableInfo.Column>(3);
        _columnsStructure.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        // structure_ws and expiration_date follow the same layout as spot_contents: a text payload
        // keyed by id with an INTEGER expiry.
        _columnsStructure.put("structure_ws", new TableInfo.Column("structure_ws", "TEXT", true, 0, null, 1));
        _columnsStructure.put("expiration_date", new TableInfo.Column("expiration_date", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStructure = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStructure = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStructure = new TableInfo("structure", _columnsStructure, _foreignKeysStructure, _indicesStructure);
        final TableInfo _existingStructure = TableInfo.read(_db, "structure");
        if (!_infoStructure.equals(_existingStructure)) {
          return new RoomOpenHelper.ValidationResult(false, "structure(com.dalrera.android.tv.gen8.database.entity.StructureEntity).\n"
                  + " Expected:\n" + _infoStructure + "\n"
                  + " Found:\n" + _existingStructure);
        }
        final HashMap<String, TableInfo.Column> _columnsSpotContents = new HashMap<String, TableInfo.Column>(3);
        _columnsSpotContents.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsSpotContents.put("spot_contents_ws", new TableInfo.Column("spot_contents_ws", "TEXT", true, 0, null, 1));
        _columnsSpotContents.put("expiration_date", new TableInfo.Column("expiration_date", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpotContents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpotContents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpotContents = new TableInfo("spot_contents", _columnsSpotContents, _foreignKeysSpotContents, _indicesSpotContents);
        final TableInfo _existingSpotContents = TableInfo.read(_db, "spot_contents");
        if (!_infoSpotContents.equals(_existingSpotContents)) {
          return new RoomOpenHelper.ValidationResult(false, "spot_contents(com.dalrera.android.tv.gen8.database.entity.SpotContentsEntity).\n"
                  + " Expected:\n" + _infoSpotContents + "\n"
                  + " Found:\n" + _existingSpotContents);
        }
        final HashMap<String, TableInfo.Column> _columnsStoreSiCode = new HashMap<String, TableInfo.Column>(4);
        // store_si_code has a composite key, so store_id gets position 1 and si_code position 2,
        // in the order of PRIMARY KEY(store_id, si_code). Swapping these numbers would make every
        // existing table fail validation.
        _columnsStoreSiCode.put("store_id", new TableInfo.Column("store_id", "TEXT", true, 1, null, 1));
        _columnsStoreSiCode.put("si_code", new TableInfo.Column("si_code", "TEXT", true, 2, null, 1));
        _columnsStoreSiCode.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        // is_adult is stored as INTEGER; BooleanIntConverter in this codebase writes 1 for true
        // and 0 for false and reads back only 1 as true.
        _columnsStoreSiCode.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoreSiCode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoreSiCode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoreSiCode = new TableInfo("store_si_code", _columnsStoreSiCode, _foreignKeysStoreSiCode, _indicesStoreSiCode);
        final TableInfo _existingStoreSiCode = TableInfo.read(_db, "store_si_code");
        if (!_infoStoreSiCode.equals(_existingStoreSiCode)) {
          return new RoomOpenHelper.ValidationResult(false, "store_si_code(com.dalrera.android.tv.gen8.database.entity.StoreSiCodeEntity).\n"
                  + " Expected:\n" + _infoStoreSiCode + "\n"
                  + " Found:\n" + _existingStoreSiCode);
        }
        // Reached only when all nine tables matched their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1b1a430fd45c1cf9624d7ff58601f787", "a92e522cd0fe38ce691faa4304d2da25");
    // The open callback built above is attached to a helper configuration under the name taken
    // from the Room configuration, and the configured factory turns that into the helper Room uses
    // for every connection.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * On the first call two threads may both see null. The synchronized block rechecks so only one
   * ContinueWatchingDaoImpl is built, and later calls return the cached field without locking.
   */
  @Override
  public ContinueWatchingDao continueWatchingDao() {
    if (continueWatchingDao != null) {
      return continueWatchingDao;
    } else {
      synchronized(this) {
        // This second null check is required: without it, a thread that waited on the lock would
        // replace the instance the first thread had already published.
        if(continueWatchingDao == null) {
          continueWatchingDao = new ContinueWatchingDaoImpl(this);
        }
        return continueWatchingDao;
      }
    }
  }

  /**
   * No auto migrations are declared, so the list is always empty and any version change relies on
   * migrations supplied to the builder or on destructive fallback.
   */
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specsMap) {
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because, with no auto migrations, no AutoMigrationSpec classes have to be supplied.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports needing, which
    // Room uses to match converter instances given to the builder against the DAOs that use them.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(StoreSiCodeDao.class, StoreSiCodeDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SearchHistoryDao.class, SearchHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LastUpdateDao.class, LastUpdateDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ContinueWatchingDao.class, ContinueWatchingDaoImpl.getRequiredConverters());
    // The key is the ProgressDao interface, but the converter list comes from FavoriteDaoImpl, the
    // class favoriteDao() instantiates.
    _typeConvertersMap.put(ProgressDao.class, FavoriteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StructureDao.class, StructureDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SvodSubscriptionDao.class, SvodSubscriptionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SpotContentsDao.class, SpotContentsDaoImpl.getRequiredConverters());
    // Likewise, ProductCacheDao is paired with StoreDaoImpl, the class storeDao() builds.
    _typeConvertersMap.put(ProductCacheDao.class, StoreDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Returns the one SpotContentsDaoImpl bound to this database, built on the first call under the
   * same lock-and-recheck pattern.
   */
  @Override
  public SpotContentsDao spotContentsDao() {
    if (spotContentsDao != null) {
      return spotContentsDao;
    } else {
      synchronized(this) {
        if(spotContentsDao == null) {
          spotContentsDao = new SpotContentsDaoImpl(this);
        }
        return spotContentsDao;
      }
    }
  }

  /**
   * Callers get a ProductCacheDao whose implementation is a StoreDaoImpl created with this
   * database on the first call.
   */
  @Override
  public ProductCacheDao storeDao() {
    if (storeDao != null) {
      return storeDao;
    } else {
      synchronized(this) {
        if(storeDao == null) {
          storeDao = new StoreDaoImpl(this);
        }
        return storeDao;
      }
    }
  }

  /**
   * Locks on this instance, as the other getters do, so concurrent first calls to different DAO
   * getters wait on each other but each creates its own DAO.
   */
  @Override
  public StoreSiCodeDao storeSiCodeDao() {
    if (storeSiCodeDao != null) {
      return storeSiCodeDao;
    } else {
      synchronized(this) {
        if(storeSiCodeDao == null) {
          storeSiCodeDao = new StoreSiCodeDaoImpl(this);
        }
        return storeSiCodeDao;
      }
    }
  }

  /**
   * Repeated calls return the same StructureDaoImpl instance for the life of this database object.
   */
  @Override
  public StructureDao structureDao() {
    if (structureDao != null) {
      return structureDao;
    } else {
      synchronized(this) {
        if(structureDao == null) {
          structureDao = new StructureDaoImpl(this);
        }
        return structureDao;
      }
    }
  }

  /**
   * The instance is published into the volatile field before the lock is released, so unlocked
   * readers never see a partly set field.
   */
  @Override
  public SvodSubscriptionDao svodSubscriptionDao() {
    if (svodSubscriptionDao != null) {
      return svodSubscriptionDao;
    } else {
      synchronized(this) {
        if(svodSubscriptionDao == null) {
          svodSubscriptionDao = new SvodSubscriptionDaoImpl(this);
        }
        return svodSubscriptionDao;
      }
    }
  }

  /**
   * The SearchHistoryDaoImpl receives this database and is created at most once.
   */
  @Override
  public SearchHistoryDao searchHistoryDao() {
    if (searchHistoryDao != null) {
      return searchHistoryDao;
    } else {
      synchronized(this) {
        if(searchHistoryDao == null) {
          searchHistoryDao = new SearchHistoryDaoImpl(this);
        }
        return searchHistoryDao;
      }
    }
  }

  /**
   * Returns the cached LastUpdateDaoImpl, built under the lock only when the field is still null.
   */
  @Override
  public LastUpdateDao lastUpdateDao() {
    if (lastUpdateDao != null) {
      return lastUpdateDao;
    } else {
      synchronized(this) {
        if(lastUpdateDao == null) {
          lastUpdateDao = new LastUpdateDaoImpl(this);
        }
        return lastUpdateDao;
      }
    }
  }

  /**
   * The method and field are named for favorites but typed as ProgressDao; the object returned is
   * a FavoriteDaoImpl.
   */
  @Override
  public ProgressDao favoriteDao() {
    if (favoriteDao != null) {
      return favoriteDao;
    } else {
      synchronized(this) {
        if(favoriteDao == null) {
          favoriteDao = new FavoriteDaoImpl(this);
        }
        return favoriteDao;
      }
    }
  }
}
