package com.telvario.chat.biz.session.actions;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.biz.input.love.BaseInputAction;
import com.xmbtaoliao.chat.R;

/**
 * Opens the coin recharge screen from the chat.
 */
public class CoinInputAction extends BaseInputAction {

    public CoinInputAction() {
        super(R.drawable.gold_coin, R.string.input_panel_coin);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(TELVARIORechargeDialogActivity.createIntent(activity, null));
        }
    }
}
