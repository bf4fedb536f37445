/*
 * Base pager adapter whose pages stay in the container after scrolling away and whose subclasses
 * report a type for each position.
 */
package com.telvario.chat.adapter2;

import android.view.ViewGroup;

import com.telvario.chat.my.view.BasePagerAdapter;

public abstract class TypedPagerAdapter extends BasePagerAdapter {

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are kept in the container
    }

    public abstract int getItemType(int position);

}
