/*
 * Tracks registered views through weak references so that their visibility can be toggled together
 * without keeping them alive. The SdkCallback events drive setAllVisibility, and that callback is
 * registered with the SDK when this object is first used.
 */
package com.telvario.chat.onekeylogin

import android.view.View
import com.chuanglan.shanyan_sdk.a_2
import java.lang.ref.WeakReference

object OneKeyLoginPrivacyAlertManager {
  private val views = mutableListOf<WeakReference<View>>()

  /**
   * An object's init runs on first access, so the SDK callback is attached by the first register
   * or setAllVisibility call.
   */
  init {
    a_2.b().h(SdkCallback.instance)
  }

  private fun removeDeadViews() {
    val deadViews = mutableListOf<WeakReference<View>>()
    views.forEach { if (it.get() == null) deadViews.add(it) }
    views.removeAll(deadViews)
  }

  /**
   * Cleared references are pruned first, and a view already held is not added a second time.
   */
  fun register(view: View) {
    removeDeadViews()
    var contained = false
    views.iterator().forEach { if (it.get() == view) contained = true }
    if (!contained) views.add(WeakReference(view))
  }

  fun setAllVisibility(visibility: Int) {
    views.iterator().forEach {
      it.get()?.let {
        it.visibility = visibility }
    }
  }
}
