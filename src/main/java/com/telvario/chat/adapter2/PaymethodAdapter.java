package com.telvario.chat.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.telvario.chat.bean.BatchExchageCfgResponse.BatchExchageCfgData.PaymethodBean;
import com.xmbtaoliao.chat.R;

/**
 * Pay method list: each row shows the method and whether it is checked; a tap on an enabled row
 * reports its position.
 */
public class PaymethodAdapter extends ListAdapter<PaymethodBean, PaymethodAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final OnItemClickListener listener;

    public PaymethodAdapter(PaymethodDiffCallback callback, OnItemClickListener listener) {
        super(callback);
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paymethod, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PaymethodBean bean = getItem(position);
        holder.name.setText(bean.getName());
        holder.check.setSelected(bean.isCheck());
        holder.itemView.setEnabled(!bean.isDisable());
        holder.itemView.setAlpha(bean.isDisable() ? 0.5f : 1f);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && !getItem(pos).isDisable()) {
                listener.onItemClick(pos);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView check;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.paymethod_name);
            check = itemView.findViewById(R.id.paymethod_check);
        }
    }
}
