package com.telvario.chat.biz.input.emoticons.viewpage;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the view of a page.
 */
public interface EmoticonPageViewFactory<T> {
    View createView(ViewGroup parent, int position, T page);
}
