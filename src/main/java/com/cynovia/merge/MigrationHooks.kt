/*
 * Holds auto-migration hooks. requireDatabase does nothing, and runPostMigrate calls the spec's
 * onPostMigrate only for a SupportSQLiteConnection, passing its wrapped database, so other
 * connection types skip the callback.
 */
package com.cynovia.merge

import androidx.room.driver.SupportSQLiteConnection
import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase

object MigrationHooks {
    @Suppress("UNUSED_PARAMETER")
    fun requireDatabase(
        spec: AutoMigrationSpec,
        db: SupportSQLiteDatabase,
    ) {
    }

    fun runPostMigrate(
        spec: AutoMigrationSpec,
        connection: SQLiteConnection,
    ) {
        if (connection is SupportSQLiteConnection) {
            spec.onPostMigrate(connection.db)
        }
    }
}
