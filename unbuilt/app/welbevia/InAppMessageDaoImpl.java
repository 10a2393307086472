/*
 * Stores display records for in-app messages in the SQLite table in_app_msg_display through Room.
 * Writes run inside CoroutinesRoom.execute with the transactional flag set and wrap their
 * statement in beginTransaction, setTransactionSuccessful and endTransaction, so a throwing
 * statement leaves the table unchanged. Reads acquire a pooled RoomSQLiteQuery, run with a
 * cancellation signal and map each cursor row to a DisplayRecord by column name. The insert
 * adapter and the fixed-text statements are created once in the constructor and shared across
 * calls.
 */
package app.welbevia;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import display.DisplayRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class InAppMessageDaoImpl implements InAppMessageDao {
   /**
    * Every callable below runs against this database, and its transaction methods bracket each
    * write.
    */
   private final RoomDatabase __db;
   /**
    * Runs INSERT OR REPLACE, so a record that conflicts with an existing row on a unique or
    * primary key replaces that row instead of failing.
    */
   private final EntityInsertionAdapter __insertionAdapterOfDisplayRecord;
   /**
    * The three fixed-text statements are compiled once and handed out through acquire and release,
    * so each call must release what it acquired.
    */
   private final SharedSQLiteStatement __preparedStmtOfMarkClosedForever;
   private final SharedSQLiteStatement __preparedStmtOfMarkClosedByUser;
   private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

   public InAppMessageDaoImpl(RoomDatabase __db2) {
      this.__db = __db2;
      this.__insertionAdapterOfDisplayRecord = new EntityInsertionAdapter(__db2) {
         @Override
         protected String createQuery() {
            // This column order fixes the placeholder indices used by bind: id is 1 and
            // displayed_count is 7.
            return "INSERT OR REPLACE INTO `in_app_msg_display` (`id`,`closed_forever`,`closed_by_user`,`displayed_at_date`,`displayed_at_launch`,`displayed_at_version`,`displayed_count`) VALUES (?,?,?,?,?,?,?)";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, Object entity) {
            InAppMessageDaoImpl.this.bind(statement, (DisplayRecord)entity);
         }
      };
      this.__preparedStmtOfMarkClosedForever = new SharedSQLiteStatement(__db2) {
         @Override
         public String createQuery() {
            // Sets only closed_forever; an id with no row updates nothing and raises no error.
            return "UPDATE in_app_msg_display SET closed_forever = 1 WHERE id =?";
         }
      };
      this.__preparedStmtOfMarkClosedByUser = new SharedSQLiteStatement(__db2) {
         @Override
         public String createQuery() {
            return "UPDATE in_app_msg_display SET closed_by_user = 1 WHERE id =?";
         }
      };
      this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db2) {
         @Override
         public String createQuery() {
            // No WHERE clause, so every row is removed.
            return "DELETE FROM in_app_msg_display";
         }
      };
   }

   /**
    * Booleans are stored as 1 or 0, and getTimestamp fills displayed_at_date; for example, a
    * record closed forever but not by the user binds 1 at index 2 and 0 at index 3.
    */
   private void bind(SupportSQLiteStatement statement, DisplayRecord value) {
         statement.bindString(1, value.getId());
         statement.bindLong(2, (long)(value.isClosedForever() ? 1 : 0));
         statement.bindLong(3, (long)(value.isClosedByUser() ? 1 : 0));
         statement.bindLong(4, value.getTimestamp());
         statement.bindLong(5, value.getDisplayedAtLaunch());
         statement.bindString(6, value.getDisplayedAtVersion());
         statement.bindLong(7, value.getDisplayedCount());
      }

   /**
    * Resolves to the row id that insertAndReturnId reports for the written row.
    */
   public Object insert(final DisplayRecord display, Continuation $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable() {
         public Long call() {
            InAppMessageDaoImpl.this.__db.beginTransaction();

            Long rowId;
            try {
               rowId = InAppMessageDaoImpl.this.__insertionAdapterOfDisplayRecord.insertAndReturnId(display);
               // Reached only if the insert did not throw; without this call, endTransaction rolls
               // the work back.
               InAppMessageDaoImpl.this.__db.setTransactionSuccessful();
            } finally {
               // Sits in finally so the transaction closes even when the insert throws.
               InAppMessageDaoImpl.this.__db.endTransaction();
            }

            return rowId;
         }
      }, $completion);
   }

   /**
    * Builds its SQL on each call because the number of placeholders follows the list size. Three
    * ids give DELETE FROM in_app_msg_display WHERE id IN (?,?,?), with the ids bound at 1, 2 and
    * 3. An empty list gives IN (), which SQLite evaluates as matching no rows.
    */
   public Object deleteByIds(final List ids, Continuation $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable() {
         public Unit call() {
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            _stringBuilder.append("DELETE FROM in_app_msg_display WHERE id IN (");
            StringUtil.appendPlaceholders(_stringBuilder, ids.size());
            _stringBuilder.append(")");
            String _sql = _stringBuilder.toString();
            SupportSQLiteStatement _stmt = InAppMessageDaoImpl.this.__db.compileStatement(_sql);
            int _argIndex = 1;

            // Because of the unchecked cast, a non-String element throws ClassCastException here,
            // before any row is deleted.
            for (String _item : (List<String>) ids) {
               _stmt.bindString(_argIndex, _item);
               _argIndex++;
            }

            // Binding finishes before the transaction opens; only the delete itself runs inside
            // it.
            InAppMessageDaoImpl.this.__db.beginTransaction();

            Unit result;
            try {
               _stmt.executeUpdateDelete();
               InAppMessageDaoImpl.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               InAppMessageDaoImpl.this.__db.endTransaction();
            }

            return result;
         }
      }, $completion);
   }

   public Object deleteAll(Continuation $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable() {
         public Unit call() {
            // Acquired before the outer try, so the finally releases only a statement that was
            // actually obtained.
            SupportSQLiteStatement _stmt = InAppMessageDaoImpl.this.__preparedStmtOfDeleteAll.acquire();

            Unit result;
            try {
               // The inner try closes the transaction and the outer one returns the statement to
               // the shared pool, each even when the delete throws.
               InAppMessageDaoImpl.this.__db.beginTransaction();

               try {
                  _stmt.executeUpdateDelete();
                  InAppMessageDaoImpl.this.__db.setTransactionSuccessful();
                  result = Unit.INSTANCE;
               } finally {
                  InAppMessageDaoImpl.this.__db.endTransaction();
               }
            } finally {
               InAppMessageDaoImpl.this.__preparedStmtOfDeleteAll.release(_stmt);
            }

            return result;
         }
      }, $completion);
   }

   /**
    * Returns the shared immutable empty list from Collections; adding to it throws
    * UnsupportedOperationException.
    */
   public static List emptyList() {
      return Collections.emptyList();
   }

   public Object markClosedForever(final String id, Continuation $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable() {
         public Unit call() {
            SupportSQLiteStatement _stmt = InAppMessageDaoImpl.this.__preparedStmtOfMarkClosedForever.acquire();
            // The shared statement is rebound with this id on each acquisition, so a previous
            // caller's id never carries over.
            _stmt.bindString(1, id);

            Unit result;
            try {
               InAppMessageDaoImpl.this.__db.beginTransaction();

               try {
                  _stmt.executeUpdateDelete();
                  InAppMessageDaoImpl.this.__db.setTransactionSuccessful();
                  result = Unit.INSTANCE;
               } finally {
                  InAppMessageDaoImpl.this.__db.endTransaction();
               }
            } finally {
               InAppMessageDaoImpl.this.__preparedStmtOfMarkClosedForever.release(_stmt);
            }

            return result;
         }
      }, $completion);
   }

   /**
    * Same shape as markClosedForever but sets closed_by_user; the two flags are separate columns,
    * so setting one leaves the other as it was.
    */
   public Object markClosedByUser(final String id, Continuation $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable() {
         public Unit call() {
            SupportSQLiteStatement _stmt = InAppMessageDaoImpl.this.__preparedStmtOfMarkClosedByUser.acquire();
            _stmt.bindString(1, id);

            Unit result;
            try {
               InAppMessageDaoImpl.this.__db.beginTransaction();

               try {
                  _stmt.executeUpdateDelete();
                  InAppMessageDaoImpl.this.__db.setTransactionSuccessful();
                  result = Unit.INSTANCE;
               } finally {
                  InAppMessageDaoImpl.this.__db.endTransaction();
               }
            } finally {
               InAppMessageDaoImpl.this.__preparedStmtOfMarkClosedByUser.release(_stmt);
            }

            return result;
         }
      }, $completion);
   }

   public Object getAll(Continuation $completion) {
      // Takes a query object from Room's pool with zero arguments; the finally below releases it
      // back.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM in_app_msg_display", 0);
      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      // The false flag marks this as a read, and the cancellation signal lets a cancelled
      // coroutine interrupt the query.
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable() {
         public List call() {
            Cursor _cursor = DBUtil.query(InAppMessageDaoImpl.this.__db, _statement, false, null);

            List _result;
            try {
               // Column positions are looked up by name once, before the loop; a missing column
               // throws instead of reading the wrong slot.
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfClosedForever = CursorUtil.getColumnIndexOrThrow(_cursor, "closed_forever");
               int _cursorIndexOfClosedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "closed_by_user");
               int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed_at_date");
               int _cursorIndexOfDisplayedAtLaunch = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed_at_launch");
               int _cursorIndexOfDisplayedAtVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed_at_version");
               int _cursorIndexOfDisplayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed_count");
               // Sized to the row count; an empty table yields an empty list, not null.
               _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  String _tmpId = _cursor.getString(_cursorIndexOfId);
                  // Any non-zero stored value reads as true, so 1 gives true and 0 gives false,
                  // mirroring bind.
                  boolean _tmpClosedForever = _cursor.getInt(_cursorIndexOfClosedForever) != 0;
                  boolean _tmpClosedByUser = _cursor.getInt(_cursorIndexOfClosedByUser) != 0;
                  long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                  int _tmpDisplayedAtLaunch = _cursor.getInt(_cursorIndexOfDisplayedAtLaunch);
                  String _tmpDisplayedAtVersion = _cursor.getString(_cursorIndexOfDisplayedAtVersion);
                  int _tmpDisplayedCount = _cursor.getInt(_cursorIndexOfDisplayedCount);
                  _result.add(new DisplayRecord(_tmpId, _tmpClosedForever, _tmpClosedByUser, _tmpTimestamp, _tmpDisplayedAtLaunch, _tmpDisplayedAtVersion, _tmpDisplayedCount));
               }
            } finally {
               // Closing the cursor and releasing the query run even if mapping a row throws.
               _cursor.close();
               _statement.release();
            }

            return _result;
         }
      }, $completion);
   }

   /**
    * Resolves to the matching record, or to null when no row has this id.
    */
   public Object getById(final String id, Continuation $completion) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM in_app_msg_display WHERE id =?", 1);
      // Bound before the callable is scheduled, so the query is complete when the worker runs it.
      _statement.bindString(1, id);
      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable() {
         public DisplayRecord call() {
            DisplayRecord _result = null;
            Cursor _cursor = DBUtil.query(InAppMessageDaoImpl.this.__db, _statement, false, null);

            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfClosedForever = CursorUtil.getColumnIndexOrThrow(_cursor, "closed_forever");
               int _cursorIndexOfClosedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "closed_by_user");
               int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed_at_date");
               int _cursorIndexOfDisplayedAtLaunch = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed_at_launch");
               int _cursorIndexOfDisplayedAtVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed_at_version");
               int _cursorIndexOfDisplayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed_count");
               // Only the first row is read; moveToFirst returns false on an empty result, leaving
               // _result null.
               if (_cursor.moveToFirst()) {
                  String _tmpId = _cursor.getString(_cursorIndexOfId);
                  boolean _tmpClosedForever = _cursor.getInt(_cursorIndexOfClosedForever) != 0;
                  boolean _tmpClosedByUser = _cursor.getInt(_cursorIndexOfClosedByUser) != 0;
                  long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                  int _tmpDisplayedAtLaunch = _cursor.getInt(_cursorIndexOfDisplayedAtLaunch);
                  String _tmpDisplayedAtVersion = _cursor.getString(_cursorIndexOfDisplayedAtVersion);
                  int _tmpDisplayedCount = _cursor.getInt(_cursorIndexOfDisplayedCount);
                  _result = new DisplayRecord(_tmpId, _tmpClosedForever, _tmpClosedByUser, _tmpTimestamp, _tmpDisplayedAtLaunch, _tmpDisplayedAtVersion, _tmpDisplayedCount);
               }
            } finally {
               _cursor.close();
               _statement.release();
            }

            return _result;
         }
      }, $completion);
   }
}
