/*
 * Callback that receives a numeric event code plus any extra arguments.
 */
package com.telvario.chat.biz.trtc.net

interface NetworkEventListener {
  fun onNetworkEvent(code: Int, vararg params: Any)
}
