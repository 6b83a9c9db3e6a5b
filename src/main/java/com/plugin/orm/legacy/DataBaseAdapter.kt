/*
 * Imports accounts from a legacy SQLite file named localaccount.db. canHandle matches that name
 * case-insensitively, and import opens the file read-only, maps every row of t_accountlist into an
 * OrmUser, hands each one to saveUser and then deletes the file.
 */
package com.plugin.orm.legacy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.plugin.orm.utils.Logger
import java.io.File

/**
 * 数据库适配器
 * 作用：从旧版 SQLite 数据库迁移账号数据
 */
object DataBaseAdapter : BaseAdapter() {

    override fun canHandle(dbName: String): Boolean {
        return dbName.equals("localaccount.db", ignoreCase = true)
    }

    override fun import(context: Context, dbFile: File) {
        try {
            val db = SQLiteDatabase.openDatabase(dbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
            // 查询所有账号
            val cursor = db.rawQuery("SELECT * FROM t_accountlist", null)
            // getColumnIndexOrThrow throws if a column is missing; control then jumps to the
            // catch, which logs the error, and the file stays on disk.
            while (cursor.moveToNext()) {
                val name = cursor.getString(cursor.getColumnIndexOrThrow("account"))
                val password = cursor.getString(cursor.getColumnIndexOrThrow("password"))
                val token = cursor.getString(cursor.getColumnIndexOrThrow("token"))
                val date = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"))
                // auto_login is read as a number, and only 1 counts as true.
                val isAutoLogin = cursor.getShort(cursor.getColumnIndexOrThrow("auto_login")).toInt() == 1
                Logger.debug(" userName : ${name} , date : ${date} , isAutoLogin : $isAutoLogin")
                saveUser(createOrmUser(name, password, token, date, isAutoLogin))
            }
            cursor.close()
            db.close()
            // The file is deleted once every row has been handed to saveUser; those saves run
            // asynchronously on the IO helper.
            deleteOldDb(dbFile);
        } catch (e: Exception) {
            Logger.error("${dbFile.toString()} 数据导入失败: ${e.message}")
        }
    }
}
