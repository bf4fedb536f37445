/*
 * Declares a generic sink that takes a value, an integer code and extra arguments.
 */
package com.telvario.chat.biz.trtc

interface EventSink<T> {
    fun send(value: T, code: Int, vararg args: Any?)

    companion object
}
