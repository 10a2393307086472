/*
 * Saves, removes and looks up profile rows through Room, with suspend-style methods that return
 * either a value or Kotlin's suspension marker. The boolean columns adult and active pass through
 * one BooleanIntConverter instance on both write and read. The nullable image column is the only
 * one with explicit NULL handling. Writes use CoroutinesRoom.execute in transaction mode with
 * begin, mark successful and end, so a thrown error undoes them. getActiveProfile is the only read
 * and returns at most one profile.
 */
package app.account;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.store.entity.Gen8ProfileEntity;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalrera.android.tv.authent.database.converter.BooleanIntConverter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProfileDaoImpl implements ProfileDao {
  private final RoomDatabase __db;

  // Instantiated directly here; the same instance converts the booleans when binding on insert and
  // when reading cursor values.
  private final BooleanIntConverter __booleanIntConverter = new BooleanIntConverter();

  private final androidx.room.EntityInsertionAdapter<Gen8ProfileEntity> __insertionAdapter;

  private final SharedSQLiteStatement __preparedStmtOfSetActive;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByLogin;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProfileDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new androidx.room.EntityInsertionAdapter<Gen8ProfileEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE deletes any row that clashes on a primary or unique key before inserting, so
        // saving an existing profile again overwrites all six columns.
        return "INSERT OR REPLACE INTO `profile` (`id`,`name`,`image`,`adult`,`active`,`login`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Gen8ProfileEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getName());
        // Image is the one nullable text column, so a null value binds SQL NULL instead of calling
        // bindString.
        if (entity.getImage() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getImage());
        }
        final int _tmp;
        // Booleans are stored as integers through the converter. getActiveProfile filters on
        // active=1, so a profile is found as active only if the converter writes 1 for it.
        _tmp = __booleanIntConverter.toInt(entity.getAdult());
        statement.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = __booleanIntConverter.toInt(entity.getActive());
        statement.bindLong(5, _tmp_1);
        statement.bindString(6, entity.getLogin());
      }
    };
    // Binds the new active value to placeholder 1 and the profile id to placeholder 2.
    this.__preparedStmtOfSetActive = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE profile SET active = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByLogin = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM profile WHERE login = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM profile";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertProfile(final Gen8ProfileEntity profile,
      final Continuation<? super Unit> continuation) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Inserts a single profile inside a transaction. An exception before
          // setTransactionSuccessful makes endTransaction roll the insert back.
          __insertionAdapter.insert(profile);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByLogin(final String login, final Continuation<? super Unit> continuation) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLogin.acquire();
        // Login is bound to the shared statement right after acquire. Every profile of that login
        // is removed, and zero matches is not an error.
        _stmt.bindString(1, login);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByLogin.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          // The statement is acquired outside the transaction, so the outer finally returns it to
          // the shared slot even when the delete or commit throws.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getActiveProfile(final String login,
      final Continuation<? super Gen8ProfileEntity> continuation) {
    // LIMIT 1 together with moveToFirst yields one profile. When several rows of the login are
    // active, which one comes back is not fixed, since no ORDER BY is given.
    final String _sql = "SELECT * FROM profile WHERE login = ? AND active=1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, login);
    // CoroutinesRoom cancels this signal if the awaiting coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Gen8ProfileEntity>() {
      @Override
      public Gen8ProfileEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is looked up by name, and the lookup throws if the column is
          // missing.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final Gen8ProfileEntity _result;
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpImage;
            // Checked with isNull so that a NULL image becomes a Java null, mirroring the bindNull
            // path on insert.
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final boolean _tmpAdult;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAdult);
            // Stored integers are turned back into booleans through the same converter used on
            // insert.
            _tmpAdult = __booleanIntConverter.toBoolean(_tmp);
            final boolean _tmpActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = __booleanIntConverter.toBoolean(_tmp_1);
            final String _tmpLogin;
            _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
            _result = new Gen8ProfileEntity(_tmpId,_tmpName,_tmpImage,_tmpAdult,_tmpActive,_tmpLogin);
          } else {
            // If the login has no active profile, the result is null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
