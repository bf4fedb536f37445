package com.telvario.chat.my.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvario.chat.bean.http.my.IndustryResponse;

import java.util.List;

/**
 * Rows of the question list on the add-question screen: each row shows the question text.
 */
public class IndustryAdapter extends BaseAdapter {

    private final Context context;
    private final List<IndustryResponse.Industry> industries;

    public IndustryAdapter(Context context, List<IndustryResponse.Industry> industries) {
        this.context = context;
        this.industries = industries;
    }

    @Override
    public int getCount() {
        return industries == null ? 0 : industries.size();
    }

    @Override
    public Object getItem(int position) {
        return industries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            row.setTextColor(Color.parseColor("#222222"));
        }
        row.setText(industries.get(position).getQuery());
        return row;
    }
}
