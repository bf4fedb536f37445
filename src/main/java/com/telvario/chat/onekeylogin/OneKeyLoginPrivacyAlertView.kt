/*
 * A consent panel for one-key login that inflates its layout and builds a styled text. That text
 * names an agreement chosen from the code string returned by a_2.b().c(context) and makes the
 * agreement title a tappable link through AgreementClickSpan. It also highlights the purpose
 * sentence in black bold. Agree notifies onClickAgreeListener and then hides the panel, while
 * disagree only hides it.
 */
package com.telvario.chat.onekeylogin

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chuanglan.shanyan_sdk.a_2
import com.xmbtaoliao.chat.R

class OneKeyLoginPrivacyAlertView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  interface OnClickAgreeListener {
    fun onAgree()
  }

  private val contentView by lazy { findViewById<TextView>(R.id.one_key_login_content) }
  private val agreeView by lazy { findViewById<TextView>(R.id.one_key_login_agree) }
  private val disAgreeView by lazy { findViewById<TextView>(R.id.one_key_login_disAgree) }

  var onClickAgreeListener: OnClickAgreeListener? = null

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
  }

  override fun setVisibility(visibility: Int) {
    super.setVisibility(visibility)
  }

  init {
    // The layout must be inflated before contentView is first touched, because the lazy lookups
    // resolve at their first access.
    LayoutInflater.from(context).inflate(R.layout.view_one_key_login, this, true)
    contentView.movementMethod = LinkMovementMethod.getInstance()
    // A transparent highlight keeps the tapped link from flashing a background color.
    contentView.highlightColor = ContextCompat.getColor(context, android.R.color.transparent)

    // Any code other than the three listed falls back to the same URL as "CMCC", and the name
    // below does the same.
    val mobileUrl = when (a_2.b().c(context)) {
      "CTCC" -> "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
      "CUCC" -> "https://ms.zzx9.cn/html/oauth/protocol2.html"
      "CMCC" -> "http://wap.cmpassport.com/resources/html/contract.html"
      else -> "http://wap.cmpassport.com/resources/html/contract.html"
    }
    val mobileName = when (a_2.b().c(context)) {
      "CTCC" -> "天翼服务及隐私协议"
      "CUCC" -> "中国联通认证服务协议"
      "CMCC" -> "中国移动认证服务条款"
      else -> "中国移动认证服务条款"
    }
    val biaoTitle = "《$mobileName》"
    val content = "请您充分阅读并理解${biaoTitle}\n\n" +
      "1、\t我们将遵循隐私政策收集、使用信息，保护您的个人信息及隐私安全。\n\n" +
      "2、\t收集了以下信息用于实现App一键登录和验证用户手机号码与本机流量卡号是否一致。\n\n" +
      "个人信息类型：设备信息、位置信息、网络信息、SDK认证相关请求结果、手机号码。\n\n" +
      "设备信息：设备标识符、应用信息、设备参数及系统信息。"

    // The content starts with a nine-character lead-in, so the bracketed title is found at index 9
    // and spans its full length.
    var spanStartIndex = content.indexOf(biaoTitle)
    var spanEndIndex = content.indexOf("用于实现App一键登录和验证用户手机号码与本机流量卡号是否一致")

    val spannableStringBuilder = SpannableStringBuilder(content)
    spannableStringBuilder.setSpan(
      AgreementClickSpan(
        context,
        mobileUrl,
        mobileName
      ), spanStartIndex, spanStartIndex + biaoTitle.length,
      Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    )
    spannableStringBuilder.setSpan(
      ForegroundColorSpan(
        ContextCompat.getColor(context, R.color.agreement_content_color)
      ),
      spanStartIndex, spanStartIndex + biaoTitle.length,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    //用于实现App一键登录和验证用户手机号码与本机流量卡号是否一致
    spanStartIndex = spanEndIndex
    // spanEndIndex held the start of the purpose sentence, so adding the sentence length turns the
    // pair into that sentence's range.
    spanEndIndex += "用于实现App一键登录和验证用户手机号码与本机流量卡号是否一致".length

    spannableStringBuilder.setSpan(
      ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)),
      spanStartIndex, spanEndIndex,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    spannableStringBuilder.setSpan(
      StyleSpan(Typeface.BOLD), spanStartIndex, spanEndIndex,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    contentView.text = spannableStringBuilder
    agreeView.setOnClickListener {
      // The listener runs before the panel hides, so it can still read the panel's state.
      onClickAgreeListener?.onAgree()
      this@OneKeyLoginPrivacyAlertView.visibility = View.GONE
    }
    disAgreeView.setOnClickListener { this@OneKeyLoginPrivacyAlertView.visibility = View.GONE }
  }
}
