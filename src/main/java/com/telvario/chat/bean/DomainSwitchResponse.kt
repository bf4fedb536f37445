/*
 * Extends HttpBaseResponse with a nullable DomainSwitchData payload, null by default.
 */
package com.telvario.chat.bean

import com.telvario.chat.common.net.HttpBaseResponse

// 域名切换用户数据返回
class DomainSwitchResponse : HttpBaseResponse(){
    var data: DomainSwitchData? = null
}
