package com.telvario.chat.my.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One settings row: a title on the left, a status text and an image (a switch icon or an arrow)
 * on the right. The image takes its own click listener, so a row can be a switch.
 */
public class MyItemLayout extends LinearLayout {

    private final TextView titleText;
    private final TextView rightText;
    private final ImageView rightImg;

    public MyItemLayout(Context context) {
        this(context, null);
    }

    public MyItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#222222"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // A row's title may come from the layout (android:text) when the code sets none.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleText.setText(a.getText(0));
        a.recycle();
        rightText = new TextView(context);
        rightText.setTextColor(Color.parseColor("#999999"));
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightImg = new ImageView(context);
        rightImg.setVisibility(View.GONE);
        addView(rightImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextTitle(String title) {
        titleText.setText(title);
    }

    public void setTextRightContent(String content) {
        rightText.setText(content);
    }

    public void setRightImg(Drawable drawable) {
        rightImg.setImageDrawable(drawable);
        rightImg.setVisibility(View.VISIBLE);
    }

    public void setRightImgClick(View.OnClickListener listener) {
        rightImg.setOnClickListener(listener);
        rightImg.setVisibility(View.VISIBLE);
    }
}
