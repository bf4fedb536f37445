package com.telvario.chat.base.ui.view.viewpager.headerviewpager;

import androidx.fragment.app.Fragment;

/**
 * HeaderViewPager 里的页面：告诉容器本页可滚动的视图。
 */
public abstract class HeaderViewPagerFragment extends Fragment implements HeaderViewPager.ScrollableContainer {
}
