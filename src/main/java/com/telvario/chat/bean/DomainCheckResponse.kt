/*
 * Response envelope whose data payload is DomainData, null until assigned.
 */
package com.telvario.chat.bean

import com.telvario.chat.common.net.HttpBaseResponse

class DomainCheckResponse : HttpBaseResponse(){
    var data: DomainData? = null
}
