/*
 * Shows topics in a horizontal RecyclerView. Tapping an item sends that topic's text to every
 * listener in onFillContentListeners. The adapter is built once in init from an empty list.
 * updateTopics later replaces the list both here and on the adapter.
 */
package com.telvario.chat.biz.input.topic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvario.chat.bean.http.TopicResponse
import com.xmbtaoliao.chat.R

class InputTopicBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var topics: List<TopicResponse.Topic> = mutableListOf()
    private val topicListView: RecyclerView
    var topicAdapter: TopicAdapter? = null
    var onFillContentListeners: MutableList<OnFillContentListener> = mutableListOf()
    var loading: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_input_topic_bar, this, true)
        orientation = VERTICAL

        topicListView = findViewById(R.id.input_topic_bar_list_view)

        topicListView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        topicListView.addItemDecoration(TopicItemDecoration())

        // Built from the initial empty list, so its data comes only through updateTopics.
        topicAdapter = topics?.let {
            TopicAdapter(it)
        }

        topicAdapter?.clickListener = object: TopicAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                topics?.get(position)
                // Reads from the adapter's own list so the position matches what is displayed. A
                // null topic text reaches no listener.
                val topic = topicAdapter?.topics?.get(position)?.topic
                onFillContentListeners.forEach {item->
                    topic?.run {
                        item.onFillContent(this)
                    }

                }
            }

        }

        topicListView.adapter = topicAdapter
    }

    fun updateTopics(list: List<TopicResponse.Topic>) {
        this.topics = list
        this.topicAdapter?.topics = list
    }

    fun setChangeClickListener(listener: OnClickListener) {
    }
}
