/*
 * Inflates ten quantity items and lets one listener receive both the index and the item clicked.
 * setSelectedNum highlights every item whose number matches and clears the rest, with rounded
 * corners on top for the first item and at the bottom for the last.
 */
package com.telvario.chat.biz.gift.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.xmbtaoliao.chat.R;

/**
 * Description　: 送礼物选择数量 layout
 */
public class GiftSelectNumLayout extends LinearLayout {
    private Context context;
    /* 选择数量 控件 */
    private GiftSelectNumItemLayout[] itemLayouts = new GiftSelectNumItemLayout[10];


    public GiftSelectNumLayout(Context context) {
        super(context);
        initView(context);
    }

    public GiftSelectNumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftSelectNumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.gift_select_num_layout, this, true);
        // The id order fixes the index passed to the listener; a missing id leaves a null slot
        // that the loops below would dereference.
        this.itemLayouts[0] = view.findViewById(R.id.gift_select_num1);
        this.itemLayouts[1] = view.findViewById(R.id.gift_select_num2);
        this.itemLayouts[2] = view.findViewById(R.id.gift_select_num3);
        this.itemLayouts[3] = view.findViewById(R.id.gift_select_num4);
        this.itemLayouts[4] = view.findViewById(R.id.gift_select_num5);
        this.itemLayouts[5] = view.findViewById(R.id.gift_select_num6);
        this.itemLayouts[6] = view.findViewById(R.id.gift_select_num7);
        this.itemLayouts[7] = view.findViewById(R.id.gift_select_num8);
        this.itemLayouts[8] = view.findViewById(R.id.gift_select_num9);
        this.itemLayouts[9] = view.findViewById(R.id.gift_select_num10);
    }

    /**
     * 选择数量 监听
     * @param listener
     */
    public void setGiftOnItemClickListener(GiftNumPickerDialog.GiftNumSelectListener listener) {
        // Each item captures its own final index; the listener must be non-null, since it is
        // called without a check when an item is clicked.
        for (int i = 0; i < this.itemLayouts.length; i++) {
            final int index = i;
            this.itemLayouts[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNumSelected(index, itemLayouts[index]);
                }
            });
        }
    }


    /**
     * 初始化 选择的礼物数量
     * @param num 初始化选中
     */
    public void setSelectedNum(int num) {
        // For example num 1 on the first item calls setSelect(true, false); a num matching no item
        // leaves every item cleared.
        for (int i =0; i < itemLayouts.length; i++){
            if (itemLayouts[i].getGiftNum() == num){
                itemLayouts[i].setSelect(i == 0,i == itemLayouts.length -1);
            }else {
                itemLayouts[i].setSelectNone();
            }
        }
    }
}
