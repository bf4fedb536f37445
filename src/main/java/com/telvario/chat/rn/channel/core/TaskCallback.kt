/*
 * Receives a task's answer; result is null when JavaScript posted no map.
 */
package com.telvario.chat.rn.channel.core

interface TaskCallback {
    fun onResult(task: RNTask, result: RNTaskResult?)
}
