/*
 * Supplies a ViewPager with an already built list of page views. Each page is added to the
 * container when it is created and removed when it is destroyed, and the page view is itself the
 * key object. Tab titles are rebuilt on every call from the session's gender flag, which changes
 * whether the two title groups come first or second.
 */
package com.telvario.chat.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.telvario.chat.session.SessionState;

import java.util.ArrayList;

/**
 * 排行榜中ViewPager的本地adapter
 */
public class RankingPagerAdapter extends PagerAdapter {

	private ArrayList<View> pages;
	private String[] titles;
	
	public RankingPagerAdapter(ArrayList<View> pages) {
		// The list is used as given, and its size sets the page count.
		this.pages = pages;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));

	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		
		// Both arrays hold nine titles, so titles exist only for positions 0 through 8.
		if (SessionState.getInstance().isMale()) {
			titles = new String[] {"小时女神", "今日女神","新晋女神", "本周女神", "本月女神",  "今日富豪", "新晋富豪", "本周富豪", "本月富豪"};
		} else {
			titles = new String[] {"今日富豪", "新晋富豪", "本周富豪", "本月富豪",   "小时女神", "今日女神","新晋女神", "本周女神", "本月女神"};
		}
		
		return titles[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so matching by identity is enough.
		return arg0 == arg1;
	}
}
