/*
 * Imports accounts from legacy GreenDao database files. canHandle accepts three file names
 * regardless of case, and import reads SQL_USER_ACCOUNT read-only, turns each row into an OrmUser
 * through createOrmUser and saveUser, and removes the file after the loop.
 */
package com.plugin.orm.legacy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.plugin.orm.utils.Logger
import java.io.File

/**
 * 数据库适配器
 * 作用：从旧版 GreenDao 数据库迁移账号数据
 */
object GreenDaoAdapter : BaseAdapter() {
    /**
     * Matching ignores case, so "shellgreendao" is accepted, but any other name, even with an
     * extension, is rejected.
     */
    override fun canHandle(dbName: String): Boolean {
        return dbName.equals("FawSdkGreenDao", ignoreCase = true)
                || dbName.equals("SpkSdkGreenDao", ignoreCase = true)
                || dbName.equals("ShellGreenDao", ignoreCase = true)
    }

    override fun import(context: Context, dbFile: File) {
        try {
            val db = SQLiteDatabase.openDatabase(dbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
            // 查询所有账号
            val cursor = db.rawQuery("SELECT * FROM SQL_USER_ACCOUNT", null)
            // Each row is mapped from its upper-case GreenDao column names; a missing column
            // throws, and the catch logs it and keeps the file.
            while (cursor.moveToNext()) {
                val name = cursor.getString(cursor.getColumnIndexOrThrow("USERNAME"))
                val password = cursor.getString(cursor.getColumnIndexOrThrow("PASSWORD"))
                val token = cursor.getString(cursor.getColumnIndexOrThrow("TOKEN"))
                val date = cursor.getString(cursor.getColumnIndexOrThrow("DATE"))
                // IS_AUTO_LOGIN is read as a short, so only a stored 1 gives true; 0 or any other
                // number gives false.
                val isAutoLogin = cursor.getShort(cursor.getColumnIndexOrThrow("IS_AUTO_LOGIN")).toInt() == 1
                Logger.debug("userName : ${name} , date : ${date} , isAutoLogin : $isAutoLogin")
                saveUser(createOrmUser(name, password, token, date, isAutoLogin))
            }
            cursor.close()
            db.close()
            // Reached only when the whole cursor has been walked without an exception, so a failed
            // read never deletes the source file.
            deleteOldDb(dbFile);
        } catch (e: Exception) {
            Logger.error("${dbFile.toString()} 数据导入失败: ${e.message}")
        }
    }
}
