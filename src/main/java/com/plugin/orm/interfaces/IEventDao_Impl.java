/*
 * Stores OrmEvent objects in the events table and reads them back. The constructor builds three
 * adapters, each pairing an SQL statement with a bind step that fills its placeholders from one
 * entity; save, update and delete hand entities to them. Reads prepare a statement on the
 * connection Room lends, step through the rows and turn each into an OrmEvent with readEvent.
 * Every method runs its work through DBUtil.performSuspending and delivers the result through the
 * coroutine continuation: reads as read-only without a transaction, writes inside a transaction.
 */
package com.plugin.orm.interfaces;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.plugin.orm.models.OrmEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room data access object for the `events` table, written in the form of IUserDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IEventDao_Impl implements IEventDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE: an event whose key is already stored replaces that row (unique index on key).
  private final EntityInsertAdapter<OrmEvent> __insertAdapterOfOrmEvent;

  // Deletes match on id alone; the other fields of the entity are not read.
  private final EntityDeleteOrUpdateAdapter<OrmEvent> __deleteAdapterOfOrmEvent;

  // Updates rewrite all seven columns of the row whose id equals the entity's id.
  private final EntityDeleteOrUpdateAdapter<OrmEvent> __updateAdapterOfOrmEvent;

  public IEventDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfOrmEvent = new EntityInsertAdapter<OrmEvent>() {
      @Override
      @NonNull
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an event built with id 0 is inserted without a
        // fixed id, while one with id 5 writes, or replaces, row 5.
        return "INSERT OR REPLACE INTO `events` (`id`,`key`,`eventId`,`uid`,`sessionId`,`timestamp`,`properties`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final OrmEvent entity) {
        statement.bindLong(1, entity.getId());
        bindColumns(statement, entity);
      }
    };
    this.__deleteAdapterOfOrmEvent = new EntityDeleteOrUpdateAdapter<OrmEvent>() {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `events` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final OrmEvent entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfOrmEvent = new EntityDeleteOrUpdateAdapter<OrmEvent>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT: unlike the insert's REPLACE, a constraint clash, such as a key already held by
        // another row, stops the statement with an error instead of removing that row.
        return "UPDATE OR ABORT `events` SET `id` = ?,`key` = ?,`eventId` = ?,`uid` = ?,`sessionId` = ?,`timestamp` = ?,`properties` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final OrmEvent entity) {
        statement.bindLong(1, entity.getId());
        bindColumns(statement, entity);
        // The id binds twice, as the new id and as the WHERE match at 8, so the row keeps its id.
        statement.bindLong(8, entity.getId());
      }
    };
  }

  // Placeholders 2 to 7, in the column order of the statements above.
  private static void bindColumns(final SQLiteStatement statement, final OrmEvent entity) {
    statement.bindText(2, entity.getKey());
    statement.bindText(3, entity.getEventId());
    statement.bindText(4, entity.getUid());
    statement.bindText(5, entity.getSessionId());
    statement.bindText(6, entity.getTimestamp());
    statement.bindText(7, entity.getProperties());
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters: every column binds as a plain long or text.
    return Collections.emptyList();
  }

  // Columns are found by name, so the column order of SELECT * does not matter; a missing column
  // throws.
  private static OrmEvent readEvent(final SQLiteStatement _stmt) {
    return new OrmEvent(_stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")),
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key")),
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "eventId")),
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid")),
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId")),
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp")),
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "properties")));
  }

  // A negative limit binds no placeholder: queryAll passes -1 because its SQL has none,
  // queryLatest passes its own limit.
  private Object queryList(final String _sql, final long limit, final Continuation<? super List<OrmEvent>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A limit of 0 still binds, giving LIMIT 0 and an empty list.
        if (limit >= 0) {
          _stmt.bindLong(1, limit);
        }
        final List<OrmEvent> _result = new ArrayList<OrmEvent>();
        while (_stmt.step()) {
          _result.add(readEvent(_stmt));
        }
        return _result;
      } finally {
        // Closing in finally frees the statement even when readEvent throws.
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object queryAll(final Continuation<? super List<OrmEvent>> $completion) {
    // Newest id first: stored ids 1, 2, 3 come back as 3, 2, 1.
    return queryList("SELECT * FROM events ORDER BY id DESC", -1, $completion);
  }

  @Override
  public Object queryLatest(final int limit, final Continuation<? super List<OrmEvent>> $completion) {
    // With ids 1 to 5 stored and limit 2, returns events 5 and 4.
    return queryList("SELECT * FROM events ORDER BY id DESC LIMIT ?", limit, $completion);
  }

  @Override
  public Object query(final long id, final Continuation<? super OrmEvent> $completion) {
    final String _sql = "SELECT * FROM events WHERE id = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, id);
        // Only the first row is read; no row gives null.
        return _stmt.step() ? readEvent(_stmt) : null;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object query(final String key, final Continuation<? super OrmEvent> $completion) {
    // The key is the event code (eventId) or the stored event key.
    final String _sql = "SELECT * FROM events WHERE eventId = ? OR `key` = ? LIMIT 1";
    // LIMIT 1 without ORDER BY: when several rows match, the query does not fix which one is
    // returned.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, key);
        _stmt.bindText(2, key);
        return _stmt.step() ? readEvent(_stmt) : null;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object save(final OrmEvent obj, final Continuation<? super Long> $completion) {
    // The null check runs before any database work starts.
    if (obj == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Returns the row id of the inserted or replacing row.
      return __insertAdapterOfOrmEvent.insertAndReturnId(_connection, obj);
    }, $completion);
  }

  @Override
  public Object saveAll(final List<? extends OrmEvent> objs, final Continuation<? super List<Long>> $completion) {
    if (objs == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // The whole list is inserted in one transaction, and the ids come back in list order.
      return __insertAdapterOfOrmEvent.insertAndReturnIdsList(_connection, objs);
    }, $completion);
  }

  @Override
  public Object update(final OrmEvent obj, final Continuation<? super Unit> $completion) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // An entity whose id matches no row changes nothing and raises no error.
      __updateAdapterOfOrmEvent.handle(_connection, obj);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object updateAll(final List<? extends OrmEvent> objs, final Continuation<? super Unit> $completion) {
    if (objs == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Every entity is updated inside the same transaction.
      __updateAdapterOfOrmEvent.handleMultiple(_connection, objs);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object delete(final OrmEvent obj, final Continuation<? super Unit> $completion) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __deleteAdapterOfOrmEvent.handle(_connection, obj);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object deleteAll(final List<? extends OrmEvent> objs, final Continuation<? super Unit> $completion) {
    if (objs == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Each entity's row is deleted by id, all in one transaction.
      __deleteAdapterOfOrmEvent.handleMultiple(_connection, objs);
      return Unit.INSTANCE;
    }, $completion);
  }
}
