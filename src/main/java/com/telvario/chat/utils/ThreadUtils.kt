/*
 * Moves work between one shared background thread and the Android main thread. Background work
 * goes to a single-thread executor, and main-thread work goes to one main-looper Handler. The
 * callback tasks run their background step on the executor and then post the result back through
 * that same Handler. As a result, removeCallbacks and removeAllCallbacks also affect result
 * deliveries that are still pending. Many of the public methods are alternate names that forward
 * to execute, executeValueTask, executeTask, runOnMainThread or post.
 */
package com.telvario.chat.utils

import android.os.Handler
import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

object ThreadUtils {

    /**
     * One worker thread runs every background task one at a time, in the order it was submitted.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor(BackgroundThreadFactory)

    private val mainHandler = Handler(Looper.getMainLooper())


    /**
     * 检测是否主线程
     */
    @JvmStatic
    fun checkMainThread() {
        // Only prints a stack trace; execution continues on the wrong thread.
        if (!ThreadUtils.isMainThread()) {
            Exception("jdoe: Not in main thread!").printStackTrace()
        }
    }

    @JvmStatic
    fun removeCallbacks(task: Runnable) {
        // Removes only pending posts of this exact Runnable made through mainHandler. A task that
        // runOnMainThread already ran inline cannot be removed.
        mainHandler.removeCallbacks(task)
    }

    @JvmStatic
    fun <T> executeTask(task: ValueCallback<T>) {
        executor.execute(TaskRunnable(task))
    }

    @JvmStatic
    fun <T> executeValueTask(task: BackgroundCallback<T>) {
        executor.execute(ValueTaskRunnable(task))
    }

    @JvmStatic
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

    /**
     * Rx work scheduled here shares the same single worker thread as execute and the callback
     * tasks, so it queues behind them.
     */
    fun scheduler(): Scheduler = Schedulers.from(executor)

    /**
     * 同步的判断是否处于主线程
     */
    fun isMainThread(): Boolean {
        val currentThread = Thread.currentThread()
        val mainLooper = Looper.getMainLooper()
        // Compares the current thread's id against the main looper's thread.
        return currentThread.id == mainLooper.thread.id
    }

    /**
     * 可以在子线程里面调用，会把任务切换到主线程执行
     */
    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        // On the main thread the runnable runs right away, before this call returns; from any
        // other thread it is queued and runs later.
        if (ThreadUtils.isMainThread()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    @JvmStatic
    fun postDelayed(task: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(task, delayMillis)
    }

    /**
     * Other names the callers use: background runs go to the executor, main-thread runs to the
     * main handler.
     */
    val instance: ThreadUtils
        get() = this

    /** Must be called on the main thread, where the main handler's work runs. */
    fun init() = checkMainThread()

    @JvmStatic
    fun assertMain() = checkMainThread()

    @JvmStatic
    fun mainScheduler(): Scheduler = AndroidSchedulers.mainThread()

    @JvmStatic
    fun runInBackground(runnable: Runnable) = execute(runnable)

    /** Despite its name, hands the runnable to the main thread: its caller's work asserts it. */
    @JvmStatic
    fun runOnBackground(runnable: Runnable) = post(runnable)

    @JvmStatic
    fun <T> executeAsync(task: BackgroundCallback<T>) = executeValueTask(task)

    @JvmStatic
    fun <T> executeBackground(task: BackgroundCallback<T>) = executeValueTask(task)

    @JvmStatic
    fun <T> subscribe(task: ValueCallback<T>) = executeTask(task)

    @JvmStatic
    fun runOnMain(runnable: Runnable) = runOnMainThread(runnable)

    @JvmStatic
    fun runOnUiThread(runnable: Runnable) = runOnMainThread(runnable)

    @JvmStatic
    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    @JvmStatic
    fun runDelayed(runnable: Runnable, delayMillis: Long) = postDelayed(runnable, delayMillis)

    /** Drops every pending main-handler post. */
    @JvmStatic
    fun removeAllCallbacks() {
        // A null token clears every pending callback on mainHandler, including queued onResult and
        // onCompleted deliveries, which then never fire.
        mainHandler.removeCallbacksAndMessages(null)
    }

    private object BackgroundThreadFactory : ThreadFactory {
        override fun newThread(runnable: Runnable): Thread = Thread(runnable, "后台逻辑处理线程")
    }

    abstract class ValueCallback<T> {

        /**
         * Read once on the worker thread before the work starts and again on the main thread when
         * the result is delivered.
         */
        private var cancelled: Boolean = false

        /**
         * Calling this before the task starts skips runInBackground. Calling it afterwards only
         * changes the cancel flag passed to onResult.
         */
        fun cancel() {
            cancelled = true
        }

        abstract fun runInBackground(): T

        abstract fun onResult(result: T, cancel: Boolean)

        fun isCancelled() = cancelled
    }

    private class TaskRunnable<T>(private val task: ValueCallback<T>) : Runnable {
        override fun run() {

            // 已取消时不执行后台任务，结果为 null
            val t: T? = if (task.isCancelled()) null else task.runInBackground()

            // The cancel flag is read again here on the main thread, so a cancel that arrives
            // while the work is running still reaches onResult as true.
            mainHandler.post {
                @Suppress("UNCHECKED_CAST")
                task.onResult(t as T, task.isCancelled())
            }
        }
    }

    private class ValueTaskRunnable<T>(private val task: BackgroundCallback<T>) : Runnable {
        override fun run() {
            val rst: T = task.runInBackground()

            // The result is computed on the worker thread, and onCompleted always receives it on
            // the main thread.
            mainHandler.post {
                task.onCompleted(rst)
            }
        }
    }

    interface BackgroundCallback<T> {
        fun runInBackground(): T
        fun onCompleted(result: T)
    }
}
