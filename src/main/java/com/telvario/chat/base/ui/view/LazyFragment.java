/*
 * Defers a subclass's data loading until the fragment is both past onActivityCreated and marked
 * visible through setUserVisibleHint; whichever of the two arrives last triggers onLazyLoad. Both
 * callbacks share the created, visible and loaded flags. lazyLoadOnce is checked only on the
 * onActivityCreated path, while every later visible hint loads again. onVisible and onInvisible
 * are hooks for subclasses, and the immersion bar setup is left empty.
 */
package com.telvario.chat.base.ui.view;

import android.content.Context;
import android.os.Bundle;

import com.gyf.immersionbar.components.SimpleImmersionFragment;


/**
 * 懒加载的Fragment
 */
public abstract class LazyFragment extends SimpleImmersionFragment {

    /**
     * Fragment是否已被初始化
     */
    protected boolean created;

    /**
     * Fragment是否可见
     */
    protected boolean visible;

    /**
     * 数据是否被加载
     */
    public boolean loaded = false;

    /**
     * 是否只加载一次数据
     */
    protected boolean lazyLoadOnce = true;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Fragment已被初始化
        created = true;
        // Covers a visible hint that arrived before the activity was created; with lazyLoadOnce
        // true, a fragment that has already loaded is skipped.
        if (visible && (!lazyLoadOnce || !loaded)) {
            onLazyLoad();
            loaded = true;
        }
    }

    /**
     * get an application context.
     */
    protected Context getAppContext() {
        // Requires the fragment to be attached, since getActivity() returns null otherwise.
        return getActivity().getApplicationContext();
    }

    // ----------------------------------
    // 懒加载的核心检测代码
    // ----------------------------------

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {

            visible = true;
            onVisible();

            // 如果当前加载的fragment已被初始化
            if (created) {
                onLazyLoad();
                loaded = true;
            }

        } else {

            visible = false;
            onInvisible();
        }
    }

    /**
     * 懒加载回调
     */
    public void onLazyLoad(){

    }

    /**
     * 如果需要我们的fragment处理显示和隐藏逻辑需要重写onVisible和onInvisible方法，
     * 不允许重新setUserVisibleHint方法，这个方法在Fragment中已经默认处理了，
     */
    protected void onVisible(){

    }

    protected void onInvisible(){

    }

    @Override
    public void initImmersionBar() {

    }

}
