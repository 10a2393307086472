/*
 * Implements the Room database for six cached tables: it builds the schema, checks an existing
 * file against it, clears all rows, and hands out one lazily made DAO per interface. Room calls
 * createOpenHelper, whose delegate creates the tables on a fresh file, validates them against the
 * expected TableInfo, and on open stores the database and starts the invalidation tracker. The
 * tracker from createInvalidationTracker watches the same six tables, so observers learn of
 * writes. Each table name appears in clearAllTables, the tracker, createAllTables, dropAllTables
 * and onValidateSchema, so adding or renaming a table means changing all five places.
 */
package com.dalrera.android.services.core.sfr.database;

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

import database.dao.ApplicationDao;
import database.dao.ApplicationDaoImpl;
import database.dao.CdnResultDaoImpl;
import database.dao.CdnWsResultDao;
import database.dao.MoreInfoDao;
import database.dao.MoreInfoDaoImpl;
import database.dao.SplashDao;
import database.dao.SplashDaoImpl;
import database.dao.TutorialDao;
import database.dao.TutorialDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CdnDatabase_Impl extends CdnDatabase {
  // Cached DAO instances, one per interface, created on first request; volatile so a thread that
  // reads a non-null value without the lock sees a fully built object.
  private volatile ApplicationDao _applicationDao;

  private volatile CdnWsResultDao _cdnWsResultDao;

  private volatile MoreInfoDao _moreInfoDao;

  private volatile SplashDao _splashDao;

  private volatile TutorialDao _tutorialDao;

  // Returns the single ApplicationDao for this database using double-checked locking: the unlocked
  // read serves the common case, and the second check inside the lock stops two racing threads
  // from each building an instance. All five getters lock on this, but they only take the lock
  // while their field is still null.
  @Override
  public ApplicationDao applicationDao() {
    if (_applicationDao != null) {
      return _applicationDao;
    } else {
      synchronized(this) {
        if(_applicationDao == null) {
          _applicationDao = new ApplicationDaoImpl(this);
        }
        return _applicationDao;
      }
    }
  }

  // Same lazy pattern as applicationDao; the CdnWsResultDao interface is backed by
  // CdnResultDaoImpl, whose name differs from the interface.
  @Override
  public CdnWsResultDao cdnWsResultDao() {
    if (_cdnWsResultDao != null) {
      return _cdnWsResultDao;
    } else {
      synchronized(this) {
        if(_cdnWsResultDao == null) {
          _cdnWsResultDao = new CdnResultDaoImpl(this);
        }
        return _cdnWsResultDao;
      }
    }
  }

  // Deletes every row of all six tables in one transaction, then compacts the file; the tables
  // themselves and the room_master_table row stay in place.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow main-thread
    // queries, since the deletes and VACUUM below block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Begun through the RoomDatabase so its own bookkeeping and the invalidation tracker see the
      // transaction; if any DELETE throws, no success flag is set and endTransaction rolls all six
      // back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `dalrera_core_sfr_application`");
      _db.execSQL("DELETE FROM `dalrera_core_sfr_splash_settings`");
      _db.execSQL("DELETE FROM `dalrera_core_sfr_splash_pictures`");
      _db.execSQL("DELETE FROM `dalrera_core_sfr_tutorial`");
      _db.execSQL("DELETE FROM `dalrera_core_sfr_more_info`");
      _db.execSQL("DELETE FROM `dalrera_core_sfr_cdn_ws_result`");
      // Marks the transaction to commit; reached only if all six deletes succeeded.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, so the transaction is always closed before the
      // maintenance steps that follow.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint so the deletions are copied into the main
      // database file; the cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so this is skipped when the caller had an outer
      // transaction open and endTransaction above only closed the nested level; otherwise VACUUM
      // rebuilds the file and releases the freed pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tells the tracker which tables to observe: there are no FTS shadow tables and no views, so
  // both maps are empty, and the six entity tables are listed by name.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dalrera_core_sfr_application","dalrera_core_sfr_splash_settings","dalrera_core_sfr_splash_pictures","dalrera_core_sfr_tutorial","dalrera_core_sfr_more_info","dalrera_core_sfr_cdn_ws_result");
  }

  // Builds the SQLite open helper whose callback, a RoomOpenHelper, decides on each open whether
  // to create, migrate or validate the schema.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 7 is the schema version; a file at version 6 goes through the 6 to 7 migration from
    // getAutoMigrations before onValidateSchema checks the result.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs on a database with no tables yet; IF NOT EXISTS keeps a repeat call harmless.
        // packageName is the key, so a second row with the same package name conflicts with the
        // first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dalrera_core_sfr_application` (`timestamp` INTEGER NOT NULL, `packageName` TEXT NOT NULL, `appName` TEXT NOT NULL, `display_order` INTEGER NOT NULL, `description` TEXT NOT NULL, `appIconUrl` TEXT NOT NULL, PRIMARY KEY(`packageName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dalrera_core_sfr_splash_settings` (`splash_version` INTEGER NOT NULL, `language` TEXT NOT NULL, `size` TEXT NOT NULL, `orientation` TEXT NOT NULL, `images` TEXT NOT NULL, `splash_run` INTEGER NOT NULL, PRIMARY KEY(`splash_version`))");
        // The four-column composite key allows one image per version, index, language and
        // orientation; image is the only nullable column in this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dalrera_core_sfr_splash_pictures` (`version` INTEGER NOT NULL, `image_index` INTEGER NOT NULL, `language` TEXT NOT NULL, `orientation` TEXT NOT NULL, `image` BLOB, PRIMARY KEY(`version`, `image_index`, `language`, `orientation`))");
        // tutorial_id is assigned by SQLite when no id is given, and AUTOINCREMENT keeps ids from
        // being reused after deletes; the DEFAULT false on is_dark must agree with the default
        // declared for it in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dalrera_core_sfr_tutorial` (`tutorial_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `display_order` INTEGER NOT NULL, `image_name` TEXT NOT NULL, `image` BLOB, `downloaded` INTEGER NOT NULL, `type` INTEGER NOT NULL, `language` TEXT NOT NULL, `application_version` TEXT NOT NULL, `size` TEXT NOT NULL, `is_dark` INTEGER NOT NULL DEFAULT false)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dalrera_core_sfr_more_info` (`device` TEXT NOT NULL, `type` TEXT NOT NULL, `version` TEXT NOT NULL, `language` TEXT, `languageDefault` TEXT, `file` TEXT, PRIMARY KEY(`device`, `type`, `version`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dalrera_core_sfr_cdn_ws_result` (`service` TEXT NOT NULL, `success` INTEGER NOT NULL, `local_ts` INTEGER NOT NULL, `version` TEXT NOT NULL, `error_type` TEXT NOT NULL, PRIMARY KEY(`service`))");
        // room_master_table holds the identity hash of this schema; Room compares it on later
        // opens with the first hash passed to RoomOpenHelper below, so the string here and that
        // one must stay equal.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps a single row, overwritten each time the
        // tables are created.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f5b83143ce4b1b9b08c7e19b4f526b95')");
      }

      // Used when Room falls back to a destructive migration: drops the six tables, then notifies
      // each registered callback; room_master_table is left for createAllTables to overwrite.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `dalrera_core_sfr_application`");
        _db.execSQL("DROP TABLE IF EXISTS `dalrera_core_sfr_splash_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `dalrera_core_sfr_splash_pictures`");
        _db.execSQL("DROP TABLE IF EXISTS `dalrera_core_sfr_tutorial`");
        _db.execSQL("DROP TABLE IF EXISTS `dalrera_core_sfr_more_info`");
        _db.execSQL("DROP TABLE IF EXISTS `dalrera_core_sfr_cdn_ws_result`");
        // Callbacks are notified only after all drops, so they see the emptied database; the list
        // may be null when none were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Holds only the callback fan-out; table creation happens in createAllTables, which
      // RoomOpenHelper runs before this.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called on each open, after any create or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the tracker set up before any callback runs, so
        // callbacks that touch the tables find both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Drops any triggers Room uses to keep FTS tables in sync before migration SQL runs; this
      // schema declares no FTS tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to restore after migration, as no FTS tables or views are declared.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table as read from the file with the shape the entities expect and stops at
      // the first mismatch, returning a failed result whose message names the table, its entity
      // class and both shapes, which Room reports as an error. Success is returned only if all six
      // match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, SQL type, not-null, position in the primary key (0 when not
        // part of it) and default value; here only packageName has position 1, matching PRIMARY
        // KEY(packageName).
        final HashMap<String, TableInfo.Column> _columnsDalreraCoreSfrApplication = new HashMap<String, TableInfo.Column>(6);
        _columnsDalreraCoreSfrApplication.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrApplication.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrApplication.put("appName", new TableInfo.Column("appName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrApplication.put("display_order", new TableInfo.Column("display_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrApplication.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrApplication.put("appIconUrl", new TableInfo.Column("appIconUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDalreraCoreSfrApplication = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDalreraCoreSfrApplication = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDalreraCoreSfrApplication = new TableInfo("dalrera_core_sfr_application", _columnsDalreraCoreSfrApplication, _foreignKeysDalreraCoreSfrApplication, _indicesDalreraCoreSfrApplication);
        // TableInfo.read takes the live table definition from the file; the comparison covers
        // name, columns and foreign keys, so an extra or missing column, a changed type or
        // nullability, or a different key order all fail.
        final TableInfo _existingDalreraCoreSfrApplication = TableInfo.read(_db, "dalrera_core_sfr_application");
        if (!_infoDalreraCoreSfrApplication.equals(_existingDalreraCoreSfrApplication)) {
          return new RoomOpenHelper.ValidationResult(false, "dalrera_core_sfr_application(com.dalrera.android.services.core.sfr.ws.model.ApplicationWsModel).\n"
                  + " Expected:\n" + _infoDalreraCoreSfrApplication + "\n"
                  + " Found:\n" + _existingDalreraCoreSfrApplication);
        }
        final HashMap<String, TableInfo.Column> _columnsDalreraCoreSfrSplashSettings = new HashMap<String, TableInfo.Column>(6);
        _columnsDalreraCoreSfrSplashSettings.put("splash_version", new TableInfo.Column("splash_version", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrSplashSettings.put("language", new TableInfo.Column("language", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrSplashSettings.put("size", new TableInfo.Column("size", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrSplashSettings.put("orientation", new TableInfo.Column("orientation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrSplashSettings.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrSplashSettings.put("splash_run", new TableInfo.Column("splash_run", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDalreraCoreSfrSplashSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDalreraCoreSfrSplashSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDalreraCoreSfrSplashSettings = new TableInfo("dalrera_core_sfr_splash_settings", _columnsDalreraCoreSfrSplashSettings, _foreignKeysDalreraCoreSfrSplashSettings, _indicesDalreraCoreSfrSplashSettings);
        final TableInfo _existingDalreraCoreSfrSplashSettings = TableInfo.read(_db, "dalrera_core_sfr_splash_settings");
        if (!_infoDalreraCoreSfrSplashSettings.equals(_existingDalreraCoreSfrSplashSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "dalrera_core_sfr_splash_settings(com.dalrera.android.services.core.sfr.ws.model.SplashSettingsWsModel).\n"
                  + " Expected:\n" + _infoDalreraCoreSfrSplashSettings + "\n"
                  + " Found:\n" + _existingDalreraCoreSfrSplashSettings);
        }
        // Composite key positions follow the DDL order: version 1, image_index 2, language 3,
        // orientation 4, as in PRIMARY KEY(version, image_index, language, orientation);
        // reordering the key in createAllTables without changing these numbers fails the check.
        final HashMap<String, TableInfo.Column> _columnsDalreraCoreSfrSplashPictures = new HashMap<String, TableInfo.Column>(5);
        _columnsDalreraCoreSfrSplashPictures.put("version", new TableInfo.Column("version", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrSplashPictures.put("image_index", new TableInfo.Column("image_index", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrSplashPictures.put("language", new TableInfo.Column("language", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrSplashPictures.put("orientation", new TableInfo.Column("orientation", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false because the image column was created without NOT NULL.
        _columnsDalreraCoreSfrSplashPictures.put("image", new TableInfo.Column("image", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDalreraCoreSfrSplashPictures = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDalreraCoreSfrSplashPictures = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDalreraCoreSfrSplashPictures = new TableInfo("dalrera_core_sfr_splash_pictures", _columnsDalreraCoreSfrSplashPictures, _foreignKeysDalreraCoreSfrSplashPictures, _indicesDalreraCoreSfrSplashPictures);
        final TableInfo _existingDalreraCoreSfrSplashPictures = TableInfo.read(_db, "dalrera_core_sfr_splash_pictures");
        if (!_infoDalreraCoreSfrSplashPictures.equals(_existingDalreraCoreSfrSplashPictures)) {
          return new RoomOpenHelper.ValidationResult(false, "dalrera_core_sfr_splash_pictures(com.dalrera.android.services.core.sfr.ws.model.SplashPictureWsModel).\n"
                  + " Expected:\n" + _infoDalreraCoreSfrSplashPictures + "\n"
                  + " Found:\n" + _existingDalreraCoreSfrSplashPictures);
        }
        final HashMap<String, TableInfo.Column> _columnsDalreraCoreSfrTutorial = new HashMap<String, TableInfo.Column>(10);
        _columnsDalreraCoreSfrTutorial.put("tutorial_id", new TableInfo.Column("tutorial_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrTutorial.put("display_order", new TableInfo.Column("display_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrTutorial.put("image_name", new TableInfo.Column("image_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrTutorial.put("image", new TableInfo.Column("image", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrTutorial.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrTutorial.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrTutorial.put("language", new TableInfo.Column("language", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrTutorial.put("application_version", new TableInfo.Column("application_version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrTutorial.put("size", new TableInfo.Column("size", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default "false" must agree with the DEFAULT clause for is_dark in
        // createAllTables, or a freshly created table would not match.
        _columnsDalreraCoreSfrTutorial.put("is_dark", new TableInfo.Column("is_dark", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDalreraCoreSfrTutorial = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDalreraCoreSfrTutorial = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDalreraCoreSfrTutorial = new TableInfo("dalrera_core_sfr_tutorial", _columnsDalreraCoreSfrTutorial, _foreignKeysDalreraCoreSfrTutorial, _indicesDalreraCoreSfrTutorial);
        final TableInfo _existingDalreraCoreSfrTutorial = TableInfo.read(_db, "dalrera_core_sfr_tutorial");
        if (!_infoDalreraCoreSfrTutorial.equals(_existingDalreraCoreSfrTutorial)) {
          return new RoomOpenHelper.ValidationResult(false, "dalrera_core_sfr_tutorial(com.dalrera.android.services.core.sfr.database.model.TutorialDataEntity).\n"
                  + " Expected:\n" + _infoDalreraCoreSfrTutorial + "\n"
                  + " Found:\n" + _existingDalreraCoreSfrTutorial);
        }
        final HashMap<String, TableInfo.Column> _columnsDalreraCoreSfrMoreInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsDalreraCoreSfrMoreInfo.put("device", new TableInfo.Column("device", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrMoreInfo.put("type", new TableInfo.Column("type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrMoreInfo.put("version", new TableInfo.Column("version", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrMoreInfo.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrMoreInfo.put("languageDefault", new TableInfo.Column("languageDefault", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrMoreInfo.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDalreraCoreSfrMoreInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDalreraCoreSfrMoreInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDalreraCoreSfrMoreInfo = new TableInfo("dalrera_core_sfr_more_info", _columnsDalreraCoreSfrMoreInfo, _foreignKeysDalreraCoreSfrMoreInfo, _indicesDalreraCoreSfrMoreInfo);
        final TableInfo _existingDalreraCoreSfrMoreInfo = TableInfo.read(_db, "dalrera_core_sfr_more_info");
        if (!_infoDalreraCoreSfrMoreInfo.equals(_existingDalreraCoreSfrMoreInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "dalrera_core_sfr_more_info(com.dalrera.android.services.core.sfr.database.MoreInfoDataEntity).\n"
                  + " Expected:\n" + _infoDalreraCoreSfrMoreInfo + "\n"
                  + " Found:\n" + _existingDalreraCoreSfrMoreInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsDalreraCoreSfrCdnWsResult = new HashMap<String, TableInfo.Column>(5);
        _columnsDalreraCoreSfrCdnWsResult.put("service", new TableInfo.Column("service", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrCdnWsResult.put("success", new TableInfo.Column("success", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrCdnWsResult.put("local_ts", new TableInfo.Column("local_ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrCdnWsResult.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalreraCoreSfrCdnWsResult.put("error_type", new TableInfo.Column("error_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDalreraCoreSfrCdnWsResult = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDalreraCoreSfrCdnWsResult = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDalreraCoreSfrCdnWsResult = new TableInfo("dalrera_core_sfr_cdn_ws_result", _columnsDalreraCoreSfrCdnWsResult, _foreignKeysDalreraCoreSfrCdnWsResult, _indicesDalreraCoreSfrCdnWsResult);
        final TableInfo _existingDalreraCoreSfrCdnWsResult = TableInfo.read(_db, "dalrera_core_sfr_cdn_ws_result");
        if (!_infoDalreraCoreSfrCdnWsResult.equals(_existingDalreraCoreSfrCdnWsResult)) {
          return new RoomOpenHelper.ValidationResult(false, "dalrera_core_sfr_cdn_ws_result(com.dalrera.android.services.core.sfr.ws.model.CdnWsResult).\n"
                  + " Expected:\n" + _infoDalreraCoreSfrCdnWsResult + "\n"
                  + " Found:\n" + _existingDalreraCoreSfrCdnWsResult);
        }
        // Reached only when all six tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f5b83143ce4b1b9b08c7e19b4f526b95", "248736db3de8f462c84be6802128e90c");
    // Wraps the RoomOpenHelper as the SQLite callback, using the context and file name from the
    // Room configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from the configuration creates the actual helper, so the SQLite implementation
    // is chosen when the database is built, not here.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Supplies the single automatic migration, from version 6 to 7; it is built without a spec, in
  // line with the empty set from getRequiredAutoMigrationSpecs.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new CdnDatabase_AutoMigration_6_7_Impl());
    return _autoMigrations;
  }

  // Empty because no automatic migration here needs a spec class, so the builder need not supply
  // any.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the list its implementation's emptyList() returns; Room uses this
  // map to check that required type converters were supplied when the database is built.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SplashDao.class, SplashDaoImpl.emptyList());
    _typeConvertersMap.put(ApplicationDao.class, ApplicationDaoImpl.emptyList());
    _typeConvertersMap.put(TutorialDao.class, TutorialDaoImpl.emptyList());
    _typeConvertersMap.put(MoreInfoDao.class, MoreInfoDaoImpl.emptyList());
    _typeConvertersMap.put(CdnWsResultDao.class, CdnResultDaoImpl.emptyList());
    return _typeConvertersMap;
  }

  // Lazy single instance, built under the same double-checked lock as applicationDao.
  @Override
  public MoreInfoDao moreInfoDao() {
    if (_moreInfoDao != null) {
      return _moreInfoDao;
    } else {
      synchronized(this) {
        if(_moreInfoDao == null) {
          _moreInfoDao = new MoreInfoDaoImpl(this);
        }
        return _moreInfoDao;
      }
    }
  }

  // Lazy single instance, built under the same double-checked lock as applicationDao.
  @Override
  public SplashDao splashDao() {
    if (_splashDao != null) {
      return _splashDao;
    } else {
      synchronized(this) {
        if(_splashDao == null) {
          _splashDao = new SplashDaoImpl(this);
        }
        return _splashDao;
      }
    }
  }

  // Lazy single instance, built under the same double-checked lock as applicationDao.
  @Override
  public TutorialDao tutorialDao() {
    if (_tutorialDao != null) {
      return _tutorialDao;
    } else {
      synchronized(this) {
        if(_tutorialDao == null) {
          _tutorialDao = new TutorialDaoImpl(this);
        }
        return _tutorialDao;
      }
    }
  }
}
