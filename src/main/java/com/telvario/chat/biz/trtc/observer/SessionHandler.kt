/*
 * Declares the reset and start contract for the call session and exposes the current login state
 * through its companion object.
 */
package com.telvario.chat.biz.trtc.observer

import com.telvario.chat.session.SessionState as UserLoginInfo

/** 会话管理接口 */
interface SessionHandler {

    /** 重置 */
    fun reset()

    /** 开始会话 */
    fun startSession(sessionId: String)

    /** 登录状态 */
    companion object LoginState {
        // Re-read on each access from the SessionState singleton; nothing is cached.
        val isLoggedIn: Boolean
            get() {
                val loginInfo = UserLoginInfo.getInstance()
                return loginInfo.isEnabled
            }
    }
}
