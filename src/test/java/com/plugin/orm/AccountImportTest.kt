/*
 * Checks that starting the application imports accounts that older SDK builds left in four stores:
 * a preferences string and three databases. legacyDb writes each old database by hand, and the
 * application's onCreate proxy runs the import. The test polls the user table until all five
 * accounts arrive. It then checks each field mapped across and that every old store was deleted or
 * cleared.
 */
package com.plugin.orm

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import com.cynovia.merge.App
import com.plugin.common.CommonApplication
import com.plugin.orm.controllers.OrmController
import com.plugin.orm.controllers.UserOrmController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountImportTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun noRoomInvalidationService() {
        // The manifest declares no Room invalidation service: its bind fails, as on a device.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
    }

    /**
     * Creates or opens a database file in the app's databases directory, making the directory
     * first. It runs the create statement, inserts each row with its values bound to the
     * placeholders, and closes the file so the import can open and delete it.
     */
    private fun legacyDb(name: String, create: String, insert: String, vararg rows: Array<Any>) {
        val db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(name).apply { parentFile?.mkdirs() }, null)
        db.execSQL(create)
        rows.forEach { db.execSQL(insert, it) }
        db.close()
    }

    @Test
    fun startImportsAccountsFromOldPreferencesRoomGreenDaoAndLocalAccountFiles() {
        // The app has started with none of them; the next start (OrmController.init through the
        // application's onCreate proxy) finds the files that an older SDK left.
        OrmController.close()
        // Four comma-separated entries of name:password:auto-login. pref1 and pref2 are imported,
        // while ":skipped" with no name and "broken" with no fields give no account, as the
        // five-name set below shows.
        app.getSharedPreferences("data_sdk_preferences_account", Context.MODE_PRIVATE).edit()
            .putString("qiqu_account_info_list", "pref1:cHdkMQ==:1,pref2:,:skipped,broken").commit()
        legacyDb("CommonSql",
            "CREATE TABLE user (id INTEGER PRIMARY KEY, user_name TEXT, pass_word TEXT, token TEXT, login_date INTEGER, is_auto_token INTEGER)",
            "INSERT INTO user (user_name, pass_word, token, login_date, is_auto_token) VALUES (?, ?, ?, ?, ?)",
            arrayOf("room1", "pwd-r", "tok-r", 1700000000000L, 1))
        legacyDb("FawSdkGreenDao",
            "CREATE TABLE SQL_USER_ACCOUNT (_id INTEGER PRIMARY KEY, USERNAME TEXT, PASSWORD TEXT, TOKEN TEXT, DATE INTEGER, IS_AUTO_LOGIN INTEGER)",
            "INSERT INTO SQL_USER_ACCOUNT (USERNAME, PASSWORD, TOKEN, DATE, IS_AUTO_LOGIN) VALUES (?, ?, ?, ?, ?)",
            arrayOf("green1", "pwd-g", "tok-g", 1700000001000L, 0))
        // Here the timestamp column is TEXT; the import turns "1700000002000" into the Long date
        // 1700000002000.
        legacyDb("localaccount.db",
            "CREATE TABLE t_accountlist (id INTEGER PRIMARY KEY, account TEXT, password TEXT, token TEXT, timestamp TEXT, auto_login INTEGER)",
            "INSERT INTO t_accountlist (account, password, token, timestamp, auto_login) VALUES (?, ?, ?, ?, ?)",
            arrayOf("local1", "pwd-l", "tok-l", "1700000002000", 1))

        // Runs the application's onCreate proxy again, which starts the import.
        CommonApplication.proxyCreate(app, app)

        // the saves run on the IO pool
        App.waitFor("five imported accounts") { runBlocking { UserOrmController.queryAllUser() }.size == 5 }
        val users = runBlocking { UserOrmController.queryAllUser() }.associateBy { it.username }
        assertEquals(setOf("pref1", "pref2", "room1", "green1", "local1"), users.keys)
        // pref1's trailing 1 becomes auto-login true, and its middle field yields the password.
        users.getValue("pref1").run { assertEquals(listOf("pwd1", true), listOf(password, isAutoLogin)) }
        // An empty password field gives an empty password, and the missing flag gives false.
        users.getValue("pref2").run { assertEquals(listOf("", false), listOf(password, isAutoLogin)) }
        // is_auto_token 1 maps to true, and the Long login_date is kept as it is.
        users.getValue("room1").run { assertEquals(listOf("pwd-r", "tok-r", 1700000000000L, true), listOf(password, token, date, isAutoLogin)) }
        // IS_AUTO_LOGIN 0 maps to false.
        users.getValue("green1").run { assertEquals(listOf("pwd-g", "tok-g", 1700000001000L, false), listOf(password, token, date, isAutoLogin)) }
        users.getValue("local1").run { assertEquals(listOf("pwd-l", "tok-l", 1700000002000L, true), listOf(password, token, date, isAutoLogin)) }
        // the old stores are gone once read
        listOf("CommonSql", "FawSdkGreenDao", "localaccount.db").forEach { assertFalse(it, app.getDatabasePath(it).exists()) }
        // The preference key is removed, not left holding an empty value.
        assertFalse(app.getSharedPreferences("data_sdk_preferences_account", Context.MODE_PRIVATE).contains("qiqu_account_info_list"))
    }
}
