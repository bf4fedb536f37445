/*
 * Wraps a lambda as a Runnable and discards whatever the lambda returns.
 */
package com.telvario.chat.biz.trtc

class InvokeRunnable(private val block: () -> Any): Runnable {
    override fun run() {
        block()
    }
}
