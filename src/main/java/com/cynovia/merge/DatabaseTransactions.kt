/*
 * Forwards transaction starts to a SupportSQLiteDatabase, with or without a listener. execSql
 * ignores its arguments and always throws UnsupportedOperationException, and isLocked always
 * returns false without consulting the database.
 */
package com.cynovia.merge

import android.database.sqlite.SQLiteTransactionListener
import androidx.sqlite.db.SupportSQLiteDatabase

object DatabaseTransactions {
    fun beginTransaction(database: SupportSQLiteDatabase) {
        database.beginTransaction()
    }

    fun beginTransactionWithListener(
        database: SupportSQLiteDatabase,
        transactionListener: SQLiteTransactionListener,
    ) {
        database.beginTransactionWithListener(transactionListener)
    }

    @Suppress("UNUSED_PARAMETER")
    fun execSql(
        database: SupportSQLiteDatabase,
        sql: String,
        bindArgs: Array<Any?>,
    ) {
        throw UnsupportedOperationException()
    }

    @Suppress("UNUSED_PARAMETER")
    fun isLocked(database: SupportSQLiteDatabase): Boolean {
        return false
    }
}
