/*
 * Beauty pre-chat screen that continues to ChatMainFragment and, after the parent has set up its
 * views, puts the same beauty drawable on both image views.
 */
package com.telvario.chat.biz.trtcdating.preview

import com.telvario.chat.biz.dating.BaseDatingFragment
import com.telvario.chat.biz.dating.ChatPreBeautyFragment
import com.telvario.chat.biz.trtcdating.chatmain.ChatMainFragment
import com.xmbtaoliao.chat.R

class ImageTipsFragment : ChatPreBeautyFragment() {
    override fun createNextFragment(): BaseDatingFragment {
        return ChatMainFragment()
    }

    override fun initViews() {
        super.initViews()
        meiyanImage?.setImageResource(R.drawable.meiyan)
        meiyan2Image?.setImageResource(R.drawable.meiyan)
    }
}
