/*
 * Maps the SDK's (type, code) callbacks onto every view registered with
 * OneKeyLoginPrivacyAlertManager. Type 2 with code 1 hides them, type 3 shows them on code 0 and
 * hides them on code 1, and every other case is ignored.
 */
package com.telvario.chat.onekeylogin

import android.view.View
import com.chuanglan.shanyan_sdk.g.a_2

class SdkCallback: a_2 {
  companion object {
    /**
     * This is the single instance that OneKeyLoginPrivacyAlertManager hands to the SDK.
     */
    val instance = SdkCallback()
  }
  override fun a(type: Int, code: Int, message: String?) {
    when(type) {
      2 -> {
        if (code == 1) {
          OneKeyLoginPrivacyAlertManager.setAllVisibility(View.GONE)
        }
      }
      3 -> when (code) {
        0 -> OneKeyLoginPrivacyAlertManager.setAllVisibility(View.VISIBLE)
        1 -> OneKeyLoginPrivacyAlertManager.setAllVisibility(View.GONE)
      }
      else -> {
      }
    }
  }
}
