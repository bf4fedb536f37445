/*
 * Extends HttpBaseResponse with a nullable PropDTO payload, null by default.
 */
package com.telvario.chat.bean

import com.telvario.chat.common.net.HttpBaseResponse

class PropResponse : HttpBaseResponse() {
    var data: PropDTO? = null
}
