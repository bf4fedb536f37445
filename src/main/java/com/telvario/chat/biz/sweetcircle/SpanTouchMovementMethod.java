/*
 * Handles touches on a TextView that holds ClickableSpans. On press it finds the span under the
 * finger and highlights its range. On release it runs that span's onClick only if the text has not
 * scrolled and the finger is still over the same span. The spans found on ACTION_DOWN are kept in
 * fields and read on ACTION_UP, so one instance carries state across a gesture and expects each UP
 * to follow its DOWN.
 */
package com.telvario.chat.biz.sweetcircle;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.xmbtaoliao.chat.R;

public class SpanTouchMovementMethod extends BaseMovementMethod {

    public final String TAG = SpanTouchMovementMethod.class.getSimpleName();

    //缓存获取到的点击事件
    private ClickableSpan[] clickableSpans;
    private int highlightColor;
    private int originalBgColor;
    private BackgroundColorSpan selectedSpan;
    private boolean restoreBackground = true;
    private int downScrollX;
    private int downScrollY;

    /**
     * The caller picks the highlight color; the background to restore is the transparent color
     * resource.
     */
    public SpanTouchMovementMethod(int highlightColor) {
        this.highlightColor = highlightColor;
        originalBgColor = ContextApplication.getAppContext().getResources().getColor(R.color.transparent);
    }

    /**
     * The default highlight is the gray_cc color resource.
     */
    public SpanTouchMovementMethod() {
        originalBgColor = ContextApplication.getAppContext().getResources().getColor(R.color.transparent);
        highlightColor = ContextApplication.getAppContext().getResources().getColor(R.color.gray_cc);
    }

    private void setRestoreBackground(boolean restore) {
        this.restoreBackground = restore;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // The touch point is moved into text-layout space: padding is subtracted and scroll is
        // added. E.g. a touch at x 50 with left padding 10 and scrollX 30 looks up x 70 in the
        // layout.
        if (action == MotionEvent.ACTION_DOWN) {
            //---1、Down操作，获取触碰位置，确定点击的是哪一个子span---
            // 获取触碰位置
            int x = (int) event.getX();
            int y = (int) event.getY();
            // 减去文字区的内边距，再加上滚动偏移
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            // Scroll at press time is kept so that a release after scrolling is not treated as a
            // click.
            downScrollX = widget.getScrollX();
            downScrollY = widget.getScrollY();
            //获取触碰的点在Textview中文字的哪个位置
            Layout layout = widget.getLayout();
            // The text line under y and the character offset under x on that line select the spans
            // to check.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // 获得该点下的ClickableSpan
            clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);

            //---2、span点击处理---
            if (clickableSpans.length > 0) {
                //有点击事件：设置背景色
                setRestoreBackground(false);
                //选中背景
                Selection.setSelection(buffer, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]));
                //设置span背景色
                selectedSpan = new BackgroundColorSpan(highlightColor);
                // Only the first span at the offset is highlighted, and later clicked, when spans
                // overlap there; the highlight covers that span's whole range.
                buffer.setSpan(selectedSpan, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // The press missed every span, so the widget background is reset to the
                // transparent color.
                setRestoreBackground(true);
                //没有点击事件：恢复原背景色
                widget.setBackgroundColor(originalBgColor);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            //抬起表示点击事件结束。
            // Down时命中了span：执行点击并移除背景span
            if (clickableSpans.length > 0) {
                // A click needs both unchanged scroll and isOverSpan, so dragging off the span or
                // scrolling the text cancels it.
                if (widget.getScrollX() == downScrollX && widget.getScrollY() == downScrollY
                        && isOverSpan(widget, buffer, event, clickableSpans[0])) {
                    clickableSpans[0].onClick(widget);
                }
                if (selectedSpan != null) {
                    buffer.removeSpan(selectedSpan);
                }
            }
            // Selection and background are cleared on every release, whether or not a span was
            // hit.
            Selection.removeSelection(buffer);
            //恢复透明背景
            widget.setBackgroundResource(R.color.transparent);
        } else if (action == MotionEvent.ACTION_MOVE) {

        } else {
            // Any other action, such as a cancel, drops the highlight without clicking.
            if (selectedSpan != null) {
                buffer.removeSpan(selectedSpan);
            }
            //恢复透明背景
            widget.setBackgroundResource(R.color.transparent);
        }
        // Every event, including ACTION_MOVE, is finally passed to Touch.onTouchEvent, which keeps
        // scrolling the text working.
        return Touch.onTouchEvent(widget, buffer, event);
    }

    private boolean isOverSpan(TextView widget, Spannable buffer, MotionEvent event, ClickableSpan span) {
        // Maps the release point in the same way as ACTION_DOWN and compares spans by identity, so
        // only the exact span pressed counts.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        for (ClickableSpan s : buffer.getSpans(off, off, ClickableSpan.class)) {
            if (s == span) {
                return true;
            }
        }
        return false;
    }
}
