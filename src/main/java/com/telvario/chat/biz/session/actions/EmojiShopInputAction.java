package com.telvario.chat.biz.session.actions;

import android.view.View;
import android.widget.AdapterView;

import com.melink.bqmmsdk.sdk.BQMM;
import com.telvario.chat.biz.input.love.BaseInputAction;
import com.xmbtaoliao.chat.R;

/**
 * Loads the BQMM sticker packages, so the sticker tabs of the input panel fill.
 */
public class EmojiShopInputAction extends BaseInputAction {

    public EmojiShopInputAction() {
        super(R.drawable.input_action_emoji_shop, R.string.input_panel_emoji_shop);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view) {
        BQMM.getInstance().load();
    }
}
