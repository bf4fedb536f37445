package com.telvario.chat.biz.inputpanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.biz.input.love.BaseInputAction;
import com.xmbtaoliao.chat.R;

import java.util.List;

/**
 * Fills the input panel's action area (R.id.actionsLayout) with a four-column grid of the
 * actions: icon, title and, for actions that ask for it, a red point. A tap calls the action.
 * Binding again replaces the grid, so added actions show up.
 */
public class InputActionsBinder {

    public static void bindActions(View rootView, final List<BaseInputAction> actions) {
        View area = rootView.findViewById(R.id.actionsLayout);
        if (!(area instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) area;
        container.removeAllViews();
        final GridView grid = new GridView(rootView.getContext());
        grid.setNumColumns(4);
        grid.setVerticalSpacing(ScreenUtil.dip2px(12));
        grid.setSelector(android.R.color.transparent);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return actions.size();
            }

            @Override
            public Object getItem(int position) {
                return actions.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return itemView(parent.getContext(), actions.get(position));
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> actions.get(position).onItemClick(parent, view));
        container.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static View itemView(Context context, BaseInputAction action) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout iconFrame = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(action.getIconResId());
        int size = ScreenUtil.dip2px(48);
        iconFrame.addView(icon, new FrameLayout.LayoutParams(size, size));
        View redPoint = new View(context);
        redPoint.setId(R.id.red_point);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redPoint.setBackground(dot);
        redPoint.setVisibility(action.getRedPointVisible() ? View.VISIBLE : View.GONE);
        int dotSize = ScreenUtil.dip2px(8);
        iconFrame.addView(redPoint, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.END | Gravity.TOP));
        item.addView(iconFrame);
        TextView title = new TextView(context);
        title.setText(action.getTitleId());
        title.setTextSize(12);
        title.setGravity(Gravity.CENTER);
        item.addView(title);
        return item;
    }
}
