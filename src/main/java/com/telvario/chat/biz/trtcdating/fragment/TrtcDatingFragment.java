/*
 * Reuses the answer fragment but stops its countdown and hides the pre-call layout, dispatching
 * the call as soon as the view is created; the next screen it supplies is a ChatMainFragment.
 */
package com.telvario.chat.biz.trtcdating.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvario.chat.biz.dating.BaseDatingFragment;
import com.telvario.chat.biz.dating.ManAnswerFragment;
import com.telvario.chat.biz.trtcdating.chatmain.ChatMainFragment;

public class TrtcDatingFragment extends ManAnswerFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  super.onCreateView(inflater, container, savedInstanceState);
        // The parent's countdown is stopped before the call is dispatched, which needs
        // countDownDisposable to be set by super.onCreateView.
        countDownDisposable.dispose();
        manPreLayout.setVisibility(View.GONE);
        dispatchCall(videoData,buildParams(),true);
        return v;
    }

    @Override
    public BaseDatingFragment createFragment() {
        return new ChatMainFragment();
    }
}
