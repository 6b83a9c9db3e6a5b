package com.plugin.orm.interfaces

import android.content.Context
import java.io.File

/**
 * 接口：数据库适配器
 * 作用：定义统一的导入方法
 */
interface ILegacyDataBaseAdapter {
    // 1. 判断是否支持该数据库文件
    fun canHandle(dbName: String): Boolean
    // 2. 迁移数据
    fun import(context: Context, dbFile: File)
}
