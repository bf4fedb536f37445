/*
 * A horizontal, vertically centred row that inflates view_input_tips and shows a tip either with
 * an icon and text or with text alone.
 */
package com.telvario.chat.biz.input.tips

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belroVio.glide.GlideRequestFactory
import com.xmbtaoliao.chat.R

/**
 * The third argument, title, is passed on as LinearLayout's defStyleAttr.
 */
class InputTipsView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, title: Int = 0) : LinearLayout(context, attrs, title) {

    private val iconView: ImageView
    private val contentView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_input_tips, this, true)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        iconView = findViewById<View>(R.id.input_tips_icon) as ImageView
        contentView = findViewById<View>(R.id.input_tips_content) as TextView
    }


    // Makes the icon visible again, since setOnlyContent may have hidden it, and loads the path
    // into it centre-cropped through Glide.
    fun setIconAndContent(path: String, content: String) {
        iconView.visibility = View.VISIBLE
        GlideRequestFactory.withView(iconView).load(path).centerCrop().into(iconView)
        contentView.text = content
    }

    fun setOnlyContent(content: String) {
        // GONE removes the icon from layout, so the text moves into its place.
        iconView.visibility = View.GONE
        contentView.text = content
    }

}
