/*
 * Builds key-sorted copies of maps and org.json trees, either by natural order or by a given
 * comparator. The JSON methods recurse into each other: sortJsonObject rebuilds an object with its
 * keys inserted in sorted order and sends nested containers back through sortJsonObject or
 * sortJsonArray, while sortJsonArray keeps element positions. The comparator overloads pass one
 * comparator down every level, and inputs are never modified.
 */
package com.plugin.base.utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * json,映射排序基础工具类
 */
object SortUtils {
    
    /**
     * 映射排序，按key的自然顺序排序
     * @param map 排序原数据
    */
    @JvmStatic
    fun <K, V> sortMap(map: Map<K, V>): Map<K, V> where K : Comparable<K> {
        // Copies the entries into a map ordered by compareTo, so {3=c, 1=a} comes back as {1=a,
        // 3=c}.
        return map.toSortedMap()
    }
    
    /**
     * 映射排序
     * @param map 排序原数据
     * @param comparator K 映射key排序规则方法
    */
    @JvmStatic
    fun <K, V> sortMap(map: Map<K, V>, comparator: Comparator<K>): Map<K, V> {
        // Keys the comparator rates equal collapse into one entry, and the value put last in the
        // input's iteration order wins. With String.CASE_INSENSITIVE_ORDER, {"a"=1, "A"=2} becomes
        // a single entry.
        return map.toSortedMap(comparator)
    }
    
    /**
     * [JSONArray] 排序,返回key名正序的json
     * @param jsonArray [JSONArray] 排序原数据
    */
    @JvmStatic
    fun sortJsonArray(jsonArray: JSONArray): JSONArray {
        val responseJson = JSONArray()
        // Element order is kept: [{"b":1,"a":2}, 5] becomes [{"a":2,"b":1}, 5], and only nested
        // objects change.
        for (i in 0 until jsonArray.length()) {
            responseJson.put(
                when (val json = jsonArray[i]) {
                    is JSONObject -> {
                        sortJsonObject(json)
                    }
                    
                    is JSONArray -> {
                        sortJsonArray(json)
                    }
                    else -> {
                        // Strings, numbers, booleans and JSONObject.NULL are put back unchanged.
                        json
                    }
                }
            )
        }
        return responseJson
    }
    
    /**
     * [JSONArray] 排序,返回key名按比较器排序的json
     * @param jsonArray [JSONArray] 排序原数据
     * @param comparator 自定义比较器，用于比较json的key名
     * @return [JSONArray] Key名序列化的json
    */
    @JvmStatic
    fun sortJsonArray(jsonArray: JSONArray, comparator: Comparator<String>): JSONArray {
        val responseJson = JSONArray()
        for (i in 0 until jsonArray.length()) {
            responseJson.put(
                when (val json = jsonArray[i]) {
                    is JSONObject -> {
                        sortJsonObject(json, comparator)
                    }
                    
                    is JSONArray -> {
                        sortJsonArray(json, comparator)
                    }
                    else -> {
                        json
                    }
                }
            )
        }
        return responseJson
    }
    
    /**
     * [JSONObject] 排序,返回key名正序的json
     * @param jsonObject [JSONObject] 排序原数据
     * @return [JSONObject] Key名序列化的json
    */
    @JvmStatic
    fun sortJsonObject(jsonObject: JSONObject): JSONObject {
        val keys = jsonObject.keys()
        // Natural String order compares UTF-16 code units, so upper-case letters come first: keys
        // b, B, a are inserted as B, a, b.
        val keySet = keys.asSequence().toList().sorted()
        val responseJson = JSONObject()
        for (i in keySet) {
            // Each key came from keys(), so the lookup finds a value. Nested objects and arrays
            // are sorted recursively before they are stored.
            responseJson.put(
                i,
                when (val json = jsonObject[i]) {
                    is JSONObject -> {
                        sortJsonObject(json)
                    }
                    
                    is JSONArray -> {
                        sortJsonArray(json)
                    }
                    
                    else -> {
                        json
                    }
                }
            )
        }
        return responseJson
    }
    
    /**
     * [JSONObject] 排序,返回key名按比较器排序的json
     * @param jsonObject [JSONObject] 排序原数据
     * @param comparator 自定义比较器，用于比较json的key名
     * @return [JSONObject] Key名序列化的json
    */
    @JvmStatic
    fun sortJsonObject(jsonObject: JSONObject, comparator: Comparator<String>): JSONObject {
        val keys = jsonObject.keys()
        // sortedWith is stable, so keys the comparator rates equal keep the order keys() gave
        // them. No key is lost, because the keys are distinct strings.
        val keySet = keys.asSequence()
            .toList()
            .sortedWith(comparator)
        val responseJson = JSONObject()
        for (i in keySet) {
            responseJson.put(
                i,
                when (val json = jsonObject[i]) {
                    is JSONObject -> {
                        sortJsonObject(json, comparator)
                    }
                    
                    is JSONArray -> {
                        sortJsonArray(json, comparator)
                    }
                    
                    else -> {
                        json
                    }
                }
            )
        }
        return responseJson
    }
}
