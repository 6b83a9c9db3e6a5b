/*
 * Stores OrmGift objects in the gift table and reads them back. Whole-entity writes go through the
 * insert, update and delete adapters built in the constructor; reads, the code-only update and the
 * clear-all delete prepare their own SQL on the connection Room lends and close the statement when
 * done. Each method runs through DBUtil.performSuspending and returns through the coroutine
 * continuation, reads read-only without a transaction and writes inside one.
 */
package com.plugin.orm.interfaces;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.plugin.orm.models.OrmGift;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room data access object for the `gift` table, written in the form of IUserDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IGiftDao_Impl implements IGiftDao {
  private final RoomDatabase __db;

  // On a constraint conflict the new gift replaces the stored row rather than failing.
  private final EntityInsertAdapter<OrmGift> __insertAdapterOfOrmGift;

  private final EntityDeleteOrUpdateAdapter<OrmGift> __deleteAdapterOfOrmGift;

  private final EntityDeleteOrUpdateAdapter<OrmGift> __updateAdapterOfOrmGift;

  public IGiftDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfOrmGift = new EntityInsertAdapter<OrmGift>() {
      @Override
      @NonNull
      public String createQuery() {
        // nullif maps an id of 0 to NULL, so a new gift with id 0 gets no fixed id, while a gift
        // with id 3 targets row 3.
        return "INSERT OR REPLACE INTO `gift` (`id`,`name`,`code`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final OrmGift entity) {
        statement.bindLong(1, entity.getId());
        statement.bindText(2, entity.getName());
        statement.bindText(3, entity.getCode());
      }
    };
    this.__deleteAdapterOfOrmGift = new EntityDeleteOrUpdateAdapter<OrmGift>() {
      @Override
      @NonNull
      public String createQuery() {
        // Matches on id only; name and code are ignored.
        return "DELETE FROM `gift` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final OrmGift entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfOrmGift = new EntityDeleteOrUpdateAdapter<OrmGift>() {
      @Override
      @NonNull
      public String createQuery() {
        // Rewrites name and code of the row with the entity's id; a constraint clash aborts with
        // an error.
        return "UPDATE OR ABORT `gift` SET `id` = ?,`name` = ?,`code` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final OrmGift entity) {
        statement.bindLong(1, entity.getId());
        statement.bindText(2, entity.getName());
        statement.bindText(3, entity.getCode());
        // Placeholder 4 repeats the id for the WHERE clause, so the row keeps its id.
        statement.bindLong(4, entity.getId());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters: id binds as a long, name and code as text.
    return Collections.emptyList();
  }

  // Reads columns by name, so their order in SELECT * does not matter; a missing column throws.
  private static OrmGift readGift(final SQLiteStatement _stmt) {
    return new OrmGift(_stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")),
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name")),
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "code")));
  }

  @Override
  public Object queryAll(final Continuation<? super List<OrmGift>> $completion) {
    // No ORDER BY, so the query does not fix the order of the gifts.
    final String _sql = "SELECT * FROM gift";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<OrmGift> _result = new ArrayList<OrmGift>();
        while (_stmt.step()) {
          _result.add(readGift(_stmt));
        }
        return _result;
      } finally {
        // The finally block closes the statement even if reading a row throws.
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object query(final long id, final Continuation<? super OrmGift> $completion) {
    final String _sql = "SELECT * FROM gift WHERE id = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, id);
        // A missing id gives null.
        return _stmt.step() ? readGift(_stmt) : null;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object update(final long id, final String code, final Continuation<? super Unit> $completion) {
    // Changes only code; name is untouched, and an unknown id updates nothing.
    final String _sql = "UPDATE gift SET `code` = ? WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, code);
        _stmt.bindLong(2, id);
        // step runs the UPDATE once; its change count is not read.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    // Removes every row of gift in one statement, inside a transaction.
    final String _sql = "DELETE FROM gift";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object save(final OrmGift obj, final Continuation<? super Long> $completion) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Gives back the row id of the stored gift.
      return __insertAdapterOfOrmGift.insertAndReturnId(_connection, obj);
    }, $completion);
  }

  @Override
  public Object saveAll(final List<? extends OrmGift> objs, final Continuation<? super List<Long>> $completion) {
    if (objs == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Inserts the list in one transaction and returns the ids in the same order.
      return __insertAdapterOfOrmGift.insertAndReturnIdsList(_connection, objs);
    }, $completion);
  }

  @Override
  public Object update(final OrmGift obj, final Continuation<? super Unit> $completion) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Unit is returned because the Kotlin signature returns nothing.
      __updateAdapterOfOrmGift.handle(_connection, obj);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object updateAll(final List<? extends OrmGift> objs, final Continuation<? super Unit> $completion) {
    if (objs == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // All updates share one transaction, so a failure rolls back every one.
      __updateAdapterOfOrmGift.handleMultiple(_connection, objs);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object delete(final OrmGift obj, final Continuation<? super Unit> $completion) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __deleteAdapterOfOrmGift.handle(_connection, obj);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object deleteAll(final List<? extends OrmGift> objs, final Continuation<? super Unit> $completion) {
    if (objs == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Deletes each listed gift by id within one transaction.
      __deleteAdapterOfOrmGift.handleMultiple(_connection, objs);
      return Unit.INSTANCE;
    }, $completion);
  }
}
