/*
 * Describes one task for a named channel: its name, parameters, optional callback and an id unique
 * within the process, such as "RNChannel_Task_0". The timeout is fixed at 3000 ms, and the
 * creation time is recorded at construction.
 */
package com.telvario.chat.rn.channel.core

import java.util.concurrent.atomic.AtomicLong

open class RNTask(
        val taskName: String,
        val params: Map<String, Any?>,
        var callback: TaskCallback? = null,
        val channelName: String = "RNChannel"
) {
    companion object {
        private val idCounter = AtomicLong(0)

        private fun newTaskId(): String {
            return "RNChannel_Task_" + idCounter.getAndIncrement()
        }
    }

    val taskId: String = newTaskId()

    /**
     * default timeout
     */
    val timeoutMillis: Long = 3000

    val timestamp: Long

    val isFinished: Boolean

    init {
        timestamp = System.currentTimeMillis()
        isFinished = false
    }
}
