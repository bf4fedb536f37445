/*
 * Shows up to four topics in four fixed text slots. Tapping a slot sends its current text to every
 * listener in onFillContentListeners. bindTopics fills the slots in order and hides the ones with
 * no topic. The change view and its icon share one click listener, set through
 * setChangeClickListener.
 */
package com.telvario.chat.biz.input.topic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.telvario.chat.bean.http.TopicResponse
import com.xmbtaoliao.chat.R

class InputTopicListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    val changeView: View
    val changeIconView: ImageView
    val content1View: TextView
    val content2View: TextView
    val content3View: TextView
    val content4View: TextView
    var onFillContentListeners: MutableList<OnFillContentListener> = mutableListOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_input_topic_list, this, true)

        changeView = findViewById(R.id.input_topic_list_change)
        changeIconView = findViewById(R.id.input_topic_list_change_icon)
        content1View = findViewById(R.id.input_topic_list_content_1)
        content2View = findViewById(R.id.input_topic_list_content_2)
        content3View = findViewById(R.id.input_topic_list_content_3)
        content4View = findViewById(R.id.input_topic_list_content_4)

        // The text is read at click time, so it always matches the last bindTopics call.
        content1View.setOnClickListener {
            val content = content1View.text.toString()
            onFillContentListeners.forEach {
                it.onFillContent(content)
            }
        }

        content2View.setOnClickListener {
            val content = content2View.text.toString()
            onFillContentListeners.forEach {
                it.onFillContent(content)
            }
        }
        content3View.setOnClickListener {
            val content = content3View.text.toString()
            onFillContentListeners.forEach {
                it.onFillContent(content)
            }
        }
        content4View.setOnClickListener {
            val content = content4View.text.toString()
            onFillContentListeners.forEach {
                it.onFillContent(content)
            }
        }
    }

    /**
     * Needs at least one topic: an empty list throws IndexOutOfBoundsException at list[0], and the
     * first slot is never hidden. Example: two topics fill slots 1 and 2 and hide slots 3 and 4.
     * Topics after the fourth are not shown.
     */
    fun bindTopics(list: List<TopicResponse.Topic>) {
        content1View.text = list[0].topic

        if (list.size > 1) {
            content2View.text = list[1].topic
            content2View.visibility = View.VISIBLE
        } else {
            content2View.visibility = View.GONE
        }

        // Slots 3 and 4 follow the same rule.
        if (list.size > 2) {
            content3View.text = list[2].topic
            content3View.visibility = View.VISIBLE
        } else {
            content3View.visibility = View.GONE
        }

        if (list.size > 3) {
            content4View.text = list[3].topic
            content4View.visibility = View.VISIBLE
        } else {
            content4View.visibility = View.GONE
        }
    }

    fun setChangeClickListener(listener: OnClickListener) {
        // Set on both views so that a tap on either one triggers the same listener.
        changeView.setOnClickListener(listener)
        changeIconView.setOnClickListener(listener)
    }
}
