/*
 * Counts down one shared duration on a single background scheduler that ticks every second and
 * delivers tick and finish callbacks to registered listeners on the main thread. start stops any
 * countdown already running, stores the total and schedules a fixed-rate task. Each tick subtracts
 * the number of ticks counted so far from the total. When the result reaches zero or less,
 * stopIfRunning sends onFinished, then removes the listeners, shuts down the scheduler and zeroes
 * the counters. All state lives in this singleton, so only one countdown exists at a time.
 */
package com.telvario.chat.biz.dating

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object DatingTimer {
    /**
     * The first tick runs at once, with zero delay, and later ticks follow at this period.
     */
    private const val INTERVAL_MS = 1_000L


    private var totalDuration = 0L

    private var remainingDuration = 0L

    private var elapsedTicks = 0L

    private var activity: Activity? = null

    private var running = false

    private var stopped = false
    private var resumed = false

    interface TickListener {
        fun onTick(totalDuration: Long?, elapsedTicks: Long?, remainingDuration: Long)
        fun onFinished()
    }

    /**
     * Copy-on-write lets forEach walk a snapshot while listeners are added or removed, including
     * by removeAllListeners during its own loop.
     */
    private var listeners: CopyOnWriteArrayList<TickListener>? = CopyOnWriteArrayList()

    private var scheduler: ScheduledExecutorService? = null

    /**
     * A listener that is already present is not added twice, and the list is recreated if it is
     * null.
     */
    fun addListener(item: TickListener) {
        if (listeners == null) {
            listeners = CopyOnWriteArrayList()
        }
        if (!listeners!!.contains(item)) {
            listeners!!.add(item)
        }
    }

    fun removeListener(item: TickListener) {
        if (listeners == null) {
            listeners = CopyOnWriteArrayList()
        }
        if (listeners!!.contains(item)) {
            listeners!!.remove(item)
        }
    }

    fun removeAllListeners() {
        listeners?.forEach {
            DatingTimer.removeListener(it)
        }
    }

    /**
     * Because each tick's callback reads the listeners only when its main-thread post runs, a
     * caller on the main thread still receives the first tick.
     */
    fun startWithListener(durationMs: Long, activity: Activity?, listener: TickListener) {
        start(durationMs, activity)
        addListener(listener)
    }

    fun start(durationMs: Long, activity: Activity?) {
        // On the main thread this finishes the old countdown synchronously: old listeners get
        // onFinished and are removed, and the old scheduler is shut down before a new one is made.
        if (running) {
            stopIfRunning()
        }
        running = true
        this.totalDuration = durationMs
        this.activity = activity
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor()
        }
        // Keeps this run's scheduler so that a delayed stop from an older run's tick does nothing
        // once a newer start has replaced it.
        val current = scheduler
        scheduler?.scheduleAtFixedRate(
            {
                if (stopped) {
                    return@scheduleAtFixedRate
                }
                // 剩余时长按本次计数前的已过时长计算
                remainingDuration = totalDuration - elapsedTicks++
                if (remainingDuration <= 0L) {
                    // The total is compared with the tick count, so a total of 3 reports remaining
                    // 3, 2 and 1, and the fourth tick stops the countdown.
                    runOnMainThread {
                        if (scheduler === current) {
                            stopIfRunning()
                        }
                    }
                } else {
                    runOnMainThread {
                        listeners?.forEach {
                            it.onTick(totalDuration, elapsedTicks, remainingDuration)
                        }
                    }
                }
            },
            0L,
            INTERVAL_MS,
            TimeUnit.MILLISECONDS
        )
    }

    /**
     * Java callers see this method as stopTimer.
     */
    @JvmName("stopTimer")
    fun stopIfRunning() {
        // Finish must be sent before the reset, because the reset removes every listener that
        // would receive it.
        if (running) {
            runOnMainThread {
                notifyFinished()
                resetIfRunning()
            }
        }
    }

    fun notifyFinished() {
        runOnMainThread {
            listeners?.forEach {
                it.onFinished()
            }
        }
    }

    /**
     * Shutting down the scheduler cancels the fixed-rate task, and zeroing the counters lets the
     * next start begin again from tick zero.
     */
    fun resetIfRunning() {
        if (running) {
            runOnMainThread {
                DatingTimer.removeAllListeners()
                scheduler?.shutdown()
                activity = null
                scheduler = null

                resumed = true
                running = false
                totalDuration = 0L
                remainingDuration = 0L
                elapsedTicks = 0L
            }
        }
    }

    /**
     * When called on the main thread the block runs synchronously, so chained calls such as stop
     * then reset complete in order right away.
     */
    fun runOnMainThread(block: () -> Unit) {
        if (isMainThread()) {
            block()
        } else {
            // Off the main thread the block is posted to the main looper.
            Handler(Looper.getMainLooper()).post {
                block()
            }
        }
    }

    fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }
}
