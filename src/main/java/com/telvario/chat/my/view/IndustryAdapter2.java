package com.telvario.chat.my.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvario.chat.bean.http.my.IndustryResponse;
import com.xmbtaoliao.chat.R;

import java.util.List;

/**
 * Rows of the trade (industry) choice list; the row whose onClick flag is set shows as chosen,
 * styled like TagAdapter's rows.
 */
public class IndustryAdapter2 extends BaseAdapter {

    private final Context context;
    private final List<IndustryResponse.Industry> industries;

    public IndustryAdapter2(Context context, List<IndustryResponse.Industry> industries) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tags_item_layout, null);
        }
        TextView label = convertView.findViewById(R.id.tagsText);
        ImageView icon = convertView.findViewById(R.id.selectedimg);
        IndustryResponse.Industry industry = industries.get(position);
        label.setText(industry.getName());
        if (industry.getOnClick()) {
            label.setTextColor(Color.BLACK);
            icon.setImageResource(R.drawable.cb_select);
        } else {
            label.setTextColor(context.getResources().getColor(R.color.gray_99));
            icon.setImageResource(R.drawable.choice_no);
        }
        return convertView;
    }
}
