/*
 * Turns one- and two-dimensional arrays of any primitive or object type into printable text,
 * paired with their sizes. formatMatrix picks the row type with instanceof, takes the row count
 * from the outer length and the column count from the first row, then formats every row with
 * formatArray and ends each row with a newline. formatArray does the same type dispatch for a
 * single array and writes each element followed by a comma and a tab. Elements of an object array
 * go through ObjectFormatter.format before String.valueOf.
 */
package com.bramelio.plugin.log.array;

import android.util.Pair;

public final class ArrayFormatter {

    /**
     * Returns a nested Pair: first is Pair(rowCount, columnCount), second is the text. For new
     * int[][]{{1,2},{3,4}} the result is ((2, 2), "[1,\t2]\n[3,\t4]\n"); the last row also ends
     * with a newline. An empty matrix gives ((0, 0), "").
     */
    public static Pair formatMatrix(Object matrix) {

        StringBuilder matrixString = new StringBuilder();
        int rowCount = 0;
        int columnCount = 0;

        if (matrix instanceof int[][]) {
            rowCount = ((int[][]) matrix).length;
            // The column count comes from row 0 only. For the jagged {{1},{2,3}} it is 1, although
            // the second row still prints both of its elements.
            columnCount = (rowCount == 0) ? 0 : ((int[][]) matrix)[0].length;

            for (int[] row : (int[][]) matrix) {
                // Only the text half of formatArray's Pair is used here, so each row's own length
                // is dropped.
                matrixString.append(formatArray(row).second + "\n");
            }
        } else if (matrix instanceof byte[][]) {
            rowCount = ((byte[][]) matrix).length;
            columnCount = (rowCount == 0) ? 0 : ((byte[][]) matrix)[0].length;

            for (byte[] row : (byte[][]) matrix) {
                matrixString.append(formatArray(row).second + "\n");
            }
        } else if (matrix instanceof short[][]) {
            rowCount = ((short[][]) matrix).length;
            columnCount = (rowCount == 0) ? 0 : ((short[][]) matrix)[0].length;

            for (short[] row : (short[][]) matrix) {
                matrixString.append(formatArray(row).second + "\n");
            }
        } else if (matrix instanceof long[][]) {
            rowCount = ((long[][]) matrix).length;
            columnCount = (rowCount == 0) ? 0 : ((long[][]) matrix)[0].length;

            for (long[] row : (long[][]) matrix) {
                matrixString.append(formatArray(row).second + "\n");
            }
        } else if (matrix instanceof float[][]) {
            rowCount = ((float[][]) matrix).length;
            columnCount = (rowCount == 0) ? 0 : ((float[][]) matrix)[0].length;

            for (float[] row : (float[][]) matrix) {
                matrixString.append(formatArray(row).second + "\n");
            }
        } else if (matrix instanceof double[][]) {
            rowCount = ((double[][]) matrix).length;
            columnCount = (rowCount == 0) ? 0 : ((double[][]) matrix)[0].length;

            for (double[] row : (double[][]) matrix) {
                matrixString.append(formatArray(row).second + "\n");
            }
        } else if (matrix instanceof boolean[][]) {
            rowCount = ((boolean[][]) matrix).length;
            columnCount = (rowCount == 0) ? 0 : ((boolean[][]) matrix)[0].length;

            for (boolean[] row : (boolean[][]) matrix) {
                matrixString.append(formatArray(row).second + "\n");
            }
        } else if (matrix instanceof char[][]) {
            rowCount = ((char[][]) matrix).length;
            columnCount = (rowCount == 0) ? 0 : ((char[][]) matrix)[0].length;

            for (char[] row : (char[][]) matrix) {
                matrixString.append(formatArray(row).second + "\n");
            }
        } else {
            // Any input that is not a primitive matrix is cast to Object[][], so String[][] and
            // similar arrays work here. A one-dimensional array or a non-array throws
            // ClassCastException, and null passes the cast but throws NullPointerException at
            // length.
            rowCount = ((Object[][]) matrix).length;
            columnCount = (rowCount == 0) ? 0 : ((Object[][]) matrix)[0].length;

            for (Object[] row : (Object[][]) matrix) {
                matrixString.append(formatArray(row).second + "\n");
            }
        }

        return Pair.create(Pair.create(rowCount, columnCount), matrixString.toString());
    }

    /**
     * Returns Pair(elementCount, text). For new int[]{1,2} this is (2, "[1,\t2]"), and for an
     * empty array it is (0, "[]"). Rows passed in by formatMatrix are handled the same way.
     */
    public static Pair formatArray(Object array) {

        StringBuilder arrayString = new StringBuilder("[");
        int arrayLength = 0;

        if (array instanceof int[]) {
            arrayLength = ((int[]) array).length;

            for (int element : (int[]) array) {
                arrayString.append(String.valueOf(element) + ",\t");
            }
        } else if (array instanceof byte[]) {
            arrayLength = ((byte[]) array).length;

            for (byte element : (byte[]) array) {
                arrayString.append(String.valueOf(element) + ",\t");
            }
        } else if (array instanceof short[]) {
            arrayLength = ((short[]) array).length;

            for (short element : (short[]) array) {
                arrayString.append(String.valueOf(element) + ",\t");
            }
        } else if (array instanceof long[]) {
            arrayLength = ((long[]) array).length;

            for (long element : (long[]) array) {
                arrayString.append(String.valueOf(element) + ",\t");
            }
        } else if (array instanceof float[]) {
            arrayLength = ((float[]) array).length;

            for (float element : (float[]) array) {
                arrayString.append(String.valueOf(element) + ",\t");
            }
        } else if (array instanceof double[]) {
            arrayLength = ((double[]) array).length;

            for (double element : (double[]) array) {
                arrayString.append(String.valueOf(element) + ",\t");
            }
        } else if (array instanceof boolean[]) {
            arrayLength = ((boolean[]) array).length;

            for (boolean element : (boolean[]) array) {
                arrayString.append(String.valueOf(element) + ",\t");
            }
        } else if (array instanceof char[]) {
            arrayLength = ((char[]) array).length;

            for (char element : (char[]) array) {
                // String.valueOf(char) yields the character itself, not its numeric code, so
                // {'a','b'} prints as "[a,\tb]".
                arrayString.append(String.valueOf(element) + ",\t");
            }
        } else {
            // Every array of arrays, such as int[][], is also an Object[], so it lands in this
            // branch and each inner array reaches ObjectFormatter as one element. A null array
            // passes the cast and throws NullPointerException at length.
            arrayLength = ((Object[]) array).length;

            for (Object element : (Object[]) array) {
                arrayString.append(String.valueOf(ObjectFormatter.format(element)) + ",\t");
            }
        }

        // Every element appends ",\t", which is two characters, so replacing the last two
        // characters with "]" drops the trailing separator: "[1,\t2,\t" becomes "[1,\t2]"; an
        // empty array has none and just closes: "[]".
        arrayString = arrayLength == 0 ? arrayString.append("]")
                : arrayString.replace(arrayString.length() - 2, arrayString.length(), "]");

        // The first value is the element count, not the length of the text.
        return Pair.create(arrayLength, arrayString.toString());
    }
}
