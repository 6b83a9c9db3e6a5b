/*
 * Converts between epoch-millisecond timestamps, date strings and second counts, using the JVM
 * default time zone wherever a date pattern is applied. The shorter overloads and
 * calculateCountDown pass their work to the two-argument formatTimestamp or formatSecondsTime.
 * formatSecondsTime does not parse its pattern: it switches on a fixed set of pattern strings.
 * Most failures are logged through Logger and turned into sentinel results ("格式错误", -1, 0,
 * "00:00:00") rather than thrown. Each current-date getter builds its own Calendar, so separate
 * calls may read different instants.
 */
package com.plugin.base.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max

/**
 * 时间工具类
 * 
 * @description 提供时间相关的工具方法
 */
object TimeUtils {
    
    /**
     * 将时间戳转换为格式化时间
     *
     * @param timestamp 时间戳（毫秒）
     * @param format 日期格式
     * @return 格式化后的时间字符串，格式非法时返回"格式错误"
     */
    @JvmStatic
    fun formatTimestamp(
        timestamp: Long,
        format: String
    ): String {
        return try {
            // A new formatter is built on every call. An invalid pattern makes the
            // SimpleDateFormat constructor throw IllegalArgumentException, which the catch below
            // handles.
            SimpleDateFormat(format).apply {
                timeZone = TimeZone.getDefault()
            }.format(Date(timestamp))
        } catch (e: IllegalArgumentException) {
            Logger.error("格式化时间戳时发生错误，时间戳: $timestamp, 格式: $format", e)
            "格式错误"
        }
    }
    
    /**
     * 将日期时间字符串解析为时间戳（毫秒）
     *
     * @param dateTime 日期时间字符串
     * @param format 日期时间字符串的格式
     * @return 时间戳（毫秒），解析失败返回 -1
     */
    @JvmStatic
    fun convertToTimestamp(
        dateTime: String,
        format: String
    ): Long {
        try {
            val dateFormat = SimpleDateFormat(format).apply {
                timeZone = TimeZone.getDefault()
            }
            // If the text does not match the pattern, SimpleDateFormat.parse throws
            // ParseException, which the Exception catch turns into -1. The elvis operator only
            // covers a null result.
            return dateFormat.parse(dateTime)?.time ?: -1
        } catch (e: Exception) {
            Logger.error("解析日期时间字符串时发生错误，日期时间: $dateTime, 格式: $format", e)
            return -1
        }
    }
    
    /**
     * 将时间戳转换为格式化时间（"yyyy-MM-dd HH:mm:ss"）
     *
     * @param timestamp 时间戳（毫秒）
     * @return 格式化后的时间字符串
     */
    @JvmStatic
    fun formatTimestamp(timestamp: Long): String {
        return formatTimestamp(timestamp, "yyyy-MM-dd HH:mm:ss")
    }
    
    /**
     * 将秒数转换为格式化时间
     *
     * @param seconds 秒数
     * @return 格式化后的时间字符串
     */
    @JvmStatic
    fun formatSecondsTime(seconds: Long): String {
        return formatSecondsTime(seconds, "HH:mm:ss")
    }
    
