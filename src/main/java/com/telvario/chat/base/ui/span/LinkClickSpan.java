package com.telvario.chat.base.ui.span;

import android.text.style.ClickableSpan;

/**
 * 文本中识别出的链接/电话的点击 span，点击动作由创建处实现 onClick。
 */
public abstract class LinkClickSpan extends ClickableSpan {
}
