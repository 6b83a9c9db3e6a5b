package com.bramelio.plugin.log.array;

import android.util.Pair;

/**
 * Formats primitive and object arrays into bracketed text for logging, with elements separated by
 * a comma and a tab.
 */
public final class ArrayFormatter {

    /**
     * Returns Pair(Pair(row count, column count), text), with one formatted row per line and a
     * newline after every row, including the last. An empty matrix gives (0, 0) and an empty
     * string.
     */
    public static Pair formatMatrix(Object hash) {

        StringBuilder matrixString = new StringBuilder();
        int str_num = 0;
        int str_len = 0;

        if (hash instanceof int[][]) {
            str_num = ((int[][]) hash).length;
            // The column count is taken from row 0 only, and the guard avoids indexing a matrix
            // with no rows. Rows of other lengths are still printed in full.
            str_len = (str_num == 0) ? 0 : ((int[][]) hash)[0].length;

            for (int[] bNo : (int[][]) hash) {
                matrixString.append(formatArray(bNo).second + "\n");
            }
        } else if (hash instanceof byte[][]) {
            str_num = ((byte[][]) hash).length;
            str_len = (str_num == 0) ? 0 : ((byte[][]) hash)[0].length;

            for (byte[] bNo : (byte[][]) hash) {
                matrixString.append(formatArray(bNo).second + "\n");
            }
        } else if (hash instanceof short[][]) {
            str_num = ((short[][]) hash).length;
            str_len = (str_num == 0) ? 0 : ((short[][]) hash)[0].length;

            for (short[] bNo : (short[][]) hash) {
                matrixString.append(formatArray(bNo).second + "\n");
            }
        } else if (hash instanceof long[][]) {
            str_num = ((long[][]) hash).length;
            str_len = (str_num == 0) ? 0 : ((long[][]) hash)[0].length;

            for (long[] bNo : (long[][]) hash) {
                matrixString.append(formatArray(bNo).second + "\n");
            }
        } else if (hash instanceof float[][]) {
            str_num = ((float[][]) hash).length;
            str_len = (str_num == 0) ? 0 : ((float[][]) hash)[0].length;

            for (float[] bNo : (float[][]) hash) {
                matrixString.append(formatArray(bNo).second + "\n");
            }
        } else if (hash instanceof double[][]) {
            str_num = ((double[][]) hash).length;
            str_len = (str_num == 0) ? 0 : ((double[][]) hash)[0].length;

            for (double[] bNo : (double[][]) hash) {
                matrixString.append(formatArray(bNo).second + "\n");
            }
        } else if (hash instanceof boolean[][]) {
            str_num = ((boolean[][]) hash).length;
            str_len = (str_num == 0) ? 0 : ((boolean[][]) hash)[0].length;

            for (boolean[] bNo : (boolean[][]) hash) {
                matrixString.append(formatArray(bNo).second + "\n");
            }
        } else if (hash instanceof char[][]) {
            str_num = ((char[][]) hash).length;
            str_len = (str_num == 0) ? 0 : ((char[][]) hash)[0].length;

            for (char[] bNo : (char[][]) hash) {
                matrixString.append(formatArray(bNo).second + "\n");
            }
        } else {
            // Anything that is not one of the primitive 2-D types above must be an Object[][], or
            // this cast throws ClassCastException.
            str_num = ((Object[][]) hash).length;
            str_len = (str_num == 0) ? 0 : ((Object[][]) hash)[0].length;

            for (Object[] bNo : (Object[][]) hash) {
                matrixString.append(formatArray(bNo).second + "\n");
            }
        }

        return Pair.create(Pair.create(str_num, str_len), matrixString.toString());
    }

    /**
     * Returns Pair(element count, text); for example, int[]{1, 2} gives (2, "[1,\t2]").
     */
    public static Pair formatArray(Object hash) {

        StringBuilder arrayString = new StringBuilder("[");
        int arrayLength = 0;

        if (hash instanceof int[]) {
            arrayLength = ((int[]) hash).length;

            for (int bNo : (int[]) hash) {
                arrayString.append(String.valueOf(bNo) + ",\t");
            }
        } else if (hash instanceof byte[]) {
            arrayLength = ((byte[]) hash).length;

            for (byte bNo : (byte[]) hash) {
                arrayString.append(String.valueOf(bNo) + ",\t");
            }
        } else if (hash instanceof short[]) {
            arrayLength = ((short[]) hash).length;

            for (short bNo : (short[]) hash) {
                arrayString.append(String.valueOf(bNo) + ",\t");
            }
        } else if (hash instanceof long[]) {
            arrayLength = ((long[]) hash).length;

            for (long bNo : (long[]) hash) {
                arrayString.append(String.valueOf(bNo) + ",\t");
            }
        } else if (hash instanceof float[]) {
            arrayLength = ((float[]) hash).length;

            for (float bNo : (float[]) hash) {
                arrayString.append(String.valueOf(bNo) + ",\t");
            }
        } else if (hash instanceof double[]) {
            arrayLength = ((double[]) hash).length;

            for (double bNo : (double[]) hash) {
                arrayString.append(String.valueOf(bNo) + ",\t");
            }
        } else if (hash instanceof boolean[]) {
            arrayLength = ((boolean[]) hash).length;

            for (boolean bNo : (boolean[]) hash) {
                arrayString.append(String.valueOf(bNo) + ",\t");
            }
        } else if (hash instanceof char[]) {
            arrayLength = ((char[]) hash).length;

            for (char bNo : (char[]) hash) {
                arrayString.append(String.valueOf(bNo) + ",\t");
            }
        } else {
            arrayLength = ((Object[]) hash).length;

            for (Object bNo : (Object[]) hash) {
                // Object elements go through ObjectFormatter.format, so nested values take its
                // formatting.
                arrayString.append(String.valueOf(ObjectFormatter.format(bNo)) + ",\t");
            }
        }

        // Every element appends ",\t", which is two characters, so replacing the last two
        // characters with "]" drops the trailing separator: "[1,\t2,\t" becomes "[1,\t2]"; an
        // empty array has none and just closes: "[]".
        arrayString = arrayLength == 0 ? arrayString.append("]")
                : arrayString.replace(arrayString.length() - 2, arrayString.length(), "]");

        return Pair.create(arrayLength, arrayString.toString());
    }
}
