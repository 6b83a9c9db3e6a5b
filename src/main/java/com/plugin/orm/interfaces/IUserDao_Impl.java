/*
 * Persists OrmUser records in the user table through Room. Three adapters built once in the
 * constructor hold the insert, delete-by-id and update-by-id statements with their parameter
 * binding, and the entity methods hand them the connection. Every method wraps its work in
 * DBUtil.performSuspending on the shared RoomDatabase, so the returned Object is either the value
 * or the coroutine suspension marker, with the result delivered through the Continuation. Writes
 * run in a transaction; the two queries read rows and map them to OrmUser by column name.
 */
package com.plugin.orm.interfaces;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.plugin.orm.models.OrmUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * All four fields are final and set once in the constructor, so every call reuses the same
 * adapters and database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IUserDao_Impl implements IUserDao {
  // Database every call passes to DBUtil.performSuspending, which supplies the connection that
  // adapters and statements run on.
  private final RoomDatabase __db;

  // Used by save and saveAll; its statement replaces a row with a clashing key rather than
  // failing.
  private final EntityInsertAdapter<OrmUser> __insertAdapterOfOrmUser;

  // Used by delete and the list form of deleteAll; it matches rows by id alone, so the other
  // fields of the passed entity are ignored.
  private final EntityDeleteOrUpdateAdapter<OrmUser> __deleteAdapterOfOrmUser;

  // Used by update(OrmUser) and updateAll; the row is found by id and every other column is
  // overwritten from the entity.
  private final EntityDeleteOrUpdateAdapter<OrmUser> __updateAdapterOfOrmUser;

  public IUserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfOrmUser = new EntityInsertAdapter<OrmUser>() {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholder order must match bind: 1 id, 2 user_name, 3 pass_word, 4 token, 5 method, 6
        // login_date, 7 is_auto_token. nullif turns an id of 0 into NULL, so an entity with id 0
        // binds as NULL while id 5 binds as 5.
        return "INSERT OR REPLACE INTO `user` (`id`,`user_name`,`pass_word`,`token`,`method`,`login_date`,`is_auto_token`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final OrmUser entity) {
        statement.bindLong(1, entity.getId());
        // Each text field binds SQL NULL when its getter returns null and text otherwise; the same
        // pattern repeats for columns 3 to 5.
        if (entity.getUsername() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getUsername());
        }
        if (entity.getPassword() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPassword());
        }
        if (entity.getToken() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getToken());
        }
        if (entity.getMethod() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getMethod());
        }
        // getDate is stored in login_date, the column both queries sort on.
        statement.bindLong(6, entity.getDate());
        final int _tmp;
        // The boolean is stored as an integer: true binds 1 and false binds 0, matching the
        // nonzero check used when rows are read.
        _tmp = entity.isAutoLogin() ? 1 : 0;
        statement.bindLong(7, _tmp);
      }
    };
    // Binds only the id, so deleting an entity whose id has no row changes nothing.
    this.__deleteAdapterOfOrmUser = new EntityDeleteOrUpdateAdapter<OrmUser>() {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `user` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final OrmUser entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfOrmUser = new EntityDeleteOrUpdateAdapter<OrmUser>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement instead of replacing rows. The
        // id appears twice, as SET value and WHERE key, and both come from getId, so an update
        // never changes a row's id.
        return "UPDATE OR ABORT `user` SET `id` = ?,`user_name` = ?,`pass_word` = ?,`token` = ?,`method` = ?,`login_date` = ?,`is_auto_token` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final OrmUser entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getUsername() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getUsername());
        }
        if (entity.getPassword() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPassword());
        }
        if (entity.getToken() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getToken());
        }
        if (entity.getMethod() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getMethod());
        }
        statement.bindLong(6, entity.getDate());
        final int _tmp;
        _tmp = entity.isAutoLogin() ? 1 : 0;
        statement.bindLong(7, _tmp);
        // Parameter 8 is the WHERE key; keeping it equal to parameter 1 is what makes the SET id a
        // no-op.
        statement.bindLong(8, entity.getId());
      }
    };
  }

  // Returns an empty list: each column maps directly to a long, text or the 1/0 flag, so no type
  // converter is involved.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Deletes each listed entity by id within one transaction; an empty list deletes nothing.
  @Override
  public Object deleteAll(final List<? extends OrmUser> objs,
      final Continuation<? super Unit> $completion) {
    // Rejects a null list before any database work starts.
    if (objs == null) throw new NullPointerException();
    // The false, true flags ask for a writable connection inside a transaction, so an exception
    // part way through rolls back the rows already deleted.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __deleteAdapterOfOrmUser.handleMultiple(_connection, objs);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Returns the newest row for a user name, or null when none matches. With rows named a at
  // login_date 100 and 200, query("a") returns the 200 row.
  @Override
  public Object query(final String name, final Continuation<? super OrmUser> $completion) {
    // A null name binds NULL, and user_name = NULL is never true in SQL, so such a call yields
    // null.
    final String _sql = "SELECT * FROM user WHERE user_name = ? ORDER BY login_date DESC LIMIT 1";
    // true, false: read-only access with no transaction, since the query changes nothing.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, name);
        }
        // Columns are looked up by name after binding; a missing column throws here rather than
        // reading a wrong index.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_name");
        final int _columnIndexOfPassword = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pass_word");
        final int _columnIndexOfToken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "token");
        final int _columnIndexOfMethod = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "method");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "login_date");
        final int _columnIndexOfIsAutoLogin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_auto_token");
        final OrmUser _result;
        // step returns false when no row matched, which leads to the null result below; LIMIT 1
        // means at most one row is read.
        if (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpUsername;
          if (_stmt.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = _stmt.getText(_columnIndexOfUsername);
          }
          final String _tmpPassword;
          if (_stmt.isNull(_columnIndexOfPassword)) {
            _tmpPassword = null;
          } else {
            _tmpPassword = _stmt.getText(_columnIndexOfPassword);
          }
          final String _tmpToken;
          if (_stmt.isNull(_columnIndexOfToken)) {
            _tmpToken = null;
          } else {
            _tmpToken = _stmt.getText(_columnIndexOfToken);
          }
          final String _tmpMethod;
          if (_stmt.isNull(_columnIndexOfMethod)) {
            _tmpMethod = null;
          } else {
            _tmpMethod = _stmt.getText(_columnIndexOfMethod);
          }
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          final boolean _tmpIsAutoLogin;
          final int _tmp;
          // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsAutoLogin));
          _tmpIsAutoLogin = _tmp != 0;
          _result = new OrmUser(_tmpId,_tmpUsername,_tmpPassword,_tmpToken,_tmpMethod,_tmpDate,_tmpIsAutoLogin);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when a column lookup or read throws.
        _stmt.close();
      }
    }, $completion);
  }

  // Returns every user row, newest login_date first; an empty table gives an empty list, never
  // null.
  @Override
  public Object queryAll(final Continuation<? super List<OrmUser>> $completion) {
    final String _sql = "SELECT * FROM user ORDER BY login_date DESC";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_name");
        final int _columnIndexOfPassword = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pass_word");
        final int _columnIndexOfToken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "token");
        final int _columnIndexOfMethod = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "method");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "login_date");
        final int _columnIndexOfIsAutoLogin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_auto_token");
        final List<OrmUser> _result = new ArrayList<OrmUser>();
        // Each step moves to the next row and the loop ends after the last, adding one OrmUser per
        // row in sort order.
        while (_stmt.step()) {
          final OrmUser _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpUsername;
          if (_stmt.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = _stmt.getText(_columnIndexOfUsername);
          }
          final String _tmpPassword;
          if (_stmt.isNull(_columnIndexOfPassword)) {
            _tmpPassword = null;
          } else {
            _tmpPassword = _stmt.getText(_columnIndexOfPassword);
          }
          final String _tmpToken;
          if (_stmt.isNull(_columnIndexOfToken)) {
            _tmpToken = null;
          } else {
            _tmpToken = _stmt.getText(_columnIndexOfToken);
          }
          final String _tmpMethod;
          if (_stmt.isNull(_columnIndexOfMethod)) {
            _tmpMethod = null;
          } else {
            _tmpMethod = _stmt.getText(_columnIndexOfMethod);
          }
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          final boolean _tmpIsAutoLogin;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsAutoLogin));
          _tmpIsAutoLogin = _tmp != 0;
          _item = new OrmUser(_tmpId,_tmpUsername,_tmpPassword,_tmpToken,_tmpMethod,_tmpDate,_tmpIsAutoLogin);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Inserts or replaces each entity within one transaction and returns the row ids the adapter
  // reports, one per entity.
  @Override
  public Object saveAll(final List<? extends OrmUser> objs, final Continuation<? super List<Long>> $completion) {
    if (objs == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfOrmUser.insertAndReturnIdsList(_connection, objs);
    }, $completion);
  }

  // Updates each entity by id within one transaction; an entity whose id has no row writes nothing
  // and is not inserted.
  @Override
  public Object updateAll(final List<? extends OrmUser> objs,
      final Continuation<? super Unit> $completion) {
    if (objs == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __updateAdapterOfOrmUser.handleMultiple(_connection, objs);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object delete(final OrmUser obj, final Continuation<? super Unit> $completion) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __deleteAdapterOfOrmUser.handle(_connection, obj);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Inserts or replaces one entity and returns the row id the adapter reports for it.
  @Override
  public Object save(final OrmUser obj, final Continuation<? super Long> $completion) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfOrmUser.insertAndReturnId(_connection, obj);
    }, $completion);
  }

  @Override
  public Object update(final OrmUser obj, final Continuation<? super Unit> $completion) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __updateAdapterOfOrmUser.handle(_connection, obj);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Removes every row of the user table; the DELETE needs a single step and yields no rows.
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM user";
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

  // Sets the auto-login flag, as 1 or 0, on every row with this user name; a null name matches no
  // row.
  @Override
  public Object update(final String username, final boolean isAutoLogin,
      final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE user SET is_auto_token = ? WHERE user_name = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        final int _tmp = isAutoLogin ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (username == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, username);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Overwrites pass_word on every row with this user name; a null password stores NULL and a null
  // name matches no row.
  @Override
  public Object update(final String username, final String password,
      final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE user SET pass_word = ? WHERE user_name = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (password == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, password);
        }
        _argIndex = 2;
        if (username == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, username);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }
}
