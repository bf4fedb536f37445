package com.telvario.chat.adapter2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.telvario.chat.bean.BatchExchageCfgResponse.BatchExchageCfgData.PaymethodBean;

import android.text.TextUtils;

/**
 * Pay methods are the same item when their type matches, and unchanged when the checked and
 * disabled flags match too.
 */
public class PaymethodDiffCallback extends DiffUtil.ItemCallback<PaymethodBean> {

    @Override
    public boolean areItemsTheSame(@NonNull PaymethodBean oldItem, @NonNull PaymethodBean newItem) {
        return TextUtils.equals(oldItem.getType(), newItem.getType());
    }

    @Override
    public boolean areContentsTheSame(@NonNull PaymethodBean oldItem, @NonNull PaymethodBean newItem) {
        return oldItem.isCheck() == newItem.isCheck() && oldItem.isDisable() == newItem.isDisable();
    }
}
