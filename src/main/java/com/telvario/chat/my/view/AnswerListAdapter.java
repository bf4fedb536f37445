package com.telvario.chat.my.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvario.chat.bean.http.like.UserInfoResponse;

import java.util.List;

/**
 * Rows of the profile's question-and-answer list: the question above, the user's answer below.
 */
public class AnswerListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UserInfoResponse.Answer> answers;

    public AnswerListAdapter(Context context, List<UserInfoResponse.Answer> answers) {
        this.context = context;
        this.answers = answers;
    }

    @Override
    public int getCount() {
        return answers == null ? 0 : answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            TextView query = new TextView(context);
            query.setTextColor(Color.parseColor("#999999"));
            row.addView(query);
            TextView answer = new TextView(context);
            answer.setTextColor(Color.parseColor("#222222"));
            row.addView(answer);
        }
        UserInfoResponse.Answer item = answers.get(position);
        ((TextView) row.getChildAt(0)).setText(item.getQuery());
        ((TextView) row.getChildAt(1)).setText(item.getAnswer());
        return row;
    }
}
