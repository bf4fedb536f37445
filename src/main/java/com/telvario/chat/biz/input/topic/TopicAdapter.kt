/*
 * Shows a list of topics in a RecyclerView. Each row inflates item_input_topic_bar and displays
 * the topic's text, and tapping a row passes its position to clickListener. setTopics swaps in a
 * new list and calls notifyDataSetChanged so every row is rebound. Replacing topics through the
 * field directly skips that notification.
 */
package com.telvario.chat.biz.input.topic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvario.chat.bean.http.TopicResponse
import com.xmbtaoliao.chat.R

class TopicAdapter(topics:List<TopicResponse.Topic>):RecyclerView.Adapter<TopicAdapter.ViewHolder2>(){
    inner class ViewHolder2(view:View):RecyclerView.ViewHolder(view){
        val textView:TextView = view.findViewById(R.id.input_topic_bar_content)
    }
    @JvmField var topics:List<TopicResponse.Topic>
    @JvmField var clickListener:OnItemClickListener? = null
    init {
        this.topics = topics
    }
    fun setTopics(list:List<TopicResponse.Topic>) {
        this.topics = list
        this.notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int):ViewHolder2 {
        val inflater = LayoutInflater.from(parent.getContext())
        return ViewHolder2(
            inflater.inflate(
                R.layout.item_input_topic_bar,
                parent,
                false
            )
        )
    }
    override fun getItemCount():Int {
        return topics.size
    }
    fun getTopics():List<TopicResponse.Topic> {
        return topics
    }


    override fun onBindViewHolder(holder:ViewHolder2, position:Int) {
        // Throws if position is outside topics, so the list must not change without a matching
        // notify call.
        val topic: TopicResponse.Topic = topics.get(position)
        holder.textView.setText(topic.getTopic())
        // A new click listener is set on every bind, replacing the one from the view's previous
        // row, and it captures the position of this bind.
        holder.textView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v:View?) {
                // A tap with no clickListener set does nothing.
                if (getClickListener() != null) {
                    this@TopicAdapter.getClickListener()?.onItemClick(position)
                }
            }
        })
    }
    interface OnItemClickListener {
        fun onItemClick(i:Int)
    }

    private fun getClickListener():OnItemClickListener? {
        return clickListener
    }


    public fun setClickListener(click:OnItemClickListener) {
        clickListener = click
    }
}
