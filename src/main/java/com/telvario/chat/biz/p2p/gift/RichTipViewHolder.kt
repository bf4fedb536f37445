/*
 * Shows a rich tip message. The session id and segments go to SimpleRichTextView, the item padding
 * is cleared, and the content's background is tinted with the attachment's color. The body gravity
 * comes from the attachment's align value.
 */
package com.telvario.chat.biz.p2p.gift

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import com.telvario.chat.biz.p2p.message.attachment.RichTipPayload
import com.telvario.chat.biz.p2p.richtext.SimpleRichTextView
import com.xmbtaoliao.chat.R

class RichTipViewHolder : BaseMessageItem() {


    lateinit var contentView: SimpleRichTextView

    override fun getContentLayoutId(): Int = R.layout.nim_message_item_rich_tip

    override fun findContentViews() {
        contentView = findChildView(R.id.rich_tip_content)
    }

    override fun bindContent() {
        val attachment = message.attachment as RichTipPayload
        contentView.setSessindId(message.sessionId)
        contentView.setTipSegments(attachment.segments)
        view.setPadding(0, 0, 0, 0)
        // The content background must be a GradientDrawable, and parseColor throws
        // IllegalArgumentException for a color string it cannot parse.
        val drawable = contentView.background as GradientDrawable
        drawable.setColor(Color.parseColor(attachment.background))
    }

    /**
     * The when has only an else branch and just binds the cast attachment. "left" and "right" map
     * to those gravities, and any other value, including null, centers the body.
     */
    override fun getBodyGravity(): Int = when (val contentAttachment = message.attachment as RichTipPayload) {
        else -> {
            when (contentAttachment.align) {
                "left" -> {
                    Gravity.LEFT
                }

                "right" -> {
                    Gravity.RIGHT
                }

                else -> {
                    Gravity.CENTER
                }
            }
        }
    }
}
