/*
 * Supplies the concrete Room database for three tables, `user`, `gift` and `events`, plus Room's
 * own `room_master_table`. The open delegate holds the DDL that creates and drops those tables and
 * compares the live schema, column by column and index by index, with the expected layout. The
 * same three table names feed the invalidation tracker and `clearAllTables`, so any table added to
 * the DDL needs adding in every place. Each DAO getter builds its implementation once, on first
 * call, and shares the instance's lock with the others.
 */
package com.plugin.orm.dataBase;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.plugin.orm.interfaces.IEventDao;
import com.plugin.orm.interfaces.IEventDao_Impl;
import com.plugin.orm.interfaces.IGiftDao;
import com.plugin.orm.interfaces.IGiftDao_Impl;
import com.plugin.orm.interfaces.IUserDao;
import com.plugin.orm.interfaces.IUserDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OrmDataBase_Impl extends OrmDataBase {
  /**
   * Volatile so that the double-checked locking in the getters below publishes a fully constructed
   * DAO to other threads; each field stays null until its getter first runs.
   */
  private volatile IUserDao _iUserDao;

  private volatile IGiftDao _iGiftDao;

  private volatile IEventDao _iEventDao;

  @Override
  public RoomOpenDelegate createOpenDelegate() {
    // Schema version 1; the first hash string is the one `createAllTables` writes into
    // `room_master_table`, so a stored hash can be compared with the expected one.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "1efc61a45166093df518065245c71ba0", "332a89e92dac0fe27bea6c98fa498dfe") {
      @Override
      public void createAllTables(final SQLiteConnection connection) {
        // `IF NOT EXISTS` makes a repeated call leave existing tables and rows untouched.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_name` TEXT NOT NULL, `pass_word` TEXT NOT NULL, `token` TEXT NOT NULL, `method` TEXT NOT NULL, `login_date` INTEGER NOT NULL, `is_auto_token` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `gift` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `code` TEXT NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT NOT NULL, `eventId` TEXT NOT NULL, `uid` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `properties` TEXT NOT NULL)");
        // Unique index: a second row with a `key` already present in `events` violates the
        // constraint.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_events_key` ON `events` (`key`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Fixed row id with `INSERT OR REPLACE` keeps a single row holding the current identity
        // hash, overwritten rather than duplicated.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1efc61a45166093df518065245c71ba0')");
      }

      @Override
      public void dropAllTables(final SQLiteConnection connection) {
        // Only the three entity tables are dropped; `room_master_table` is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `user`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `gift`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `events`");
      }

      @Override
      public void onCreate(final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(final SQLiteConnection connection) {
        // Sets up change tracking on the opened connection for the tables listed in
        // `createInvalidationTracker`.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(final SQLiteConnection connection) {
        // Removes any full-text-search sync triggers before migration steps alter the tables.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(final SQLiteConnection connection) {
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          final SQLiteConnection connection) {
        // Column arguments are name, declared type, not-null, primary-key position, default value
        // and creation source; `id` at position 1 is the sole key column, while 0 marks a non-key
        // column.
        final Map<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(7);
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUser.put("user_name", new TableInfo.Column("user_name", "TEXT", true, 0, null, 1));
        _columnsUser.put("pass_word", new TableInfo.Column("pass_word", "TEXT", true, 0, null, 1));
        _columnsUser.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, 1));
        _columnsUser.put("method", new TableInfo.Column("method", "TEXT", true, 0, null, 1));
        _columnsUser.put("login_date", new TableInfo.Column("login_date", "INTEGER", true, 0, null, 1));
        _columnsUser.put("is_auto_token", new TableInfo.Column("is_auto_token", "INTEGER", true, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        // Reads the table as it exists on disk; `equals` must match every column, foreign key and
        // index, and the first mismatching table ends validation with a message showing both
        // layouts.
        final TableInfo _existingUser = TableInfo.read(connection, "user");
        if (!_infoUser.equals(_existingUser)) {
          return new RoomOpenDelegate.ValidationResult(false, "user(com.plugin.orm.models.OrmUser).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final Map<String, TableInfo.Column> _columnsGift = new HashMap<String, TableInfo.Column>(3);
        _columnsGift.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsGift.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsGift.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysGift = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesGift = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGift = new TableInfo("gift", _columnsGift, _foreignKeysGift, _indicesGift);
        // Same check for `gift`, reached only if `user` matched.
        final TableInfo _existingGift = TableInfo.read(connection, "gift");
        if (!_infoGift.equals(_existingGift)) {
          return new RoomOpenDelegate.ValidationResult(false, "gift(com.plugin.orm.models.OrmGift).\n"
                  + " Expected:\n" + _infoGift + "\n"
                  + " Found:\n" + _existingGift);
        }
        final Map<String, TableInfo.Column> _columnsEvents = new HashMap<String, TableInfo.Column>(7);
        _columnsEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEvents.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, 1));
        _columnsEvents.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 0, null, 1));
        _columnsEvents.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, 1));
        _columnsEvents.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0, null, 1));
        _columnsEvents.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, 1));
        _columnsEvents.put("properties", new TableInfo.Column("properties", "TEXT", true, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysEvents = new HashSet<TableInfo.ForeignKey>(0);
        // Unlike the other tables, one index is expected here, and it must mirror the `CREATE
        // UNIQUE INDEX` statement above: unique, on `key`, ascending.
        final Set<TableInfo.Index> _indicesEvents = new HashSet<TableInfo.Index>(1);
        _indicesEvents.add(new TableInfo.Index("index_events_key", true, Arrays.asList("key"), Arrays.asList("ASC")));
        final TableInfo _infoEvents = new TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final TableInfo _existingEvents = TableInfo.read(connection, "events");
        if (!_infoEvents.equals(_existingEvents)) {
          return new RoomOpenDelegate.ValidationResult(false, "events(com.plugin.orm.models.OrmEvent).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        // Reached only when all three tables matched their expected layout.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no full-text shadow tables and no views.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Changes to these three tables notify observers; the names must match the created tables
    // exactly.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user","gift","events");
  }

  @Override
  public void clearAllTables() {
    // Empties all three tables through the base class, leaving their structure intact.
    super.performClear(false, "user","gift","events");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keys each DAO interface to the converter classes its implementation reports as needed.
    _typeConvertersMap.put(IUserDao.class, IUserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IGiftDao.class, IGiftDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IEventDao.class, IEventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so an empty set is returned.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty: version 1 has no automatic migrations to run.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public IUserDao loadUserDao() {
    // Fast path: once set, the DAO is returned without taking the lock.
    if (_iUserDao != null) {
      return _iUserDao;
    } else {
      // Locks on the database instance, the same monitor used by the other two getters.
      synchronized(this) {
        // Rechecked under the lock so two threads racing past the first check still create only
        // one DAO.
        if(_iUserDao == null) {
          _iUserDao = new IUserDao_Impl(this);
        }
        return _iUserDao;
      }
    }
  }

  @Override
  public IGiftDao loadGiftDao() {
    // Same lazy single-instance pattern as `loadUserDao`, for the gift DAO.
    if (_iGiftDao != null) {
      return _iGiftDao;
    } else {
      synchronized(this) {
        if(_iGiftDao == null) {
          _iGiftDao = new IGiftDao_Impl(this);
        }
        return _iGiftDao;
      }
    }
  }

  @Override
  public IEventDao loadEventDao() {
    // Same pattern again for the event DAO; the instance it creates is shared by all later
    // callers.
    if (_iEventDao != null) {
      return _iEventDao;
    } else {
      synchronized(this) {
        if(_iEventDao == null) {
          _iEventDao = new IEventDao_Impl(this);
        }
        return _iEventDao;
      }
    }
  }
}
