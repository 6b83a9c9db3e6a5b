/*
 * Owns three process-wide executors: a fixed pool for general and Callable work, a single-thread
 * executor whose tasks run one after another in submission order, and a scheduled pool for delayed
 * and periodic work. Each submit method first checks whether its pool is shut down. If it is, the
 * method logs a warning and drops the task or returns null instead of a future. shutdown closes
 * all three for good, because the pools are vals and are never recreated.
 */
package com.plugin.base.controllers

import com.plugin.base.utils.Logger
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ThreadPoolController {
    /*******************************************************************************************************************************************
    *                                                         Variables
    *******************************************************************************************************************************************/

    /**
     * SHUTDOWN_TIMEOUT : 关闭超时等待时间（秒）
     * NUMBER_OF_CORES : 线程核心数，CPU核心数（至少2，最多5）
     * mExecutorService : 核心固定线程池
     * mSingleThreadExecutor : 单线程池（顺序执行）
     * mScheduledExecutorService : 定时线程池
     */
    private const val SHUTDOWN_TIMEOUT = 2L
    /**
     * The processor count is clamped to 2..5: a 1-core device gets 2 threads and an 8-core device
     * gets 5; the same count sizes the scheduled pool.
     */
    private val NUMBER_OF_CORES: Int = Runtime.getRuntime().availableProcessors().coerceIn(2, 5)

    private val mExecutorService: ExecutorService = Executors.newFixedThreadPool(NUMBER_OF_CORES)
    private val mSingleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mScheduledExecutorService: ScheduledExecutorService = Executors.newScheduledThreadPool(NUMBER_OF_CORES)

    init {
        // 在 init 块中设置
        if (mExecutorService is ThreadPoolExecutor) {
            mExecutorService.setKeepAliveTime(30L, TimeUnit.SECONDS)
        }
    }

    /*******************************************************************************************************************************************
     *                                                          Functions
     *******************************************************************************************************************************************/

    /**
     * 取消定时任务
     */
    fun cancelScheduledTask(future: ScheduledFuture<*>?) {
        // A null future compares as null, not false, so nothing happens; cancel(true) also
        // interrupts the task if it is running.
        if (future?.isCancelled == false) {
            future.cancel(true)
        }
    }

    /**
     * 提交核心固定线程池任务
     */
    fun execute(task: () -> Unit) {
        if (!mExecutorService.isShutdown) {
            // Exceptions thrown by a task passed to execute are not captured in any future; they
            // go to the worker thread's uncaught exception handler.
            mExecutorService.execute { task() }
        } else {
            Logger.warn("固定线程池为空或已关闭")
        }
    }

    /**
     * 使用核心线程池批量执行任务
     */
    fun executeAll(tasks: List<() -> Unit>) {
        // The shutdown check is made once for the whole batch, and an empty list submits nothing.
        if (!mExecutorService.isShutdown) {
            tasks.forEach { task ->
                mExecutorService.execute { task() }
            }
        } else {
            Logger.warn("固定线程池为空或已关闭")
        }
    }

    /**
     * 提交单线程池任务
     */
    fun executeSingle(task: () -> Unit) {
        if (!mSingleThreadExecutor.isShutdown) {
            mSingleThreadExecutor.execute { task() }
        } else {
            Logger.warn("单线程池为空或已关闭")
        }
    }

    /**
     * The returned pool is the shared one, so shutting it down stops execute, executeAll and
     * submitAsync for every caller.
     */
    fun getExecutorService(): ExecutorService = mExecutorService

    /**
     * 提交周期任务
     */
    fun scheduleAtFixedRate(
        task: Runnable,
        initialDelay: Long,
        period: Long,
        unit: TimeUnit
    ): ScheduledFuture<*>? {
        return if (!mScheduledExecutorService.isShutdown) {
            // If one run throws, all later runs of this periodic task are suppressed.
            mScheduledExecutorService.scheduleAtFixedRate(task, initialDelay, period, unit)
        } else {
            Logger.warn("定时线程池已关闭，无法提交周期任务")
            null
        }
    }

    /**
     * 提交定时任务
     */
    fun scheduleTask(task: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*>? {
        return if (!mScheduledExecutorService.isShutdown) {
            mScheduledExecutorService.schedule(task, delay, unit)
        } else {
            Logger.warn("定时线程池已关闭，无法提交任务")
            null
        }
    }

    /**
     * 关闭所有线程池
     */
    fun shutdown() {
        // The pools close one after another, each waiting up to SHUTDOWN_TIMEOUT, so this can
        // block for roughly 6 seconds in total.
        shutdownExecutor(mExecutorService, "固定线程池")
        shutdownExecutor(mSingleThreadExecutor, "单线程池")
        shutdownExecutor(mScheduledExecutorService, "定时线程池")
    }

    /**
     * 提交异步任务到核心固定线程池
     */
    fun <T> submitAsync(task: Callable<T>): Future<T>? {
        return if (!mExecutorService.isShutdown) {
            Logger.debug("提交异步任务到固定线程池")
            // Unlike with execute, an exception from the Callable is kept in the returned Future
            // and rethrown by get.
            mExecutorService.submit(task)
        } else {
            Logger.warn("固定线程池已关闭，无法提交任务")
            null
        }
    }

    /**
     * 通用关闭线程池方法
     */
    fun shutdownExecutor(executor: ExecutorService?, poolName: String) {
        executor?.shutdown()
        try {
            // A null executor makes this comparison false, so nothing more happens; otherwise
            // tasks still running after 2 seconds are interrupted by shutdownNow.
            if (executor?.awaitTermination(SHUTDOWN_TIMEOUT, TimeUnit.SECONDS) == false) {
                Logger.warn("$poolName 任务未完成，强制关闭")
                executor.shutdownNow()
            }
        } catch (e: InterruptedException) {
            Logger.error("等待 $poolName 任务执行完成时被中断", e)
            executor?.shutdownNow()
            // The interrupt flag is restored so that the calling thread can still see it was
            // interrupted.
            Thread.currentThread().interrupt()
        }
    }
}
