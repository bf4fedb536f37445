/*
 * Extends HttpBaseResponse with a nullable NewDialogData payload, null by default.
 */
package com.telvario.chat.bean

import com.telvario.chat.common.net.HttpBaseResponse

class NewDialogResponse : HttpBaseResponse() {
    var data: NewDialogData? = null
}
