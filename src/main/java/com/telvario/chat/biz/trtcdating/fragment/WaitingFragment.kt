/*
 * Reuses the man-side answer screen but, once the parent has built the view, stops its countdown,
 * hides the pre-answer layout and dispatches the call at once; the next screen it creates is
 * ChatMainFragment2.
 */
package com.telvario.chat.biz.trtcdating.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telvario.chat.biz.dating.BaseDatingFragment
import com.telvario.chat.biz.dating.ManAnswerFragment
import com.telvario.chat.biz.trtcdating.chatmain.ChatMainFragment2

class WaitingFragment : ManAnswerFragment() {

    override fun createFragment(): BaseDatingFragment {
        return ChatMainFragment2()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The !! throws if the parent's onCreateView left the countdown disposable null.
        countDownDisposable!!.dispose()
        manPreLayout?.visibility = View.GONE
        dispatchCall(videoData, buildParams(),  true)
        return view
    }
}
