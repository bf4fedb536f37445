/*
 * A ClickableSpan with an empty click handler whose text is drawn without an underline; subclasses
 * supply the click action.
 */
package com.telvario.chat.base.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 去下划线效果
 */
public class NoUnderlineClickableSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);

    }
}
