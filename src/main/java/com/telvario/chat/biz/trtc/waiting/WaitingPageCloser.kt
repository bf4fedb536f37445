/*
 * Lets the presenter close its waiting page without depending on the view type.
 */
package com.telvario.chat.biz.trtc.waiting

interface WaitingPageCloser {
  fun close()
}
