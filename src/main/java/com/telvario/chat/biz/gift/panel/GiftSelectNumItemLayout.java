/*
 * Compound view that inflates one quantity option into itself, reading its number, tip text and
 * top/bottom corner flags from GiftSelectNum attributes. It shows the number and tip, setSelect
 * paints a highlight whose corner shape depends on the flags it is given, and setSelectNone clears
 * the background.
 */
package com.telvario.chat.biz.gift.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xmbtaoliao.chat.R;

/**
 * Description　: 送礼物弹窗 选择数量 item
 */
public class GiftSelectNumItemLayout extends LinearLayout {
    private Context context;

    private ImageView bgImage;      /* 背景 */
    private TextView numView;       /* 数量 */
    private TextView tipsView;      /* 特殊标签 */

    private int giftNum;
    private String tipsText;
    private boolean hasTop;
    private boolean hasBottom;

    public GiftSelectNumItemLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public GiftSelectNumItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GiftSelectNumItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;

        // 初始化自定义属性
        TypedArray ta = null;
        if (attrs != null) {
            ta = context.obtainStyledAttributes(attrs, com.xmbtaoliao.chat.R.styleable.GiftSelectNum);
            // Attributes are read by position, so these indexes must follow the GiftSelectNum
            // array order; giftNum defaults to 1, and with no attrs it stays 0 and tipsText null.
            this.giftNum = ta.getInteger(1, 1);
            this.tipsText = ta.getString(2);
            this.hasTop = ta.getBoolean(3, false);
            this.hasBottom = ta.getBoolean(0, false);
            // The TypedArray must be recycled once read.
            ta.recycle();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.gift_select_num_item_layout, this, true);
        this.bgImage = view.findViewById(R.id.gift_select_num_item_bg);
        this.numView = view.findViewById(R.id.gift_select_num_item_num);
        this.tipsView = view.findViewById(R.id.gift_select_num_item_tips);

        // A null or empty tip leaves the layout's own tip text in place.
        setNumText(giftNum);
        setTipsText(tipsText);
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setNumText(int giftNum) {
        // Changes only the shown text; getGiftNum still returns the value read from attributes.
        this.numView.setText(giftNum + "");
    }

    /**
     * 设置选中
     */
    public void setSelect(boolean hasTop,boolean hasBottom) {
        // The number colour is the same selected or not; only the tip colour and background
        // change.
        this.numView.setTextColor(context.getResources().getColor(R.color.main_color));
        this.tipsView.setTextColor(context.getResources().getColor(R.color.black));
        // 设置背景
        if (hasTop && hasBottom){       // 全圆角
            // For example the first item of a list passes top true, bottom false and gets the
            // top-rounded shape.
            bgImage.setImageResource(R.drawable.shape_rect_corners_5_ffeb45);
        }else if(hasTop){               // 上圆角
            bgImage.setImageResource(R.drawable.shape_rect_corners_5_ffeb45_top);
        }else if (hasBottom){           // 下圆角
            bgImage.setImageResource(R.drawable.shape_rect_corners_5_ffeb45_bottom);
        }else {
            // A middle item with neither flag gets a flat grey background.
            bgImage.setImageResource(R.color.color_f5f5f5);
        }
    }
    /**
     * 设置取消选中
     */
    public void setSelectNone() {
        this.numView.setTextColor(context.getResources().getColor(R.color.main_color));
        this.tipsView.setTextColor(context.getResources().getColor(R.color.gray_99));
        // 去除背景
        bgImage.setImageResource(R.color.transparent_background);
    }

    public void setTipsText(String text){
        if (!TextUtils.isEmpty(text)){
            tipsView.setText(text);
        }
    }

    public void setBgType(boolean hasTop, boolean hasBottom) {
    }
}
