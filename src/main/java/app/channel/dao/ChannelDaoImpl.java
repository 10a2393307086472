/*
 * Maps `ChannelEntity` objects to and from rows of the SQLite table `channel` through Room. Writes
 * go through a prepared `INSERT OR REPLACE` adapter, a shared parameterless `DELETE FROM channel`
 * statement, and delete and update adapters that find rows by `service_id`. Reads run `SELECT`
 * statements and rebuild every entity column by column with 28 values. Four converter instances
 * held by this object turn booleans and the streams, categories and images lists into single
 * column values, and the write binders and read loops both use them. Suspending methods pass a
 * `Callable` to `CoroutinesRoom.execute`, with the transaction flag set for writes. `observeAll`
 * instead returns `LiveData` that re-runs its query whenever the table changes.
 */
package app.channel.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalrera.android.tv.live.database.converter.BooleanConverter;
import com.dalrera.android.tv.live.database.converter.ChannelImageConverter;
import com.dalrera.android.tv.live.database.converter.ChannelStreamConverter;
import com.dalrera.android.tv.live.database.converter.ListStringConverter;

import entity.ChannelEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Silences the unchecked warnings that the raw `List`, `ArrayList` and adapter types below would
 * raise, and deprecation warnings from the library calls this class makes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChannelDaoImpl implements ChannelDao {
   // Database handle shared by every adapter, statement and query built in the constructor;
   // transactions, cursors and the invalidation tracker used by `observeAll` all come from this
   // one instance.
   private final RoomDatabase database;

   // Prepared insert used by `insertAll` and, through it, by `upsert`. Its SQL is `INSERT OR
   // REPLACE`, so an entity that clashes with a stored row on a unique key replaces that row
   // instead of failing the batch.
   private final EntityInsertionAdapter __insertionAdapterOfChannelEntity;

   // Deletes one row per entity passed in, matched on `service_id` alone; every other field of the
   // entity is ignored, so an entity with stale data still removes the stored row with the same
   // `service_id`.
   private final EntityDeletionOrUpdateAdapter __deletionAdapterOfChannelEntity;

   // Rewrites all 28 columns of the row whose `service_id` equals the entity's own `service_id`,
   // leaving other rows untouched.
   private final EntityDeletionOrUpdateAdapter __updateAdapterOfChannelEntity;

   // One compiled `DELETE` statement that is handed out by acquire and taken back by release.
   // `deleteAll` holds it only for the length of one call, so later calls can reuse the same
   // compiled statement.
   private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

   // Turns each boolean field into an int when binding and back into a boolean when reading.
   // Stored flags round-trip only because the write binders and the read loops call the paired
   // `toInt` and `toBoolean` methods of this same converter.
   private final BooleanConverter booleanConverter = new BooleanConverter();

   // Flattens the streams list into the single `streams` text column with `streamsToString` and
   // parses it back with `stringToStreams`.
   private final ChannelStreamConverter streamConverter = new ChannelStreamConverter();

   // Stores the categories list in one text column, with `listToString` on write and `fromString`
   // on read.
   private final ListStringConverter stringListConverter = new ListStringConverter();

   // Stores the images list in one text column, with `fromImagesList` on write and `toImagesList`
   // on read.
   private final ChannelImageConverter imageConverter = new ChannelImageConverter();

   // Prepares every adapter and shared statement against the given database and runs no SQL
   // itself. The SQL text and binding logic set up here are used later by `insertAll`, `deleteAll`
   // and whichever callers use the delete and update adapters.
   public ChannelDaoImpl(RoomDatabase __db) {
      this.database = __db;
      // Insertion adapter: `createQuery` supplies the SQL, and `bind` fills its 28 placeholders
      // once for each entity that `insertAll` passes in.
      this.__insertionAdapterOfChannelEntity = new EntityInsertionAdapter<ChannelEntity>(__db) {
         @Override
         protected String createQuery() {
            // Column order fixes the bind indices: the Nth column listed takes placeholder N.
            // Adding or reordering a column means editing this list, every index in both binders
            // and the read-side constructor call together. `OR REPLACE` removes a conflicting
            // stored row and writes the new one, which is what lets `upsert` reuse this insert.
            return "INSERT OR REPLACE INTO `channel` (`service_id`,`id`,`epg_id`,`access`,`can_cast`,`uhd`,`npvr`,`npvr_id`,`is_adult`,`start_over`,`startover_id`,`timeshift`,`timeshift_id`,`session_controlled`,`stream_available`,`streams`,`title`,`description`,`number`,`categories`,`images`,`replay_catalog_id`,`is_fast`,`region_code`,`third_party_application_id`,`aff_on_npvr`,`aff_on_timeshift`,`aff_on_startover`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         // Binds fields to placeholders 1 to 28 in column-list order. Only the nullable strings
         // get a null branch; the other strings are passed straight to `bindString`, so their
         // getters are expected to return a value.
         @Override
         protected void bind(SupportSQLiteStatement stmt, ChannelEntity value) {
            // Placeholders 1 to 3 take the three identifier strings, `service_id`, `id` and
            // `epg_id`, none of which is given a null branch.
            stmt.bindString(1, value.getServiceId());
            stmt.bindString(2, value.getId());
            stmt.bindString(3, value.getEpgId());
            // Flags `access`, `can_cast`, `uhd` and `npvr` go in as ints through the converter;
            // the read loops turn these ints back into booleans with `toBoolean`.
            stmt.bindLong(4, ChannelDaoImpl.this.booleanConverter.toInt(value.getAccess()));
            stmt.bindLong(5, ChannelDaoImpl.this.booleanConverter.toInt(value.getCanCast()));
            stmt.bindLong(6, ChannelDaoImpl.this.booleanConverter.toInt(value.getUhd()));
            stmt.bindLong(7, ChannelDaoImpl.this.booleanConverter.toInt(value.getNpvr()));
            // An absent npvr id is written as SQL `NULL` rather than as text, and the read loops
            // test `isNull` so that it comes back as Java null.
            if (value.getNpvrId() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, value.getNpvrId());
            }

            // The adult and start-over flags follow the same int conversion as the other booleans,
            // at placeholders 9 and 10.
            stmt.bindLong(9, ChannelDaoImpl.this.booleanConverter.toInt(value.isAdult()));
            stmt.bindLong(10, ChannelDaoImpl.this.booleanConverter.toInt(value.isStartOver()));
            if (value.getStartOverId() == null) {
               stmt.bindNull(11);
            } else {
               stmt.bindString(11, value.getStartOverId());
            }

            // The timeshift flag at 12 and its optional id at 13 mirror the npvr and start-over
            // pairs: a flag is always bound, and the id may be `NULL`.
            stmt.bindLong(12, ChannelDaoImpl.this.booleanConverter.toInt(value.getTimeShift()));
            if (value.getTimeShiftId() == null) {
               stmt.bindNull(13);
            } else {
               stmt.bindString(13, value.getTimeShiftId());
            }

            // The session and stream-availability flags take placeholders 14 and 15.
            stmt.bindLong(14, ChannelDaoImpl.this.booleanConverter.toInt(value.getSessionControlled()));
            stmt.bindLong(15, ChannelDaoImpl.this.booleanConverter.toInt(value.getStreamAvailable()));
            // The whole streams list becomes one string at placeholder 16; whatever
            // `streamsToString` produces must be readable by `stringToStreams` on the read side,
            // or stored channels cannot be rebuilt.
            stmt.bindString(16, ChannelDaoImpl.this.streamConverter.streamsToString(value.getStreams()));
            stmt.bindString(17, value.getTitle());
            // The description is optional, so a missing one is stored as SQL `NULL`, while the
            // title before it is always bound as text.
            if (value.getDescription() == null) {
               stmt.bindNull(18);
            } else {
               stmt.bindString(18, value.getDescription());
            }

            // The int channel number is widened to long for binding. `observeAll` and `getAll`
            // sort on this column in ascending order.
            stmt.bindLong(19, (long)value.getNumber());
            // Categories and images are flattened to single strings at placeholders 20 and 21 by
            // their own converters.
            stmt.bindString(20, ChannelDaoImpl.this.stringListConverter.listToString(value.getCategories()));
            stmt.bindString(21, ChannelDaoImpl.this.imageConverter.fromImagesList(value.getImages()));
            // Replay catalog id, region code and third-party application id, at placeholders 22,
            // 24 and 25, may each be `NULL`; `findByReplayCatalogId` later filters on the first of
            // them.
            if (value.getReplayCatalogId() == null) {
               stmt.bindNull(22);
            } else {
               stmt.bindString(22, value.getReplayCatalogId());
            }

            // The fast-channel flag sits between the optional replay catalog id and region code,
            // at placeholder 23.
            stmt.bindLong(23, ChannelDaoImpl.this.booleanConverter.toInt(value.isFast()));
            if (value.getRegionCode() == null) {
               stmt.bindNull(24);
            } else {
               stmt.bindString(24, value.getRegionCode());
            }

            if (value.getThirdPartyApplicationId() == null) {
               stmt.bindNull(25);
            } else {
               stmt.bindString(25, value.getThirdPartyApplicationId());
            }

            // The last three placeholders, 26 to 28, are the `aff_on_*` flags, in the same order
            // as the final three columns of the insert list.
            stmt.bindLong(26, ChannelDaoImpl.this.booleanConverter.toInt(value.getAffNpvr()));
            stmt.bindLong(27, ChannelDaoImpl.this.booleanConverter.toInt(value.getAffTimeShift()));
            stmt.bindLong(28, ChannelDaoImpl.this.booleanConverter.toInt(value.getAffStartOver()));
         }
      };
      // Delete adapter: its single placeholder is filled from `getServiceId`, so the row removed
      // is chosen by that field alone.
      this.__deletionAdapterOfChannelEntity = new EntityDeletionOrUpdateAdapter<ChannelEntity>(__db) {
         @Override
         protected String createQuery() {
            // If no row has the given `service_id`, the statement deletes nothing and raises no
            // error.
            return "DELETE FROM `channel` WHERE `service_id` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement stmt, ChannelEntity value) {
            stmt.bindString(1, value.getServiceId());
         }
      };
      // Update adapter: the `SET` list repeats the insert's 28 columns in the same order, and a
      // 29th placeholder in the `WHERE` clause picks the row.
      this.__updateAdapterOfChannelEntity = new EntityDeletionOrUpdateAdapter<ChannelEntity>(__db) {
         @Override
         protected String createQuery() {
            // `OR ABORT` makes a constraint violation stop this statement with an error instead of
            // replacing or skipping rows. A `service_id` that matches no row updates zero rows and
            // raises no error.
            return "UPDATE OR ABORT `channel` SET `service_id` = ?,`id` = ?,`epg_id` = ?,`access` = ?,`can_cast` = ?,`uhd` = ?,`npvr` = ?,`npvr_id` = ?,`is_adult` = ?,`start_over` = ?,`startover_id` = ?,`timeshift` = ?,`timeshift_id` = ?,`session_controlled` = ?,`stream_available` = ?,`streams` = ?,`title` = ?,`description` = ?,`number` = ?,`categories` = ?,`images` = ?,`replay_catalog_id` = ?,`is_fast` = ?,`region_code` = ?,`third_party_application_id` = ?,`aff_on_npvr` = ?,`aff_on_timeshift` = ?,`aff_on_startover` = ? WHERE `service_id` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement stmt, ChannelEntity value) {
            // Indices 1 to 28 mirror the insert binder line for line; a change to one binder has
            // to be made in the other as well, or the two writes would store fields in different
            // columns.
            stmt.bindString(1, value.getServiceId());
            stmt.bindString(2, value.getId());
            stmt.bindString(3, value.getEpgId());
            // Booleans again pass through `toInt`, so a row written by the update reads back
            // exactly like one written by the insert.
            stmt.bindLong(4, ChannelDaoImpl.this.booleanConverter.toInt(value.getAccess()));
            stmt.bindLong(5, ChannelDaoImpl.this.booleanConverter.toInt(value.getCanCast()));
            stmt.bindLong(6, ChannelDaoImpl.this.booleanConverter.toInt(value.getUhd()));
            stmt.bindLong(7, ChannelDaoImpl.this.booleanConverter.toInt(value.getNpvr()));
            if (value.getNpvrId() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, value.getNpvrId());
            }

            stmt.bindLong(9, ChannelDaoImpl.this.booleanConverter.toInt(value.isAdult()));
            stmt.bindLong(10, ChannelDaoImpl.this.booleanConverter.toInt(value.isStartOver()));
            if (value.getStartOverId() == null) {
               stmt.bindNull(11);
            } else {
               stmt.bindString(11, value.getStartOverId());
            }

            stmt.bindLong(12, ChannelDaoImpl.this.booleanConverter.toInt(value.getTimeShift()));
            if (value.getTimeShiftId() == null) {
               stmt.bindNull(13);
            } else {
               stmt.bindString(13, value.getTimeShiftId());
            }

            stmt.bindLong(14, ChannelDaoImpl.this.booleanConverter.toInt(value.getSessionControlled()));
            stmt.bindLong(15, ChannelDaoImpl.this.booleanConverter.toInt(value.getStreamAvailable()));
            // The streams, categories and images lists go through the same converters as on
            // insert, at placeholders 16, 20 and 21.
            stmt.bindString(16, ChannelDaoImpl.this.streamConverter.streamsToString(value.getStreams()));
            stmt.bindString(17, value.getTitle());
            if (value.getDescription() == null) {
               stmt.bindNull(18);
            } else {
               stmt.bindString(18, value.getDescription());
            }

            // The number is widened to long here too; changing it changes where the row falls in
            // the ordered reads.
            stmt.bindLong(19, (long)value.getNumber());
            stmt.bindString(20, ChannelDaoImpl.this.stringListConverter.listToString(value.getCategories()));
            stmt.bindString(21, ChannelDaoImpl.this.imageConverter.fromImagesList(value.getImages()));
            if (value.getReplayCatalogId() == null) {
               stmt.bindNull(22);
            } else {
               stmt.bindString(22, value.getReplayCatalogId());
            }

            stmt.bindLong(23, ChannelDaoImpl.this.booleanConverter.toInt(value.isFast()));
            if (value.getRegionCode() == null) {
               stmt.bindNull(24);
            } else {
               stmt.bindString(24, value.getRegionCode());
            }

            if (value.getThirdPartyApplicationId() == null) {
               stmt.bindNull(25);
            } else {
               stmt.bindString(25, value.getThirdPartyApplicationId());
            }

            // The three `aff_on_*` flags close the `SET` list before the `WHERE` placeholder.
            stmt.bindLong(26, ChannelDaoImpl.this.booleanConverter.toInt(value.getAffNpvr()));
            stmt.bindLong(27, ChannelDaoImpl.this.booleanConverter.toInt(value.getAffTimeShift()));
            stmt.bindLong(28, ChannelDaoImpl.this.booleanConverter.toInt(value.getAffStartOver()));
            // Placeholder 29 is the `WHERE` key and comes from the same `getServiceId` as
            // placeholder 1, so the row is found by, and rewritten with, the same `service_id`.
            // Example: an entity with service id S updates the row keyed S, sets `service_id` to S
            // again and replaces the other 27 columns.
            stmt.bindString(29, value.getServiceId());
         }
      };
      // Shared statement for clearing the table. It has no bind arguments, so one compiled
      // statement serves every `deleteAll` call with nothing left bound between uses.
      this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // With no `WHERE` clause, every row of `channel` is removed.
            return "DELETE FROM channel";
         }
      };
   }

   // Suspending delete of every channel that produces the number of rows removed. Example: with
   // three channels stored, the result is 3; on an empty table the delete runs and the result is
   // 0.
   @Override
   public Object deleteAll(Continuation<? super Integer> continuation) {
      // The true flag makes `CoroutinesRoom` run the `Callable` in a transaction context for this
      // write, not on the caller's thread.
      return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
         @Override
         public Integer call() throws Exception {
            // The statement is acquired before the outer `try`, so the outer `finally` always has
            // a statement to give back even if `beginTransaction` or the delete throws.
            SupportSQLiteStatement _stmt = ChannelDaoImpl.this.__preparedStmtOfDeleteAll.acquire();

            Integer affectedRows;
            try {
               // An explicit transaction wraps the delete, so any failure between here and
               // `endTransaction` leaves the table as it was.
               ChannelDaoImpl.this.database.beginTransaction();

               try {
                  // `executeUpdateDelete` reports how many rows the `DELETE` changed; this count
                  // becomes the method's result.
                  Integer _result = _stmt.executeUpdateDelete();
                  // Marked successful only after the delete returned; if it threw, this line is
                  // skipped and the transaction rolls back.
                  ChannelDaoImpl.this.database.setTransactionSuccessful();
                  affectedRows = _result;
               } finally {
                  // `endTransaction` commits only if `setTransactionSuccessful` ran, otherwise it
                  // rolls back. Keeping it in `finally` closes the transaction on every path.
                  ChannelDaoImpl.this.database.endTransaction();
               }

               // The count is returned after the transaction has ended, so callers only see it
               // once the delete is committed.
               return affectedRows;
            } finally {
               // Releasing after the transaction closes, on success or failure, lets the next
               // `deleteAll` reuse the same compiled statement.
               ChannelDaoImpl.this.__preparedStmtOfDeleteAll.release(_stmt);
            }
         }
      }, continuation);
   }

   // Hands the array and continuation straight to `insertAll`, so an upsert is the same `INSERT OR
   // REPLACE` batch in one transaction. There is no separate update step, and no row count is
   // returned.
   @Override
   public Object upsert(ChannelEntity[] entity, Continuation continuation) {
      return this.insertAll(entity, continuation);
   }

   // Returns `LiveData` holding every channel ordered by number. The query object is built once
   // here and shared by every re-run, so it is released in the `Callable`'s `finalize` rather than
   // after each read.
   @Override
   public LiveData<List<ChannelEntity>> observeAll() {
      final String _sql = "SELECT * FROM channel ORDER BY number ASC";
      // No bind arguments. This statement stays alive as long as the `Callable` below, and each
      // re-run reuses it.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      // The invalidation tracker watches `channel`: after a write to that table, for example
      // `insertAll` or `deleteAll`, the `Callable` runs again while the `LiveData` is active. The
      // false flag means the read is not wrapped in a transaction.
      return this.database.getInvalidationTracker().createLiveData(new String[]{"channel"}, false, new Callable<List<ChannelEntity>>() {
         @Override
         public List<ChannelEntity> call() throws Exception {
            // Each run opens a fresh cursor on the shared statement; passing null instead of a
            // cancellation signal means a run cannot be cancelled partway.
            Cursor _cursor = DBUtil.query(ChannelDaoImpl.this.database, _statement, false, null);

            try {
               // Column positions are looked up by name once per run, before the loop. A renamed
               // or missing column makes `getColumnIndexOrThrow` throw instead of silently reading
               // the wrong column.
               int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "service_id");
               int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_id");
               int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
               int _cursorIndexOfCanCast = CursorUtil.getColumnIndexOrThrow(_cursor, "can_cast");
               int _cursorIndexOfUhd = CursorUtil.getColumnIndexOrThrow(_cursor, "uhd");
               int _cursorIndexOfNpvr = CursorUtil.getColumnIndexOrThrow(_cursor, "npvr");
               int _cursorIndexOfNpvrId = CursorUtil.getColumnIndexOrThrow(_cursor, "npvr_id");
               int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
               int _cursorIndexOfStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "start_over");
               int _cursorIndexOfStartOverId = CursorUtil.getColumnIndexOrThrow(_cursor, "startover_id");
               int _cursorIndexOfTimeShift = CursorUtil.getColumnIndexOrThrow(_cursor, "timeshift");
               int _cursorIndexOfTimeShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "timeshift_id");
               int _cursorIndexOfSessionControlled = CursorUtil.getColumnIndexOrThrow(_cursor, "session_controlled");
               int _cursorIndexOfStreamAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_available");
               int _cursorIndexOfStreams = CursorUtil.getColumnIndexOrThrow(_cursor, "streams");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
               int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
               int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
               int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
               int _cursorIndexOfReplayCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "replay_catalog_id");
               int _cursorIndexOfIsFast = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fast");
               int _cursorIndexOfRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "region_code");
               int _cursorIndexOfThirdPartyApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "third_party_application_id");
               int _cursorIndexOfAffNpvr = CursorUtil.getColumnIndexOrThrow(_cursor, "aff_on_npvr");
               int _cursorIndexOfAffTimeShift = CursorUtil.getColumnIndexOrThrow(_cursor, "aff_on_timeshift");
               int _cursorIndexOfAffStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "aff_on_startover");
               // Presized to the cursor's row count. An empty table yields an empty list, never
               // null.
               List<ChannelEntity> _result = new ArrayList(_cursor.getCount());

               // One `ChannelEntity` is built per row, in cursor order, which here is ascending
               // `number`.
               while(_cursor.moveToNext()) {
                  String _tmpServiceId = _cursor.getString(_cursorIndexOfServiceId);
                  String _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                  String _tmpEpgId = _cursor.getString(_cursorIndexOfEpgId);
                  // Each flag is read as an int and handed to the same converter the binders used,
                  // so stored ints become the booleans that were written.
                  int _tmp = _cursor.getInt(_cursorIndexOfAccess);
                  boolean _tmpAccess = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp);
                  int _tmp_1 = _cursor.getInt(_cursorIndexOfCanCast);
                  boolean _tmpCanCast = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_1);
                  int _tmp_2 = _cursor.getInt(_cursorIndexOfUhd);
                  boolean _tmpUhd = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_2);
                  int _tmp_3 = _cursor.getInt(_cursorIndexOfNpvr);
                  boolean _tmpNpvr = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_3);
                  String _tmpNpvrId;
                  // Checking `isNull` before reading keeps an absent npvr id as Java null,
                  // matching how the binders stored it.
                  if (_cursor.isNull(_cursorIndexOfNpvrId)) {
                     _tmpNpvrId = null;
                  } else {
                     _tmpNpvrId = _cursor.getString(_cursorIndexOfNpvrId);
                  }

                  int _tmp_4 = _cursor.getInt(_cursorIndexOfIsAdult);
                  boolean _tmpIsAdult = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_4);
                  int _tmp_5 = _cursor.getInt(_cursorIndexOfStartOver);
                  boolean _tmpIsStartOver = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_5);
                  String _tmpStartOverId;
                  if (_cursor.isNull(_cursorIndexOfStartOverId)) {
                     _tmpStartOverId = null;
                  } else {
                     _tmpStartOverId = _cursor.getString(_cursorIndexOfStartOverId);
                  }

                  int _tmp_6 = _cursor.getInt(_cursorIndexOfTimeShift);
                  boolean _tmpTimeShift = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_6);
                  String _tmpTimeShiftId;
                  if (_cursor.isNull(_cursorIndexOfTimeShiftId)) {
                     _tmpTimeShiftId = null;
                  } else {
                     _tmpTimeShiftId = _cursor.getString(_cursorIndexOfTimeShiftId);
                  }

                  int _tmp_7 = _cursor.getInt(_cursorIndexOfSessionControlled);
                  boolean _tmpSessionControlled = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_7);
                  int _tmp_8 = _cursor.getInt(_cursorIndexOfStreamAvailable);
                  boolean _tmpStreamAvailable = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_8);
                  // The streams column is parsed back into a list by the same converter that
                  // flattened it on write.
                  String _tmp_9 = _cursor.getString(_cursorIndexOfStreams);
                  List _tmpStreams = ChannelDaoImpl.this.streamConverter.stringToStreams(_tmp_9);
                  String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  String _tmpDescription;
                  if (_cursor.isNull(_cursorIndexOfDescription)) {
                     _tmpDescription = null;
                  } else {
                     _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                  }

                  // The number was bound as a long; `getInt` reads it back into the int that the
                  // entity constructor takes.
                  int _tmpNumber;
                  _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                  // Categories and images are parsed back from their text columns by the
                  // converters that wrote them.
                  String _tmp_10 = _cursor.getString(_cursorIndexOfCategories);
                  List _tmpCategories = ChannelDaoImpl.this.stringListConverter.fromString(_tmp_10);
                  String _tmp_11 = _cursor.getString(_cursorIndexOfImages);
                  List _tmpImages = ChannelDaoImpl.this.imageConverter.toImagesList(_tmp_11);
                  String _tmpReplayCatalogId;
                  if (_cursor.isNull(_cursorIndexOfReplayCatalogId)) {
                     _tmpReplayCatalogId = null;
                  } else {
                     _tmpReplayCatalogId = _cursor.getString(_cursorIndexOfReplayCatalogId);
                  }

                  int _tmp_12 = _cursor.getInt(_cursorIndexOfIsFast);
                  boolean _tmpIsFast = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_12);
                  String _tmpRegionCode;
                  if (_cursor.isNull(_cursorIndexOfRegionCode)) {
                     _tmpRegionCode = null;
                  } else {
                     _tmpRegionCode = _cursor.getString(_cursorIndexOfRegionCode);
                  }

                  String _tmpThirdPartyApplicationId;
                  if (_cursor.isNull(_cursorIndexOfThirdPartyApplicationId)) {
                     _tmpThirdPartyApplicationId = null;
                  } else {
                     _tmpThirdPartyApplicationId = _cursor.getString(_cursorIndexOfThirdPartyApplicationId);
                  }

                  int _tmp_13 = _cursor.getInt(_cursorIndexOfAffNpvr);
                  boolean _tmpAffNpvr = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_13);
                  int _tmp_14 = _cursor.getInt(_cursorIndexOfAffTimeShift);
                  boolean _tmpAffTimeShift = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_14);
                  int _tmp_15 = _cursor.getInt(_cursorIndexOfAffStartOver);
                  boolean _tmpAffStartOver = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_15);
                  // Constructor arguments follow the table's column order, and all 28 values are
                  // needed to build the entity.
                  ChannelEntity _item = new ChannelEntity(_tmpServiceId, _tmpChannelId, _tmpEpgId, _tmpAccess, _tmpCanCast, _tmpUhd, _tmpNpvr, _tmpNpvrId, _tmpIsAdult, _tmpIsStartOver, _tmpStartOverId, _tmpTimeShift, _tmpTimeShiftId, _tmpSessionControlled, _tmpStreamAvailable, _tmpStreams, _tmpTitle, _tmpDescription, _tmpNumber, _tmpCategories, _tmpImages, _tmpReplayCatalogId, _tmpIsFast, _tmpRegionCode, _tmpThirdPartyApplicationId, _tmpAffNpvr, _tmpAffTimeShift, _tmpAffStartOver);
                  _result.add(_item);
               }

               return _result;
            } finally {
               // Only the cursor is closed here; the statement stays open for the next run after
               // the table changes.
               _cursor.close();
            }
         }

         // Releasing in `finalize` returns the query when the `Callable` is garbage collected, and
         // this is the only place this statement is released.
         @Override
         protected void finalize() {
            _statement.release();
         }
      });
   }

   // Suspending query that collects the channels matching the given replay catalog id. Several
   // channels can share one, so the result is a list, empty when none match, with no `ORDER BY` to
   // fix their order.
   @Override
   public Object findByReplayCatalogId(String replayCatalogId, Continuation<? super List<ChannelEntity>> continuation) {
      // This runs a SELECT of rows whose replay_catalog_id equals
      // the argument. The table is left unchanged. A NULL replay_catalog_id never matches `=`.
      final String _sql = "SELECT * FROM channel WHERE replay_catalog_id = ?";
      // The query is acquired with room for exactly one bind argument, the replay catalog id.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // The argument fills placeholder 1 as text, and each stored value is compared to it with SQL
      // equality.
      _statement.bindString(_argIndex, replayCatalogId);

      // This signal lets cancelling the calling coroutine cancel the query while it is running.
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      // The false flag runs a plain read outside any transaction; unlike `observeAll`, the result
      // is produced once and not refreshed.
      return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<ChannelEntity>>() {
         @Override
         public List<ChannelEntity> call() throws Exception {
            // The cursor is opened inside the `Callable`, so the row work happens where
            // `CoroutinesRoom` runs the block, not on the caller's thread.
            Cursor _cursor = DBUtil.query(ChannelDaoImpl.this.database, _statement, false, null);

            List _result;
            try {
               // The same 28 name-to-position lookups as in `observeAll`, done once before reading
               // any row.
               int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "service_id");
               int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_id");
               int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
               int _cursorIndexOfCanCast = CursorUtil.getColumnIndexOrThrow(_cursor, "can_cast");
               int _cursorIndexOfUhd = CursorUtil.getColumnIndexOrThrow(_cursor, "uhd");
               int _cursorIndexOfNpvr = CursorUtil.getColumnIndexOrThrow(_cursor, "npvr");
               int _cursorIndexOfNpvrId = CursorUtil.getColumnIndexOrThrow(_cursor, "npvr_id");
               int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
               int _cursorIndexOfStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "start_over");
               int _cursorIndexOfStartOverId = CursorUtil.getColumnIndexOrThrow(_cursor, "startover_id");
               int _cursorIndexOfTimeShift = CursorUtil.getColumnIndexOrThrow(_cursor, "timeshift");
               int _cursorIndexOfTimeShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "timeshift_id");
               int _cursorIndexOfSessionControlled = CursorUtil.getColumnIndexOrThrow(_cursor, "session_controlled");
               int _cursorIndexOfStreamAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_available");
               int _cursorIndexOfStreams = CursorUtil.getColumnIndexOrThrow(_cursor, "streams");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
               int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
               int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
               int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
               int _cursorIndexOfReplayCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "replay_catalog_id");
               int _cursorIndexOfIsFast = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fast");
               int _cursorIndexOfRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "region_code");
               int _cursorIndexOfThirdPartyApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "third_party_application_id");
               int _cursorIndexOfAffNpvr = CursorUtil.getColumnIndexOrThrow(_cursor, "aff_on_npvr");
               int _cursorIndexOfAffTimeShift = CursorUtil.getColumnIndexOrThrow(_cursor, "aff_on_timeshift");
               int _cursorIndexOfAffStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "aff_on_startover");
               // Capacity is the number of matching rows; the list is empty when nothing matches.
               _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  String _tmpServiceId = _cursor.getString(_cursorIndexOfServiceId);
                  String _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                  String _tmpEpgId = _cursor.getString(_cursorIndexOfEpgId);
                  int _tmp = _cursor.getInt(_cursorIndexOfAccess);
                  boolean _tmpAccess = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp);
                  int _tmp_1 = _cursor.getInt(_cursorIndexOfCanCast);
                  boolean _tmpCanCast = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_1);
                  int _tmp_2 = _cursor.getInt(_cursorIndexOfUhd);
                  boolean _tmpUhd = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_2);
                  int _tmp_3 = _cursor.getInt(_cursorIndexOfNpvr);
                  boolean _tmpNpvr = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_3);
                  String _tmpNpvrId;
                  if (_cursor.isNull(_cursorIndexOfNpvrId)) {
                     _tmpNpvrId = null;
                  } else {
                     _tmpNpvrId = _cursor.getString(_cursorIndexOfNpvrId);
                  }

                  int _tmp_4 = _cursor.getInt(_cursorIndexOfIsAdult);
                  boolean _tmpIsAdult = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_4);
                  int _tmp_5 = _cursor.getInt(_cursorIndexOfStartOver);
                  boolean _tmpIsStartOver = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_5);
                  String _tmpStartOverId;
                  if (_cursor.isNull(_cursorIndexOfStartOverId)) {
                     _tmpStartOverId = null;
                  } else {
                     _tmpStartOverId = _cursor.getString(_cursorIndexOfStartOverId);
                  }

                  int _tmp_6 = _cursor.getInt(_cursorIndexOfTimeShift);
                  boolean _tmpTimeShift = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_6);
                  String _tmpTimeShiftId;
                  if (_cursor.isNull(_cursorIndexOfTimeShiftId)) {
                     _tmpTimeShiftId = null;
                  } else {
                     _tmpTimeShiftId = _cursor.getString(_cursorIndexOfTimeShiftId);
                  }

                  int _tmp_7 = _cursor.getInt(_cursorIndexOfSessionControlled);
                  boolean _tmpSessionControlled = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_7);
                  int _tmp_8 = _cursor.getInt(_cursorIndexOfStreamAvailable);
                  boolean _tmpStreamAvailable = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_8);
                  String _tmp_9 = _cursor.getString(_cursorIndexOfStreams);
                  List _tmpStreams = ChannelDaoImpl.this.streamConverter.stringToStreams(_tmp_9);
                  String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  String _tmpDescription;
                  if (_cursor.isNull(_cursorIndexOfDescription)) {
                     _tmpDescription = null;
                  } else {
                     _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                  }

                  int _tmpNumber;
                  _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                  String _tmp_10 = _cursor.getString(_cursorIndexOfCategories);
                  List _tmpCategories = ChannelDaoImpl.this.stringListConverter.fromString(_tmp_10);
                  String _tmp_11 = _cursor.getString(_cursorIndexOfImages);
                  List _tmpImages = ChannelDaoImpl.this.imageConverter.toImagesList(_tmp_11);
                  String _tmpReplayCatalogId;
                  // For rows returned here this column equals the bound argument, so the null
                  // branch is not taken, though it is kept to match the shared row mapping.
                  if (_cursor.isNull(_cursorIndexOfReplayCatalogId)) {
                     _tmpReplayCatalogId = null;
                  } else {
                     _tmpReplayCatalogId = _cursor.getString(_cursorIndexOfReplayCatalogId);
                  }

                  int _tmp_12 = _cursor.getInt(_cursorIndexOfIsFast);
                  boolean _tmpIsFast = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_12);
                  String _tmpRegionCode;
                  if (_cursor.isNull(_cursorIndexOfRegionCode)) {
                     _tmpRegionCode = null;
                  } else {
                     _tmpRegionCode = _cursor.getString(_cursorIndexOfRegionCode);
                  }

                  String _tmpThirdPartyApplicationId;
                  if (_cursor.isNull(_cursorIndexOfThirdPartyApplicationId)) {
                     _tmpThirdPartyApplicationId = null;
                  } else {
                     _tmpThirdPartyApplicationId = _cursor.getString(_cursorIndexOfThirdPartyApplicationId);
                  }

                  int _tmp_13 = _cursor.getInt(_cursorIndexOfAffNpvr);
                  boolean _tmpAffNpvr = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_13);
                  int _tmp_14 = _cursor.getInt(_cursorIndexOfAffTimeShift);
                  boolean _tmpAffTimeShift = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_14);
                  int _tmp_15 = _cursor.getInt(_cursorIndexOfAffStartOver);
                  boolean _tmpAffStartOver = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_15);
                  ChannelEntity _item = new ChannelEntity(_tmpServiceId, _tmpChannelId, _tmpEpgId, _tmpAccess, _tmpCanCast, _tmpUhd, _tmpNpvr, _tmpNpvrId, _tmpIsAdult, _tmpIsStartOver, _tmpStartOverId, _tmpTimeShift, _tmpTimeShiftId, _tmpSessionControlled, _tmpStreamAvailable, _tmpStreams, _tmpTitle, _tmpDescription, _tmpNumber, _tmpCategories, _tmpImages, _tmpReplayCatalogId, _tmpIsFast, _tmpRegionCode, _tmpThirdPartyApplicationId, _tmpAffNpvr, _tmpAffTimeShift, _tmpAffStartOver);
                  _result.add(_item);
               }
            } finally {
               // This one-shot query closes the cursor and releases its statement on every path,
               // including a failure while mapping a row, so the statement is not reused.
               _cursor.close();
               _statement.release();
            }

            // Returned only after the `finally` block, so the list is complete and the cursor
            // already closed.
            return _result;
         }
      }, continuation);
   }

   // One-shot version of `observeAll`'s query: the same SQL and row mapping, read once with no
   // change tracking. Example: channels numbered 7, 2 and 5 come back in the order 2, 5, 7.
   @Override
   public Object getAll(Continuation<? super List<ChannelEntity>> continuation) {
      // This reads every row ordered by `number` ascending. Nothing
      // is deleted.
      final String _sql = "SELECT * FROM channel ORDER BY number ASC";
      // No arguments to bind; the query text is the one `observeAll` uses.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      // This signal lets the read be cancelled with the calling coroutine, which the `LiveData`
      // path has no way to do.
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<ChannelEntity>>() {
         @Override
         public List<ChannelEntity> call() throws Exception {
            // A single cursor over the whole table; with no `WHERE` clause every stored channel is
            // mapped.
            Cursor _cursor = DBUtil.query(ChannelDaoImpl.this.database, _statement, false, null);

            List _result;
            try {
               int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "service_id");
               int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_id");
               int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
               int _cursorIndexOfCanCast = CursorUtil.getColumnIndexOrThrow(_cursor, "can_cast");
               int _cursorIndexOfUhd = CursorUtil.getColumnIndexOrThrow(_cursor, "uhd");
               int _cursorIndexOfNpvr = CursorUtil.getColumnIndexOrThrow(_cursor, "npvr");
               int _cursorIndexOfNpvrId = CursorUtil.getColumnIndexOrThrow(_cursor, "npvr_id");
               int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
               int _cursorIndexOfStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "start_over");
               int _cursorIndexOfStartOverId = CursorUtil.getColumnIndexOrThrow(_cursor, "startover_id");
               int _cursorIndexOfTimeShift = CursorUtil.getColumnIndexOrThrow(_cursor, "timeshift");
               int _cursorIndexOfTimeShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "timeshift_id");
               int _cursorIndexOfSessionControlled = CursorUtil.getColumnIndexOrThrow(_cursor, "session_controlled");
               int _cursorIndexOfStreamAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_available");
               int _cursorIndexOfStreams = CursorUtil.getColumnIndexOrThrow(_cursor, "streams");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
               int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
               int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
               int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
               int _cursorIndexOfReplayCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "replay_catalog_id");
               int _cursorIndexOfIsFast = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fast");
               int _cursorIndexOfRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "region_code");
               int _cursorIndexOfThirdPartyApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "third_party_application_id");
               int _cursorIndexOfAffNpvr = CursorUtil.getColumnIndexOrThrow(_cursor, "aff_on_npvr");
               int _cursorIndexOfAffTimeShift = CursorUtil.getColumnIndexOrThrow(_cursor, "aff_on_timeshift");
               int _cursorIndexOfAffStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "aff_on_startover");
               // Sized to the whole table's row count; an empty table gives an empty list.
               _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  String _tmpServiceId = _cursor.getString(_cursorIndexOfServiceId);
                  String _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                  String _tmpEpgId = _cursor.getString(_cursorIndexOfEpgId);
                  // Flags are decoded through the same converter pair as on write, so a flag
                  // stored as true comes back true.
                  int _tmp = _cursor.getInt(_cursorIndexOfAccess);
                  boolean _tmpAccess = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp);
                  int _tmp_1 = _cursor.getInt(_cursorIndexOfCanCast);
                  boolean _tmpCanCast = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_1);
                  int _tmp_2 = _cursor.getInt(_cursorIndexOfUhd);
                  boolean _tmpUhd = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_2);
                  int _tmp_3 = _cursor.getInt(_cursorIndexOfNpvr);
                  boolean _tmpNpvr = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_3);
                  String _tmpNpvrId;
                  if (_cursor.isNull(_cursorIndexOfNpvrId)) {
                     _tmpNpvrId = null;
                  } else {
                     _tmpNpvrId = _cursor.getString(_cursorIndexOfNpvrId);
                  }

                  int _tmp_4 = _cursor.getInt(_cursorIndexOfIsAdult);
                  boolean _tmpIsAdult = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_4);
                  int _tmp_5 = _cursor.getInt(_cursorIndexOfStartOver);
                  boolean _tmpIsStartOver = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_5);
                  String _tmpStartOverId;
                  if (_cursor.isNull(_cursorIndexOfStartOverId)) {
                     _tmpStartOverId = null;
                  } else {
                     _tmpStartOverId = _cursor.getString(_cursorIndexOfStartOverId);
                  }

                  int _tmp_6 = _cursor.getInt(_cursorIndexOfTimeShift);
                  boolean _tmpTimeShift = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_6);
                  String _tmpTimeShiftId;
                  if (_cursor.isNull(_cursorIndexOfTimeShiftId)) {
                     _tmpTimeShiftId = null;
                  } else {
                     _tmpTimeShiftId = _cursor.getString(_cursorIndexOfTimeShiftId);
                  }

                  int _tmp_7 = _cursor.getInt(_cursorIndexOfSessionControlled);
                  boolean _tmpSessionControlled = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_7);
                  int _tmp_8 = _cursor.getInt(_cursorIndexOfStreamAvailable);
                  boolean _tmpStreamAvailable = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_8);
                  // Streams, categories and images are rebuilt from text by the converters that
                  // flattened them.
                  String _tmp_9 = _cursor.getString(_cursorIndexOfStreams);
                  List _tmpStreams = ChannelDaoImpl.this.streamConverter.stringToStreams(_tmp_9);
                  String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  String _tmpDescription;
                  if (_cursor.isNull(_cursorIndexOfDescription)) {
                     _tmpDescription = null;
                  } else {
                     _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                  }

                  int _tmpNumber;
                  _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                  String _tmp_10 = _cursor.getString(_cursorIndexOfCategories);
                  List _tmpCategories = ChannelDaoImpl.this.stringListConverter.fromString(_tmp_10);
                  String _tmp_11 = _cursor.getString(_cursorIndexOfImages);
                  List _tmpImages = ChannelDaoImpl.this.imageConverter.toImagesList(_tmp_11);
                  String _tmpReplayCatalogId;
                  if (_cursor.isNull(_cursorIndexOfReplayCatalogId)) {
                     _tmpReplayCatalogId = null;
                  } else {
                     _tmpReplayCatalogId = _cursor.getString(_cursorIndexOfReplayCatalogId);
                  }

                  int _tmp_12 = _cursor.getInt(_cursorIndexOfIsFast);
                  boolean _tmpIsFast = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_12);
                  String _tmpRegionCode;
                  if (_cursor.isNull(_cursorIndexOfRegionCode)) {
                     _tmpRegionCode = null;
                  } else {
                     _tmpRegionCode = _cursor.getString(_cursorIndexOfRegionCode);
                  }

                  String _tmpThirdPartyApplicationId;
                  if (_cursor.isNull(_cursorIndexOfThirdPartyApplicationId)) {
                     _tmpThirdPartyApplicationId = null;
                  } else {
                     _tmpThirdPartyApplicationId = _cursor.getString(_cursorIndexOfThirdPartyApplicationId);
                  }

                  int _tmp_13 = _cursor.getInt(_cursorIndexOfAffNpvr);
                  boolean _tmpAffNpvr = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_13);
                  int _tmp_14 = _cursor.getInt(_cursorIndexOfAffTimeShift);
                  boolean _tmpAffTimeShift = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_14);
                  int _tmp_15 = _cursor.getInt(_cursorIndexOfAffStartOver);
                  boolean _tmpAffStartOver = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_15);
                  // The entity is built from all 28 columns in table order, matching the other
                  // read methods.
                  ChannelEntity _item = new ChannelEntity(_tmpServiceId, _tmpChannelId, _tmpEpgId, _tmpAccess, _tmpCanCast, _tmpUhd, _tmpNpvr, _tmpNpvrId, _tmpIsAdult, _tmpIsStartOver, _tmpStartOverId, _tmpTimeShift, _tmpTimeShiftId, _tmpSessionControlled, _tmpStreamAvailable, _tmpStreams, _tmpTitle, _tmpDescription, _tmpNumber, _tmpCategories, _tmpImages, _tmpReplayCatalogId, _tmpIsFast, _tmpRegionCode, _tmpThirdPartyApplicationId, _tmpAffNpvr, _tmpAffTimeShift, _tmpAffStartOver);
                  _result.add(_item);
               }
            } finally {
               // Cursor and statement are both freed on every path, since this statement is used
               // for this one read only.
               _cursor.close();
               _statement.release();
            }

            return _result;
         }
      }, continuation);
   }

   // Despite its name, this method matches on `epg_id`, not on the `id` column. Every row carrying
   // that `epg_id` is returned, so a caller expecting one channel may receive several or none.
   @Override
   public Object findById(String epgId, Continuation<? super List<ChannelEntity>> continuation) {
      final String _sql = "SELECT * FROM channel WHERE epg_id = ?";
      // Acquired with one argument slot, filled with the epg id below.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // The caller's value binds to the `epg_id` placeholder; a channel whose `id` equals it but
      // whose `epg_id` differs is not returned.
      _statement.bindString(_argIndex, epgId);

      // Cancelling the calling coroutine can cancel this query through the signal.
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      // A read outside any transaction, run once and not refreshed later.
      return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<ChannelEntity>>() {
         @Override
         public List<ChannelEntity> call() throws Exception {
            Cursor _cursor = DBUtil.query(ChannelDaoImpl.this.database, _statement, false, null);

            List _result;
            try {
               int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "service_id");
               int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_id");
               int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
               int _cursorIndexOfCanCast = CursorUtil.getColumnIndexOrThrow(_cursor, "can_cast");
               int _cursorIndexOfUhd = CursorUtil.getColumnIndexOrThrow(_cursor, "uhd");
               int _cursorIndexOfNpvr = CursorUtil.getColumnIndexOrThrow(_cursor, "npvr");
               int _cursorIndexOfNpvrId = CursorUtil.getColumnIndexOrThrow(_cursor, "npvr_id");
               int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "is_adult");
               int _cursorIndexOfStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "start_over");
               int _cursorIndexOfStartOverId = CursorUtil.getColumnIndexOrThrow(_cursor, "startover_id");
               int _cursorIndexOfTimeShift = CursorUtil.getColumnIndexOrThrow(_cursor, "timeshift");
               int _cursorIndexOfTimeShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "timeshift_id");
               int _cursorIndexOfSessionControlled = CursorUtil.getColumnIndexOrThrow(_cursor, "session_controlled");
               int _cursorIndexOfStreamAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_available");
               int _cursorIndexOfStreams = CursorUtil.getColumnIndexOrThrow(_cursor, "streams");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
               int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
               int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
               int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
               int _cursorIndexOfReplayCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "replay_catalog_id");
               int _cursorIndexOfIsFast = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fast");
               int _cursorIndexOfRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "region_code");
               int _cursorIndexOfThirdPartyApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "third_party_application_id");
               int _cursorIndexOfAffNpvr = CursorUtil.getColumnIndexOrThrow(_cursor, "aff_on_npvr");
               int _cursorIndexOfAffTimeShift = CursorUtil.getColumnIndexOrThrow(_cursor, "aff_on_timeshift");
               int _cursorIndexOfAffStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "aff_on_startover");
               // Sized to the number of rows sharing the requested `epg_id`.
               _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  String _tmpServiceId = _cursor.getString(_cursorIndexOfServiceId);
                  String _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                  // In every returned row this value equals the bound argument, since the `WHERE`
                  // clause filtered on it.
                  String _tmpEpgId = _cursor.getString(_cursorIndexOfEpgId);
                  int _tmp = _cursor.getInt(_cursorIndexOfAccess);
                  boolean _tmpAccess = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp);
                  int _tmp_1 = _cursor.getInt(_cursorIndexOfCanCast);
                  boolean _tmpCanCast = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_1);
                  int _tmp_2 = _cursor.getInt(_cursorIndexOfUhd);
                  boolean _tmpUhd = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_2);
                  int _tmp_3 = _cursor.getInt(_cursorIndexOfNpvr);
                  boolean _tmpNpvr = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_3);
                  String _tmpNpvrId;
                  if (_cursor.isNull(_cursorIndexOfNpvrId)) {
                     _tmpNpvrId = null;
                  } else {
                     _tmpNpvrId = _cursor.getString(_cursorIndexOfNpvrId);
                  }

                  int _tmp_4 = _cursor.getInt(_cursorIndexOfIsAdult);
                  boolean _tmpIsAdult = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_4);
                  int _tmp_5 = _cursor.getInt(_cursorIndexOfStartOver);
                  boolean _tmpIsStartOver = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_5);
                  String _tmpStartOverId;
                  if (_cursor.isNull(_cursorIndexOfStartOverId)) {
                     _tmpStartOverId = null;
                  } else {
                     _tmpStartOverId = _cursor.getString(_cursorIndexOfStartOverId);
                  }

                  int _tmp_6 = _cursor.getInt(_cursorIndexOfTimeShift);
                  boolean _tmpTimeShift = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_6);
                  String _tmpTimeShiftId;
                  if (_cursor.isNull(_cursorIndexOfTimeShiftId)) {
                     _tmpTimeShiftId = null;
                  } else {
                     _tmpTimeShiftId = _cursor.getString(_cursorIndexOfTimeShiftId);
                  }

                  int _tmp_7 = _cursor.getInt(_cursorIndexOfSessionControlled);
                  boolean _tmpSessionControlled = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_7);
                  int _tmp_8 = _cursor.getInt(_cursorIndexOfStreamAvailable);
                  boolean _tmpStreamAvailable = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_8);
                  String _tmp_9 = _cursor.getString(_cursorIndexOfStreams);
                  List _tmpStreams = ChannelDaoImpl.this.streamConverter.stringToStreams(_tmp_9);
                  String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  String _tmpDescription;
                  if (_cursor.isNull(_cursorIndexOfDescription)) {
                     _tmpDescription = null;
                  } else {
                     _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                  }

                  int _tmpNumber;
                  // The channel number is carried over unchanged, though this query does not sort
                  // by it.
                  _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                  String _tmp_10 = _cursor.getString(_cursorIndexOfCategories);
                  List _tmpCategories = ChannelDaoImpl.this.stringListConverter.fromString(_tmp_10);
                  String _tmp_11 = _cursor.getString(_cursorIndexOfImages);
                  List _tmpImages = ChannelDaoImpl.this.imageConverter.toImagesList(_tmp_11);
                  String _tmpReplayCatalogId;
                  if (_cursor.isNull(_cursorIndexOfReplayCatalogId)) {
                     _tmpReplayCatalogId = null;
                  } else {
                     _tmpReplayCatalogId = _cursor.getString(_cursorIndexOfReplayCatalogId);
                  }

                  int _tmp_12 = _cursor.getInt(_cursorIndexOfIsFast);
                  boolean _tmpIsFast = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_12);
                  String _tmpRegionCode;
                  if (_cursor.isNull(_cursorIndexOfRegionCode)) {
                     _tmpRegionCode = null;
                  } else {
                     _tmpRegionCode = _cursor.getString(_cursorIndexOfRegionCode);
                  }

                  String _tmpThirdPartyApplicationId;
                  if (_cursor.isNull(_cursorIndexOfThirdPartyApplicationId)) {
                     _tmpThirdPartyApplicationId = null;
                  } else {
                     _tmpThirdPartyApplicationId = _cursor.getString(_cursorIndexOfThirdPartyApplicationId);
                  }

                  int _tmp_13 = _cursor.getInt(_cursorIndexOfAffNpvr);
                  boolean _tmpAffNpvr = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_13);
                  int _tmp_14 = _cursor.getInt(_cursorIndexOfAffTimeShift);
                  boolean _tmpAffTimeShift = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_14);
                  int _tmp_15 = _cursor.getInt(_cursorIndexOfAffStartOver);
                  boolean _tmpAffStartOver = ChannelDaoImpl.this.booleanConverter.toBoolean(_tmp_15);
                  // Rows are rebuilt exactly as in the other read methods, so every query returns
                  // identically shaped entities.
                  ChannelEntity _item = new ChannelEntity(_tmpServiceId, _tmpChannelId, _tmpEpgId, _tmpAccess, _tmpCanCast, _tmpUhd, _tmpNpvr, _tmpNpvrId, _tmpIsAdult, _tmpIsStartOver, _tmpStartOverId, _tmpTimeShift, _tmpTimeShiftId, _tmpSessionControlled, _tmpStreamAvailable, _tmpStreams, _tmpTitle, _tmpDescription, _tmpNumber, _tmpCategories, _tmpImages, _tmpReplayCatalogId, _tmpIsFast, _tmpRegionCode, _tmpThirdPartyApplicationId, _tmpAffNpvr, _tmpAffTimeShift, _tmpAffStartOver);
                  _result.add(_item);
               }
            } finally {
               // The statement is released here because it served only this call.
               _cursor.close();
               _statement.release();
            }

            return _result;
         }
      }, continuation);
   }

   // Writes the whole array in one transaction: if any entity fails, nothing from the call is
   // kept. Example: with three entities of which the second throws, the table is left as it was;
   // an empty array commits no rows and still completes with `Unit`.
   public Object insertAll(final ChannelEntity[] channels, Continuation<? super Unit> continuation) {
      // The true flag runs the batch in a transaction context, as in `deleteAll`.
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            // The explicit transaction makes the batch all-or-nothing instead of one commit per
            // entity.
            ChannelDaoImpl.this.database.beginTransaction();

            try {
               // The adapter binds and runs each entity in turn on its statement. `OR REPLACE`
               // settles clashes with stored rows, and also between entries of the same array,
               // where the one written last is kept.
               ChannelDaoImpl.this.__insertionAdapterOfChannelEntity.insert(channels);
               // Marked successful only after every insert has returned.
               ChannelDaoImpl.this.database.setTransactionSuccessful();
               // `Unit` is the Kotlin result of this suspending call, which has no value to
               // report.
               return Unit.INSTANCE;
            } finally {
               // Commits when the batch was marked successful and rolls back otherwise, on every
               // path out of the `try`.
               ChannelDaoImpl.this.database.endTransaction();
            }
         }
      }, continuation);
   }

   // Returns the shared immutable empty list from `Collections`; adding to it throws
   // `UnsupportedOperationException`, and repeated calls return the same instance.
   public static List<Object> emptyList() {
      return Collections.emptyList();
   }
}
