/*
 * Holds tasks awaiting a JavaScript result, keyed by task id, and fails each one with CODE_TIMEOUT
 * if no result takes it first. Removal from the shared map settles the race: whichever of takeTask
 * or the timeout message removes the entry delivers the outcome, and the other finds nothing.
 */
package com.telvario.chat.rn.channel.core

import android.os.Handler
import android.os.Looper
import android.os.Message

class TaskManager {
    companion object {
        private const val MSG_TIMEOUT = 1
    }

    /**
     * A plain HashMap, used on the main thread by the timeout handler and by ChannelImpl's
     * main-thread callers.
     */
    private val pendingTasks = HashMap<String, RNTask>()

    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TIMEOUT -> {
                    val taskId = msg.obj as String
                    val task = pendingTasks.remove(taskId)
                    if (task != null && !task.isFinished) {
                        task.callback?.onResult(task, RNTaskResult(RNTaskResult.CODE_TIMEOUT))
                    }
                }
            }
        }
    }

    fun addTask(taskId: String, task: RNTask) {
        pendingTasks[taskId] = task
        if (task.timeoutMillis > 0) {
            // The message is not cancelled when takeTask wins; it still fires later and finds no
            // entry.
            mainHandler.sendMessageDelayed(mainHandler.obtainMessage(MSG_TIMEOUT, taskId), task.timeoutMillis)
        }
    }


    fun takeTask(taskId: String): RNTask? {
        val task = pendingTasks.remove(taskId)
        return if (task != null) {
            if (task.isFinished) {
                return null
            }
            task
        } else {
            null
        }
    }


}
