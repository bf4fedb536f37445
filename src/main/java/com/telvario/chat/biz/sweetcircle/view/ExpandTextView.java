/*
 * Shows a block of text that collapses to a set number of lines, with a toggle label below it that
 * expands or collapses the text. Attributes read at construction set the collapsed line count and
 * extra line spacing, and initViews applies them to an inflated content TextView. setText waits
 * for the next pre-draw pass, when the wrapped line count is known, to decide whether a toggle is
 * needed, and it restores the expanded flag kept in the view. Clicks on the label flip the line
 * limit, the flag and the label, then notify an optional listener.
 */
package com.telvario.chat.biz.sweetcircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvario.chat.biz.sweetcircle.SpanTouchMovementMethod;
import com.xmbtaoliao.chat.R;

/**
 * 包含文字折叠展开功能的view
 */
public class ExpandTextView extends LinearLayout {

    /**
     * Both views come from the inflated layout; they are looked up once in initViews and are
     * non-null afterwards as long as the layout holds both ids.
     */
    private TextView contentTextView, plusTextView;

    //默认折叠最大行数
    private int collapsedLines;

    /**
     * Extra spacing in pixels added between lines; 0 leaves the TextView's spacing as inflated.
     */
    private int lineSpacing;

    //是否展开
    private boolean expanded;

    private ExpandStatusListener statusListener;

    /**
     * Told the new expanded state after each click on the toggle label; setExpand and setText do
     * not call it.
     */
    public interface ExpandStatusListener {
        void onExpandStatusChanged(boolean isExpand);
    }

    public void setExpandStatusListener(ExpandStatusListener l) {
        this.statusListener = l;
    }

    /**
     * Skips applyAttributes, so collapsedLines and lineSpacing stay 0 and initViews leaves the
     * content view's line limit and spacing as inflated.
     */
    public ExpandTextView(Context context) {
        super(context);
        initViews();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initViews, which applies collapsedLines and lineSpacing
        // to the content view.
        applyAttributes(attrs);
        initViews();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
        initViews();
    }

    private void applyAttributes(AttributeSet attrs) {
        final TypedArray arr = getContext().getTheme().
                obtainStyledAttributes(attrs, com.xmbtaoliao.chat.R.styleable.ExpandTextView, 0, 0);
        try {
            // Index 1 is the collapsed line count, defaulting to 3 when the attribute is absent;
            // index 0 is a dimension rounded to whole pixels, defaulting to 0.
            collapsedLines = arr.getInt(1, 3);
            lineSpacing = arr.getDimensionPixelOffset(0, 0);
        } finally {
            // recycle in finally returns the TypedArray even if a read throws; it must not be used
            // after this.
            arr.recycle();
        }
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_magic_text, this);
        contentTextView = findViewById(R.id.contentText);
        // A zero or negative count leaves the content view without a line limit at inflation.
        if (collapsedLines > 0) {
            contentTextView.setMaxLines(collapsedLines);
        }
        if (lineSpacing > 0) {
            contentTextView.setLineSpacing(lineSpacing, 1);
        }
        plusTextView = findViewById(R.id.textPlus);
        plusTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read from the label text rather than the expanded field, so
                // the label must hold one of the two strings set here or in setText; any other
                // text takes the collapse branch.
                if ("全文".equals(plusTextView.getText().toString().trim())) {
                    // Integer.MAX_VALUE removes the line limit so the full text shows.
                    contentTextView.setMaxLines(Integer.MAX_VALUE);
                    plusTextView.setText("收起");
                    setExpand(true);
                } else {
                    contentTextView.setMaxLines(collapsedLines);
                    plusTextView.setText("全文");
                    setExpand(false);
                }
                if (statusListener != null) {
                    statusListener.onExpandStatusChanged(isExpanded());
                }
            }
        });
    }

    /**
     * 获取展开状态
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 设置展开状态
     */
    public void setExpand(boolean expand) {
        expanded = expand;
    }

    public void setText(CharSequence text) {
        // The listener is added before the text is set so it runs on the first pre-draw after the
        // new text is laid out, when getLineCount reflects the wrapped text.
        contentTextView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        //防止重复调用  加上这行代码
                        contentTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // The toggle appears only when the text wraps past the collapsed limit;
                        // with collapsedLines 3, a 5-line text shows the label and a 2-line text
                        // hides it. The stored expanded flag decides which limit and label are
                        // restored.
                        if (contentTextView.getLineCount() > collapsedLines) {
                            if (expanded) {
                                contentTextView.setMaxLines(Integer.MAX_VALUE);
                                plusTextView.setText("收起");
                            } else {
                                contentTextView.setMaxLines(collapsedLines);
                                plusTextView.setText("全文");
                            }
                            plusTextView.setVisibility(View.VISIBLE);
                        } else {
                            plusTextView.setVisibility(View.GONE);
                        }
                        // Returning true lets the current draw pass go ahead.
                        return true;
                    }
                });
        contentTextView.setText(text);
        // A new movement method is installed on each call, built with a gray color resource.
        contentTextView.setMovementMethod(new SpanTouchMovementMethod(getResources().getColor(R.color.gray_cc)));
    }

}
