/*
 * Inflates the fragment_empty layout as this fragment's view, without attaching it to the
 * container, and has no other behaviour.
 */
package com.telvario.chat.biz.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.xmbtaoliao.chat.R;

public class EmptyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }
}
