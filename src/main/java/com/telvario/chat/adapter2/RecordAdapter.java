/*
 * Lists account records, with each record's message as the title, its timeline as the time and a
 * signed amount whose unit comes from coin_type. The activity is held through a WeakReference and
 * read on every bind, both for inflating rows and for colors. Amounts of zero or more get a plus
 * sign and color_ff778b; negative amounts keep their own sign and are shown in black.
 */
package com.telvario.chat.adapter2;

import android.annotation.SuppressLint;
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

public class RecordAdapter extends BaseAdapter {

    class ViewHolder2 {
        TextView titleView;
        TextView timeView;
        TextView msgView;
    }

    private List<RecordDetailsResponse.RecordDetails> records;
    /**
     * get() is called without a null check, so the activity must still exist while rows are bound.
     */
    private WeakReference<Activity> activityRef;

    public RecordAdapter(List<RecordDetailsResponse.RecordDetails> records, WeakReference<Activity> activityRef) {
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

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View mView, ViewGroup container) {
        ViewHolder2 holder = null;
        if (mView == null) {
            holder = new ViewHolder2();
            mView = LayoutInflater.from(activityRef.get()).inflate(R.layout.record_list_item_layout, null);

            holder.titleView = (TextView) mView.findViewById(R.id.record_title);
            holder.timeView = (TextView) mView.findViewById(R.id.record_time);
            holder.msgView = (TextView) mView.findViewById(R.id.record_msg);

            mView.setTag(holder);
        } else {
            holder = (ViewHolder2) mView.getTag();
        }

        RecordDetailsResponse.RecordDetails details = records.get(position);

        holder.titleView.setText(details.getMsg());
        holder.timeView.setText(details.getTimeline());

        //等于0，或者大于0
        if (Integer.valueOf(details.getCoin()) >= 0) {
            if (details.getCoin_type() == 1) {
                holder.msgView.setText("+" + details.getCoin() + "钻石");
            } else if (details.getCoin_type() == 2) {
                holder.msgView.setText("+" + details.getCoin() + "积分");
            } else if (details.getCoin_type() == 3) {
                holder.msgView.setText("+" + details.getCoin() + "金币");
            } else {
                holder.msgView.setText("");
            }
            holder.msgView.setTextColor(activityRef.get().getResources().getColor(R.color.color_ff778b));
        } else {
            // A negative amount already carries its minus sign, so none is added; coin "-25" with
            // type 3 gives "-25金币".
            if (details.getCoin_type() == 1) {
                holder.msgView.setText(details.getCoin() + "钻石");
            } else if (details.getCoin_type() == 2) {
                holder.msgView.setText(details.getCoin() + "积分");
            } else if (details.getCoin_type() == 3) {
                holder.msgView.setText(details.getCoin() + "金币");
            } else {
                holder.msgView.setText("");
            }
            holder.msgView.setTextColor(activityRef.get().getResources().getColor(R.color.black));
        }

        return mView;
    }
}
