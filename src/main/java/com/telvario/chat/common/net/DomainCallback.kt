package com.telvario.chat.common.net

/**
 * Receives whether the domain request succeeded; it may be called on the HTTP callback thread.
 */
interface DomainCallback {
    fun onResult(success: Boolean)
}
