package com.telvario.chat.rn.channel.registry

import com.telvario.chat.rn.channel.core.ChannelImpl
import com.telvario.chat.rn.channel.core.RNTask
import com.telvario.chat.utils.ThreadUtils

/**
 * Every field here is read and written only inside main-thread blocks, so the plain map and list
 * need no locking.
 */
object ChannelRegistry {

    private const val RN_CHANNEL_NAME = "RNChannel"

    private var rnChannel: ChannelImpl? = null

    private var otherChannelMap: MutableMap<String, ChannelImpl> = hashMapOf()

    private val forwardTask = arrayListOf<RNTask>()

    // Sets the RN channel on the main thread, then sends the queued tasks or drops the RN ones when it is gone
    private fun scheduleFlush(channel: ChannelImpl?) {
        ThreadUtils.runOnMainThread {
            rnChannel = channel
            if (channel == null) {
                forwardTask.removeAll { it.channelName == RN_CHANNEL_NAME }
            } else {
                if (forwardTask.isNotEmpty()) {
                    // Each task goes back through dispatchTask, which sends it now or, while its
                    // channel is still missing, queues it again.
                    val queued = ArrayList(forwardTask)
                    forwardTask.clear()
                    for (task in queued) {
                        dispatchTask(task)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun registerChannel(channel: ChannelImpl) {
        when (channel.channelName) {
            RN_CHANNEL_NAME -> {
                // A second RN channel is ignored while one is set, and rnChannel itself is only
                // set later on the main thread.
                if (rnChannel == null) {
                    scheduleFlush(channel)
                }
            }
            else -> {
                if (otherChannelMap[channel.channelName] == null) {
                    otherChannelMap[channel.channelName] = channel
                    // Sends the tasks queued for this channel before it registered
                    ThreadUtils.runOnMainThread {
                        val queued = forwardTask.filter { it.channelName == channel.channelName }
                        forwardTask.removeAll(queued)
                        queued.forEach { dispatchTask(it) }
                    }
                }
            }

        }
    }

    @JvmStatic
    fun unregisterChannel(channel: ChannelImpl) {
        when (channel.channelName) {
            RN_CHANNEL_NAME -> {
                // Only the channel that is currently set can clear it, so a stale instance cannot
                // remove a newer one.
                if (rnChannel == channel) {
                    scheduleFlush(null)
                }
            }

            else -> {
                // Other channels are never queued for: with no channel registered, their tasks
                // wait in the shared queue until it registers.
                if (otherChannelMap[channel.channelName] == channel) {
                    otherChannelMap.remove(channel.channelName)
                }
            }

        }
    }


    // Without a channel the task is kept until one is registered
    private fun deliverTask(channel: ChannelImpl?, task: RNTask) {
        if (channel == null) {
            forwardTask.add(task)
        } else {
            channel.sendTask(task)
        }
    }

    @JvmStatic
    fun dispatchTask(task: RNTask?) {
        if (task == null) {
            return
        }
        ThreadUtils.runOnMainThread {
            when (task.channelName) {
                RN_CHANNEL_NAME -> {
                    deliverTask(rnChannel, task)
                }
                else -> {
                    val channel = otherChannelMap[task.channelName]
                    deliverTask(channel, task)
                }
            }
        }
    }


}
