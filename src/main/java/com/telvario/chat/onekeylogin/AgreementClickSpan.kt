/*
 * A clickable span without underline that, when tapped, opens TELVARIOBannerWebViewActivity with
 * the span's url and title plus a true "get" flag as intent extras.
 */
package com.telvario.chat.onekeylogin

import android.content.Context
import android.content.Intent
import android.view.View
import com.telvario.chat.base.ui.view.NoUnderlineClickableSpan
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity

class AgreementClickSpan(private val context: Context,private val url:String,private val title:String):
  NoUnderlineClickableSpan() {
  override fun onClick(widget: View) {
    context.startActivity(Intent(context, TELVARIOBannerWebViewActivity::class.java).apply {
      putExtra("hall_master_data", url)
      putExtra("title", title)
      putExtra("get", true)
    })
  }
}
