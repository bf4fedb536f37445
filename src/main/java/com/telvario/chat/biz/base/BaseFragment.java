/*
 * Abstract fragment base that logs its onActivityCreated and onDestroy calls, keeps a destroyed
 * flag that is false between them and true after onDestroy, and holds an int index that callers
 * set and read.
 */
package com.telvario.chat.biz.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.common.util.log.LogUtil;

/**
 * 功能：封装基本的方法和属性
 */

public abstract class BaseFragment extends Fragment {
    private static final Handler handler = new Handler();
    private int index;
    private boolean destroyed;

    /**
     * Looks the id up in the fragment's root view, so it only works once onCreateView has returned
     * a view; before that getView() is null.
     */
    protected <T extends View> T findView(int id) {
        return getView().findViewById(id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.ui("fragment: " +  getClass().getSimpleName() + " onActivityCreated()");
        destroyed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.ui("fragment: " + getClass().getSimpleName() + " onDestroy()");
        destroyed = true;
    }

    /**
     * ************************************* getter and setter ***************************************
     */

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
