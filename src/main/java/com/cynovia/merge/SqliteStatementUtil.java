/*
 * Maps booleans, floats and ints onto the long and double values that SQLiteStatement binds and
 * reads, and lists a statement's result column names.
 */
package com.cynovia.merge;

import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public abstract class SqliteStatementUtil {
    public static void bindBoolean(SQLiteStatement statement, int i, boolean z) {
        statement.bindLong(i, z ? 1L : 0L);
    }

    public static void bindFloat(SQLiteStatement statement, int i, float f) {
        statement.bindDouble(i, f);
    }

    public static void bindInt(SQLiteStatement statement, int i, int value) {
        statement.bindLong(i, value);
    }

    /**
     * Names are listed in column order, starting from index 0.
     */
    public static List getColumnNames(SQLiteStatement statement) {
        int columnCount = statement.getColumnCount();
        ArrayList arrayList = new ArrayList(columnCount);
        for (int i = 0; i < columnCount; i++) {
            arrayList.add(statement.getColumnName(i));
        }
        return arrayList;
    }

    /**
     * Any nonzero long reads as true, not only the 1 that bindBoolean writes.
     */
    public static boolean readBoolean(SQLiteStatement statement, int i) {
        return statement.getLong(i) != 0;
    }

    public static float readFloat(SQLiteStatement statement, int i) {
        return (float) statement.getDouble(i);
    }

    /**
     * Narrowing keeps the low 32 bits, so a stored 4294967297 reads back as 1.
     */
    public static int readInt(SQLiteStatement statement, int i) {
        return (int) statement.getLong(i);
    }
}