    /**
     * 将秒数转换为格式化时间
     *
     * @param seconds 秒数
     * @param format 时间格式
     * @return 格式化后的时间字符串
     */
    @JvmStatic
    fun formatSecondsTime(seconds: Long, format: String): String {
        // Any negative input gives this string, whatever format is asked for.
        if (seconds < 0) return "00:00:00"
        
        // Each unit is cut from the same total. For 90061 seconds: days 1, hours 25 % 24 = 1,
        // minutes 1501 % 60 = 1, seconds 1.
        val days = TimeUnit.SECONDS.toDays(seconds)
        val hours = TimeUnit.SECONDS.toHours(seconds) % 24
        val minutes = TimeUnit.SECONDS.toMinutes(seconds) % 60
        val remainingSeconds = seconds % 60
        
        // Only exact string matches count. For 90061 seconds, "HH:mm:ss" folds days into hours and
        // gives "25:01:01". "mm:ss" gives "1501:01". "D天 HH:mm:ss" gives "1天 01:01:01".
        return when (format) {
            "HH:mm:ss" -> String.format("%02d:%02d:%02d", (days * 24) + hours, minutes, remainingSeconds)
            "D天 HH:mm:ss" -> {
                if (days > 0) {
                    String.format("%d天 %02d:%02d:%02d", days, hours, minutes, remainingSeconds)
                } else {
                    String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds)
                }
            }
            "dd:HH:mm:ss" -> {
                String.format("%02d:%02d:%02d:%02d", days, hours, minutes, remainingSeconds)
            }
            "mm:ss" -> String.format("%02d:%02d", (days * 24 + hours) * 60 + minutes, remainingSeconds)
            "ss" -> seconds.toString()
            "dd" -> String.format("%02d", days)
            "HH" -> String.format("%02d", (days * 24) + hours)
            else -> {
                // An unknown pattern is logged with its computed parts and falls back to the zero
                // string.
                Logger.warn("不支持的时间格式: $format (天=$days, 小时=$hours, 分=$minutes, 秒=$remainingSeconds)")
                "00:00:00"
            }
        }
    }
    
    /**
     * 计算两个时间戳之间的停留时长
     * 
     * @param startTime 开始时间戳（毫秒）
     * @param endTime 结束时间戳（毫秒）
     * @return 停留时间（秒）
     */
    @JvmStatic
    fun duration(startTime: Long, endTime: Long): Float {
        try {
            val durationMs = endTime - startTime
            // 确保停留时间在合理范围内（0-24小时）
            if (durationMs !in 0..86400000L) {
                return 0f
            }
            // The value is returned in seconds, so 1500 ms becomes 1.5f.
            return (durationMs / 1000f).coerceAtLeast(0f)
        } catch (e: Exception) {
            Logger.error("计算页面停留时长失败", e)
            return 0f
        }
    }
    
    /**
     * 获取当前年份
     * @return 当前年份
     */
    @JvmStatic
    fun getCurrentYear(): Int {
        return Calendar.getInstance().get(Calendar.YEAR)
    }
    
    /**
     * 获取当前月份（1-12）
     * @return 当前月份
     */
    @JvmStatic
    fun getCurrentMonth(): Int {
        // Calendar.MONTH counts from 0, so January 0 becomes 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1
    }
    
    /**
     * 获取当前日期
     * @return 当前日期
     */
    @JvmStatic
    fun getCurrentDay(): Int {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    }
    
    /**
     * 获取当前小时（24小时制）
     * @return 当前小时
     */
    @JvmStatic
    fun getCurrentHour(): Int {
        // HOUR_OF_DAY runs 0–23, unlike Calendar.HOUR, which runs 0–11.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    }
    
    /**
     * 获取当前分钟
     * @return 当前分钟
     */
    @JvmStatic
    fun getCurrentMinute(): Int {
        return Calendar.getInstance().get(Calendar.MINUTE)
    }
    
    /**
     * 获取当前秒数
     * @return 当前秒数
     */
    @JvmStatic
    fun getCurrentSecond(): Int {
        return Calendar.getInstance().get(Calendar.SECOND)
    }
    
    /**
     * 获取当前时间与指定时间的时间差（毫秒）
     *
     * @param targetTimestamp 目标时间戳（毫秒）
     * @param absolute 是否返回绝对值，默认true
     * @return 时间差（毫秒），absolute=true 时不为负数
     */
    @JvmStatic
    fun getTimeDiffMillis(targetTimestamp: Long, absolute: Boolean = true): Long {
        return try {
            // The result is positive when the target is in the future. A target 5000 ms ahead
            // gives 5000. With absolute, a target 5000 ms in the past also gives 5000.
            val diff = targetTimestamp - System.currentTimeMillis()
            if (absolute) abs(diff) else diff
        } catch (e: Exception) {
            Logger.error("计算时间差（毫秒）失败：timestamp=$targetTimestamp", e)
            0L
        }
    }
    
    /**
     * 计算从startTime到endTime之间的时间差，并按指定格式返回
     * 
     * @param startTime 开始时间（秒）
     * @param endTime 结束时间（秒）
     * @param format 时间格式，默认为"HH:mm:ss"
     * @return 格式化后的时间字符串
     */
    @JvmStatic
    fun calculateCountDown(startTime: Long, endTime: Long, format: String = "HH:mm:ss"): String {
        // Inputs are seconds, not milliseconds. With start 100 and end 3761, the span is 3661,
        // which gives "01:01:01". An end before the start is clamped to 0.
        return formatSecondsTime(max(endTime - startTime, 0L), format)
    }
}
