/*
 * React Native module named "RNChannel" that wraps a ChannelImpl. initialize() creates and
 * registers the channel, JavaScript hands task results back through postResult, and teardown
 * unregisters it. Every access to channelImpl goes through ThreadUtils.runOnMainThread.
 */
package com.telvario.chat.rn.channel

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.telvario.chat.rn.channel.core.ChannelImpl
import com.telvario.chat.utils.ThreadUtils

open class RNChannel(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    companion object {
        const val NAME = "RNChannel"
        const val EVENT_NAME = "doTask"
    }

    /**
     * Assigned only in the main-thread block of initialize(); reading it before that block has run
     * throws for an uninitialized lateinit property.
     */
    private lateinit var channelImpl: ChannelImpl

    override fun getName(): String {
        return NAME
    }

    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        ThreadUtils.runOnMainThread {
            channelImpl.unregister()
        }
    }

    @ReactMethod
    fun startEngine() {
        // Nothing to start here; the channel is registered in initialize()
    }

    override fun initialize() {
        super.initialize()
        ThreadUtils.runOnMainThread {
            // The module name "RNChannel" becomes channelName, so the registry treats this as its
            // RN channel, and tasks reach JavaScript as "doTask" events.
            channelImpl = ChannelImpl(reactApplicationContext, this.name, EVENT_NAME)
            channelImpl.register()
        }
    }

    @ReactMethod
    open fun postResult(taskId: String?, resultMap: ReadableMap?) {
        ThreadUtils.runOnMainThread {
            channelImpl.handleResult(taskId, resultMap)
        }
    }


}
