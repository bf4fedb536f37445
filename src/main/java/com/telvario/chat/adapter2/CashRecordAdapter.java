package com.telvario.chat.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvario.chat.bean.http.RecordDetailsResponse;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter for cash (withdrawal) records: title, time and the amount in yuan, incomes in the
 * accent colour.
 */
public class CashRecordAdapter extends BaseAdapter {
    private final List<RecordDetailsResponse.RecordDetails> records;
    private final WeakReference<Activity> activityRef;

    public CashRecordAdapter(List<RecordDetailsResponse.RecordDetails> records, WeakReference<Activity> activityRef) {
        this.records = records;
        this.activityRef = activityRef;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        if (view == null) {
            view = LayoutInflater.from(activityRef.get()).inflate(R.layout.record_list_item_layout, container, false);
        }
        RecordDetailsResponse.RecordDetails details = records.get(position);
        ((TextView) view.findViewById(R.id.record_title)).setText(details.getMsg());
        ((TextView) view.findViewById(R.id.record_time)).setText(details.getTimeline());
        TextView amount = view.findViewById(R.id.record_msg);
        boolean income = !String.valueOf(details.getCoin()).startsWith("-");
        amount.setText((income ? "+" : "") + details.getCoin() + "元");
        amount.setTextColor(view.getResources().getColor(income ? R.color.color_ff778b : R.color.black));
        return view;
    }
}
