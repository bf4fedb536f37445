package com.telvario.chat.base.ui.view.areacode;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 区号列表：每行左侧名称、右侧区号，点击回调所选项。
 */
public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.Holder> {

    public interface OnAreaCodeSelectedListener {
        void onAreaCodeSelected(AreaCode areaCode);
    }

    private final List<AreaCode> list;
    private final OnAreaCodeSelectedListener listener;

    public AreaCodeAdapter(List<AreaCode> list, OnAreaCodeSelectedListener listener) {
        this.list = list;
        this.listener = listener;
    }

    public AreaCode getItem(int position) {
        return list.get(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        int pad = (int) (15 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(parent.getContext());
        name.setTextColor(Color.BLACK);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView code = new TextView(parent.getContext());
        code.setTextColor(Color.GRAY);
        row.addView(code);
        return new Holder(row, name, code);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AreaCode areaCode = list.get(position);
        holder.name.setText(areaCode.getName());
        holder.code.setText(areaCode.getCode());
        holder.itemView.setOnClickListener(v -> listener.onAreaCodeSelected(areaCode));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView code;

        Holder(LinearLayout row, TextView name, TextView code) {
            super(row);
            this.name = name;
            this.code = code;
        }
    }
}
