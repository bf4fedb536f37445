/*
 * One named channel to JavaScript. sendTask emits a task as an event map and, if the task wants an
 * answer, parks it in a TaskManager; handleResult later takes the task back by id and calls its
 * callback with the parsed result. The paused flag gates both directions: it starts true,
 * register() clears it and unregister() sets it. Before registration and after teardown, tasks are
 * dropped and results ignored.
 */
package com.telvario.chat.rn.channel.core

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.telvario.chat.rn.channel.registry.ChannelRegistry

class ChannelImpl(reactContext: ReactContext, val channelName: String, private val eventName: String) {
    companion object {
    }

    private val emitter: DeviceEventManagerModule.RCTDeviceEventEmitter
    private val taskManager: TaskManager
    private var paused: Boolean

    init {
        emitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        taskManager = TaskManager()
        paused = true
    }

    fun unregister() {
        paused = true
        ChannelRegistry.unregisterChannel(this)
    }

    fun register() {
        // paused is cleared before the registry call, since on the main thread the registry
        // flushes the queued tasks within it, and they must find the channel open.
        paused = false
        ChannelRegistry.registerChannel(this)
    }

    fun handleResult(taskId: String?, map: ReadableMap?) {
        if (paused) {
            return
        }
        if (taskId == null) {
            return
        }
        // Unknown, already answered or timed-out ids yield null, so a late or duplicate result is
        // dropped.
        val task = taskManager.takeTask(taskId) ?: return
        val callback = task.callback
        if (callback == null) {
            return
        }
        if (map == null) {
            callback.onResult(task, null)
        } else {
            // A missing or non-int code becomes 0, which matches none of the RNTaskResult
            // constants; for example, {"msg":"ok"} gives code 0, msg "ok" and no result.
            val code = map.getIntOrDefault("code", 0)
            val msg = map.getStringOrDefault("msg", null)
            var resultMap: ReadableMap? = null
            var resultArray: ReadableArray? = null
            if (map.hasKey("result")) {
                // Only a map or an array result is kept; any other type leaves both fields null.
                when (map.getType("result")) {
                    ReadableType.Map -> {
                        resultMap = map.getMap("result")
                    }
                    ReadableType.Array -> {
                        resultArray = map.getArray("result")
                    }
                    else -> {

                    }
                }
            }
            callback.onResult(task, RNTaskResult(code, msg, resultMap, resultArray))
        }
    }

    fun sendTask(task: RNTask) {
        if (paused) {
            return
        }
        val args = Arguments.createMap()
        args.putString("taskId", task.taskId)
        args.putString("taskName", task.taskName)
        // Timeout and timestamp travel as strings, for example "3000".
        args.putString("taskTimeout", task.timeoutMillis.toString())
        args.putString("taskTimestamp", task.timestamp.toString())
        args.putMap("taskParams", task.params.toRNMap())
        // Only tasks with a callback are tracked and get a timeout; the rest are sent with
        // taskNeedResult false and never answered.
        if (task.callback == null) {
            args.putBoolean("taskNeedResult", false)
        } else {
            args.putBoolean("taskNeedResult", true)
            taskManager.addTask(task.taskId, task)
        }
        emitter.emit(eventName, args)
    }
}
