package com.telvario.chat.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvario.chat.bean.http.LiveRecordResponse;
import com.xmbtaoliao.chat.R;

import java.util.List;

/**
 * Adapter for the anchor's live sessions: start time, duration, viewers and gold earned.
 */
public class LiveRecordAdapter extends BaseAdapter {
    private final List<LiveRecordResponse.LiveRecordBean> records;
    private final Activity activity;

    public LiveRecordAdapter(List<LiveRecordResponse.LiveRecordBean> records, Activity activity) {
        this.records = records;
        this.activity = activity;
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
            view = LayoutInflater.from(activity).inflate(R.layout.record_list_item_layout, container, false);
        }
        LiveRecordResponse.LiveRecordBean record = records.get(position);
        ((TextView) view.findViewById(R.id.record_title)).setText("直播时长 " + record.getLive_time() + "  观看 " + record.getView_num());
        ((TextView) view.findViewById(R.id.record_time)).setText(record.getTimeline());
        ((TextView) view.findViewById(R.id.record_msg)).setText("+" + record.getGold_num() + "金币");
        return view;
    }
}
