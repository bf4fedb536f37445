/*
 * Builds a non-cancelable dialog from an account check response. The icon, title, tip text and
 * action button are each filled only when the bean supplies a value, and hidden otherwise. The
 * action button dismisses and then navigates using the bean, while the close icon only dismisses
 * and is hidden when closeAction is 2. The tip shows plain text or rich text segments depending on
 * isRichText. The secondary constructor passes a default-constructed bean, whose values decide
 * which views start hidden; the three setters then fill their views and make them visible again.
 */
package com.telvario.chat.base.ui.view.dialog

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.noober.background.view.BLButton
import com.telvario.chat.bean.http.AccountBasecheckResponse
import com.telvario.chat.biz.p2p.richtext.SimpleRichTextView
import com.telvario.chat.biz.p2p.richtext.TipSegment
import com.telvario.chat.rn.navigation.RouteJumpCommand
import com.telvario.chat.utils.GlideImageUtils
import com.telvario.chat.utils.ScreenInsets
import com.xmbtaoliao.chat.R
import com.alibaba.fastjson.JSON

class UniversalDialog(
    private val mActivity: AppCompatActivity,
    private val bean: AccountBasecheckResponse.AccountBasecheck, private val isRichText: Boolean
) : BaseDialog(mActivity, R.style.msDialogTheme), View.OnClickListener {

    /**
     * Declared above the init block, so it is already initialized when initViews fills it; Kotlin
     * runs property initializers and init blocks in source order.
     */
    private val tipSegments = mutableListOf<TipSegment>()

    /**
     * A plain dialog without a bean: the caller sets the content and the two buttons; the close
     * icon is the cancel button.
     */
    constructor(activity: AppCompatActivity) : this(activity, AccountBasecheckResponse.AccountBasecheck(), false)

    fun setContent(content: String?) {
        findViewById<SimpleRichTextView>(R.id.dialog_tips)?.apply {
            text = content
            visibility = View.VISIBLE
        }
    }

    fun setConfirmButton(text: String, listener: View.OnClickListener) {
        findViewById<BLButton>(R.id.dialog_btn)?.apply {
            this.text = text
            visibility = View.VISIBLE
            // This replaces the click handler set in initViews, so the dialog's own onClick
            // (dismiss and navigate) no longer runs for this button; the new listener must dismiss
            // the dialog itself if that is wanted.
            setOnClickListener(listener)
        }
    }

    fun setCancelButton(text: String, listener: View.OnClickListener) {
        findViewById<ImageView>(R.id.dialog_close)?.apply {
            contentDescription = text
            visibility = View.VISIBLE
            // As with the confirm button, this listener replaces the dialog's own onClick, so
            // tapping the icon no longer dismisses the dialog by itself.
            setOnClickListener(listener)
        }
    }

    /**
     * Runs after the tipSegments initializer and before any secondary constructor body, so the
     * setters can find the views as soon as construction finishes.
     */
    init {
        initViews()
    }

    @SuppressLint("WrongViewCast")
    private fun initViews() {
        window?.apply {
            setContentView(R.layout.dialog_universal)
            val layoutParams = attributes
            layoutParams.width = ScreenInsets.rightInset.toInt() - ScreenUtil.dip2px(88f)
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = layoutParams
            // Neither back press nor an outside touch dismisses the dialog; only the close icon,
            // the action button or a direct dismiss call closes it.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            // 关闭
            val closeImage = findViewById<ImageView>(R.id.dialog_close)!!
            closeImage.setOnClickListener(this@UniversalDialog)
            // 图标
            val iconImage = findViewById<ImageView>(R.id.dialog_icon)!!
            // 标题
            val titleText = findViewById<TextView>(R.id.dialog_title)!!
            // 描述
            val tipText = findViewById<SimpleRichTextView>(R.id.dialog_tips)!!
            // 按钮
            val actionText = findViewById<BLButton>(R.id.dialog_btn)!!
            actionText.setOnClickListener(this@UniversalDialog)
            // 显示
            if (bean.closeAction == 2) {
                closeImage.visibility = View.GONE
            }
            val btnName = bean.btn_name
            if (!TextUtils.isEmpty(btnName)) {
                actionText.text = btnName
            } else {
                actionText.visibility = View.GONE
            }
            val title = bean.title
            if (!TextUtils.isEmpty(title)) {
                titleText.text = title
            } else {
                titleText.visibility = View.GONE
            }
            val note = bean.note
            // Only null hides the tip view, so an empty-string note still shows an empty tip.
            if (note != null) {
                if (this@UniversalDialog.isRichText) {
                    // Round-trip the note through JSON to get the segment array
                    val notes = JSON.parseArray(JSON.toJSONString(note))
                    // tipSegments is filled by addAll in place and then handed to the view.
                    TipSegment.addAll(tipSegments, notes)
                    tipText.setTipSegments(tipSegments)
                } else {
                    // In plain mode the note's toString is shown as it is, whatever its runtime
                    // type.
                    tipText.text = note.toString()
                }
            } else {
                tipText.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(bean.img)) {
                GlideImageUtils.displayImage(context, bean.img, iconImage)
            } else {
                iconImage.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dialog_close -> {
                dismiss()
            }
            R.id.dialog_btn -> {
                dismiss()
                // Dismissal comes before navigation, so the dialog is already closing when
                // RouteJumpCommand acts on the bean.
                RouteJumpCommand.navigate(mActivity, bean)
            }
        }
    }

    companion object

}
