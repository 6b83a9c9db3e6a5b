/*
 * Gives shortcuts for running code on the main, IO or Default threads, either as coroutines or as
 * Handler posts, plus checks of the current thread and process. The coroutine helpers launch on a
 * given scope. By default this is one shared scope built on a SupervisorJob, so a failing
 * coroutine does not cancel its siblings. cancelAllJobs cancels that job's children but leaves the
 * job usable. Process checks compare the current process name with the application's processName.
 */
package com.plugin.base.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 新特性协程的线程中调用的快捷工具类
 */
object ThreadCoroutineScopeUtils {
    
    private fun createDefaultScope(): CoroutineScope {
        // Main.immediate is only the scope's default, because every launch here passes its own
        // dispatcher, which replaces it.
        return CoroutineScope(job + Dispatchers.Main.immediate)
    }
    
    /**
     * This is lazy because job is declared below. The initializer runs only on first use, after
     * the object has set job, so the scope never gets an uninitialized job.
     */
    private val defaultScope: CoroutineScope by lazy {
        createDefaultScope()
    }
    
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
    
    private val ioDispatcher = Dispatchers.IO
    
    private val defaultDispatcher = Dispatchers.Default
    
    /*协程Job控制各类*/
    private val job = SupervisorJob()
    
    /**
     * 主线程执行方法,默认协程模式运行，可自行配置协程生命周期
     * @param block 在主线程中执行的方法
     * @param scope 协程运行环境，默认
     */
    @JvmStatic
    fun runOnMainThread(
        block: suspend CoroutineScope.() -> Unit,
        scope: CoroutineScope = defaultScope
    ): Job {
        // Dispatchers.Main always dispatches, so even a call made on the main thread runs block
        // later, not inline.
        return scope.launch(mainDispatcher) {
            block()
        }
    }
    
    /**
     * 子线程中运行方法
     * @param block 在子线程中执行的方法
     * @param scope 协程运行环境，默认
     * 
     */
    @JvmStatic
    fun runOnIOThread(
        block: suspend CoroutineScope.() -> Unit,
        scope: CoroutineScope = defaultScope
    ): Job {
        // A coroutine started on a caller's own scope is a child of that scope's job, so
        // cancelAllJobs does not reach it.
        return scope.launch(ioDispatcher) {
            block()
        }
    }
    
    /*仅在主进程中运行方法,其余进程不会运行*/
    @JvmStatic
    fun runOnMainProcess(context: Context, block: () -> Unit) {
        // block runs synchronously on the caller's thread, and only when the process check passes.
        if (isRunOnMainProcess(context)) block()
    }
    
    /**
     * 获取当前程序运行的进程名称
     * @param context 运行上下文
     * 
     * @return 当前进程名称，获取不到时返回空字符串
     */
    @JvmStatic
    fun getCurrentProcessName(context: Context): String {
        // From API 28 the name comes straight from Application. Below that, the running processes
        // are searched for this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        } else {
            val currentPid: Int = android.os.Process.myPid()
            val activityManager: ActivityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return ""
            // Returns an empty string when there is no ActivityManager, no process list, or no
            // entry with this pid.
            return activityManager.runningAppProcesses?.firstOrNull {
                it.pid == currentPid
            }?.processName ?: ""
        }
    }
    
    /*
     通过Handler切换到主线程执行
     @param block 在主线程中执行的方法
    */
    @JvmStatic
    fun runOnUIThread(block: () -> Unit): Boolean {
        // Returns Handler.post's result, which is false when the message could not be queued, for
        // example while the main looper is quitting.
        return mainHandler.post { block() }
    }
    
    /*
     通过Handler切换到主线程延迟执行
     @param block 在主线程中执行的方法
     @param delayMillis 延迟的毫秒数
    */
    @JvmStatic
    fun runOnUIThreadDelayed(block: () -> Unit, delayMillis: Long): Boolean {
        return mainHandler.postDelayed({ block() }, delayMillis)
    }
    
    /**
     * 主线程延迟执行方法,默认协程模式运行，可自行配置协程生命周期
     * @param block 在主线程中执行的方法
     * @param delayMillis 延迟运行的毫秒值
     * @param scope 协程运行环境，默认
     * @see mainDispatcher
     * @see defaultScope
     */
    @JvmStatic
    fun runOnMainThreadDelayed(
        block: suspend CoroutineScope.() -> Unit,
        delayMillis: Long,
        scope: CoroutineScope = defaultScope
    ): Job {
        return scope.launch(mainDispatcher) {
            // delay suspends without blocking the main thread. If the job is cancelled during the
            // wait, block never runs.
            delay(delayMillis)
            block()
        }
    }
    
    /* 是否运行于UI主线程中 */
    @JvmStatic
    fun isRunOnMainThread() = Looper.getMainLooper() == Looper.myLooper()
    
    /* 是否运行于主进程中，按应用的进程名进行判断 */
    @JvmStatic
    fun isRunOnMainProcess(context: Context) =
        context.applicationInfo.processName == getCurrentProcessName(context)
    /*当前线程名称获取*/
    @JvmStatic
    fun getCurrentThreadName(): String = Thread.currentThread().name
    
    /* 在Default调度器的线程中运行方法 */
    @JvmStatic
    fun runOnDefaultThread(
        block: suspend CoroutineScope.() -> Unit,
        scope: CoroutineScope = defaultScope
    ): Job {
        return scope.launch(defaultDispatcher) {
            block()
        }
    }
    /* 取消所有子协程 */
    @JvmStatic
    fun cancelAllJobs() = job.cancelChildren()
}
