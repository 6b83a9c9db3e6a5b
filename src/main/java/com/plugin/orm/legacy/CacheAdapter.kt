/*
 * Migrates accounts kept as one delimited string in SharedPreferences. importFromSharedPreferences
 * splits the stored list into users, Base64-decodes each password, saves each user through the
 * BaseAdapter helpers and then clears the whole preference file.
 */
package com.plugin.orm.legacy

import android.content.Context
import com.plugin.base.utils.Base64
import com.plugin.base.utils.SharedPreferencesUtils
import com.plugin.orm.utils.Logger
import java.io.File

/**
 * 数据库适配器 CacheAdapter
 * 作用：从 SharedPreferences 迁移账号数据
 */
object CacheAdapter : BaseAdapter() {

    /**
     * 迁移入库
     */
    fun importFromSharedPreferences(context: Context) {
        // With the "" default, a missing key returns early, and the preference file is left
        // untouched.
        val userData = SharedPreferencesUtils.loadCacheData(context, PREF_FILE, PREF_KEY, "")
        if (userData.isEmpty()) return
        Logger.info("检测到旧 SharedPreferences 用户缓存，开始导入")
        // Entries are comma-separated as name:base64Password[:flag]; for example "amy:cHc=:1,bob:"
        // gives amy with password pw and auto-login on, and bob with an empty password and
        // auto-login off, while an entry such as "carl" has too few fields and is skipped.
        userData.split(",").forEach { userStr ->
            val userInfo = userStr.split(":")
            if (userInfo.size >= 2) {
                val userName = userInfo[0].trim()
                if (userName.isEmpty()) return@forEach
                val userPwdBase64 = userInfo[1]
                // Only the exact text "1" in the third field turns auto-login on; a missing field
                // or any other value means false.
                val isAutoLogin = userInfo.getOrNull(2) == "1";
                var userPwd = userPwdBase64
                if (userPwd.isNotEmpty()) {
                    val decodedPassword = Base64.decode(userPwdBase64)
                    // When decode yields null, the stored text is kept unchanged as the password.
                    if (decodedPassword != null) {
                        userPwd = String(decodedPassword)
                    }
                }
                Logger.debug("导入 SharedPreferences 用户 -> $userName / 自动登录: $isAutoLogin")
                // Empty token and date strings keep the OrmUser defaults.
                val entity = createOrmUser(userName, userPwd, "", "", isAutoLogin)
                saveUser(entity)
            }
        }
        // 清理
        SharedPreferencesUtils.cleanCacheData(context, PREF_FILE)
        Logger.info("SharedPreferences 旧账号数据已清除")
    }

    override fun canHandle(dbName: String): Boolean {
        return false
    }

    override fun import(context: Context, dbFile: File) {
    }

    /**
     * The same file is both read and then cleared, so the whole file is wiped, not just PREF_KEY.
     */
    private const val PREF_FILE = "data_sdk_preferences_account"
    private const val PREF_KEY = "qiqu_account_info_list"
}
