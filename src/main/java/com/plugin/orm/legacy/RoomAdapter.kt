/*
 * Imports accounts from legacy Room database files named CommonSql or Platform-Faw. import opens
 * the file read-only, walks every row of its user table, maps the columns through createOrmUser,
 * queues each account with saveUser and deletes the file once the loop ends.
 */
package com.plugin.orm.legacy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.plugin.orm.utils.Logger
import java.io.File

/**
 * 数据库适配器
 * 作用：从旧版 Room 数据库迁移账号数据
 */
object RoomAdapter : BaseAdapter() {

    /**
     * A case-insensitive exact match on the file name; "commonsql" matches, "CommonSql.db" does
     * not.
     */
    override fun canHandle(dbName: String): Boolean {
        return dbName.equals("CommonSql", ignoreCase = true) ||
                dbName.equals("Platform-Faw", ignoreCase = true)
    }

    override fun import(context: Context, dbFile: File) {
        try {
            val db = SQLiteDatabase.openDatabase(dbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
            // 查询所有账号
            val cursor = db.rawQuery("SELECT * FROM user", null)
            // The column names follow the legacy Room schema; any missing column throws and lands
            // in the catch below, which logs it and keeps the file.
            while (cursor.moveToNext()) {
                val name = cursor.getString(cursor.getColumnIndexOrThrow("user_name"))
                val password = cursor.getString(cursor.getColumnIndexOrThrow("pass_word"))
                val token = cursor.getString(cursor.getColumnIndexOrThrow("token"))
                val date = cursor.getString(cursor.getColumnIndexOrThrow("login_date"))
                // is_auto_token supplies the auto-login flag; only the value 1 gives true.
                val isAutoLogin = cursor.getShort(cursor.getColumnIndexOrThrow("is_auto_token")).toInt() == 1
                Logger.debug(" userName : ${name} , date : ${date} , isAutoLogin : $isAutoLogin")
                saveUser(createOrmUser(name, password, token, date, isAutoLogin))
            }
            cursor.close()
            db.close()
            // Deletion follows the read loop, so an exception at any earlier step leaves the file
            // in place.
            deleteOldDb(dbFile);
        } catch (e: Exception) {
            Logger.error("${dbFile.toString()} 数据导入失败: ${e.message}")
        }

    }
}
