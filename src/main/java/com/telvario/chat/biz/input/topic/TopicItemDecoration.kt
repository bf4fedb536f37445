/*
 * Spaces the items of a horizontal topic row: the first item's left offset is 16dp and every other
 * item's is 8dp. The item at the last adapter index gets a 16dp right offset, so both ends of the
 * row have wider margins.
 */
package com.telvario.chat.biz.input.topic

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xmbtaoliao.chat.R

class TopicItemDecoration:RecyclerView.ItemDecoration(){

    /**
     * 设置item间的间距，首尾两端留出较大边距
     */
    override fun getItemOffsets(outRect:Rect, view:View, parent:RecyclerView, state:RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Requires a LinearLayoutManager; with any other layout manager this cast throws.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        // With 4 items, position 0 gets 16dp left, positions 1–3 get 8dp left, and position 3 also
        // gets 16dp right.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = view.resources.getDimension(R.dimen.dimen_16dp).toInt()
        } else {
            outRect.left = view.resources.getDimension(R.dimen.dimen_8dp).toInt()
        }
        // Layout manager getItemCount() is compared with the last index; when it matches, the item gets a
        // 16dp right margin.
        if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
            outRect.right = view.resources.getDimension(R.dimen.dimen_16dp).toInt()
        }
    }
}
