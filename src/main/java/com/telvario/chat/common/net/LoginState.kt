package com.telvario.chat.common.net

/**
 * value is sent as the "type" parameter of the domain request.
 */
enum class LoginState(val value: String) {
    TOKEN("token"),
    LOGIN("login"),
    WECHAT("wechat"),
    ONEKEY("onekey"),
    CAPTCHA("captcha"),
    SEND_MSG("send_msg")
}
