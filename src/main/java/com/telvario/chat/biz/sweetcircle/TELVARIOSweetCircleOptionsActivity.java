/*
 * Shows a two-row single-choice list whose title and rows depend on the integer "type" extra,
 * highlights the row at the "value" extra position, and returns the chosen row to the caller.
 * onCreate inflates the layout, binds views in initViews, then initData fills the shared options
 * list and sets the adapter. Row taps only move selectedIndex and redraw; the OK button sends back
 * type, value and value_name with RESULT_OK, while cancel finishes with no result set.
 */
package com.telvario.chat.biz.sweetcircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvario.chat.base.ui.activity.BaseActivity;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 甜蜜圈选项设置页
 */
public class TELVARIOSweetCircleOptionsActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ListView listView;
    private View cancelButton;
    private View okButton;

    /**
     * Picks the option set: 1 for the 谁可以看 rows, 2 for the 官方推荐 rows.
     */
    private int type;
    /**
     * Row position of the highlighted option, shared by the click listener, the adapter and
     * onClick; it starts from the incoming "value" extra.
     */
    private int selectedIndex;

    /**
     * Holds the rows for the current type; filled once in initData and read by the adapter by
     * position.
     */
    private List<OptionItem> options = new ArrayList<>();

    /**
     * Reads the caller's extras, each defaulting to 0 when absent, and builds the rows for that
     * type.
     */
    private void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        selectedIndex = intent.getIntExtra("value", 0);
        // In both sets each value equals its row position, so an incoming value of 1 with type 1
        // highlights 仅自己可见.
        if (type == 1) {
            titleView.setText("谁可以看");
            options.add(new OptionItem(0, "密友可见"));
            options.add(new OptionItem(1, "仅自己可见"));
        } else if (type == 2) {
            titleView.setText("官方推荐");
            options.add(new OptionItem(0, "允许推荐"));
            options.add(new OptionItem(1, "拒绝推荐"));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already highlighted row is ignored, avoiding a needless redraw.
                if (selectedIndex == position) {
                    return;
                }
                // Updating the index then calling notifyDataSetChanged makes getView repaint every
                // visible row with the new highlight.
                selectedIndex = position;
                ((OptionsAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
        // The adapter reads options and selectedIndex live from the activity rather than holding
        // its own copy.
        listView.setAdapter(new OptionsAdapter(this));
    }

    public void initViews() {
        cancelButton = findViewById(R.id.sweet_circle_options_cancel);
        cancelButton.setOnClickListener(this);
        okButton = findViewById(R.id.sweet_circle_options_ok);
        okButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.sweet_circle_options_title);
        listView = (ListView) findViewById(R.id.sweet_circle_options_listview);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sweet_circle_options_cancel: // 取消
                finish();
                break;
            case R.id.sweet_circle_options_ok: // 确定
                Intent intent = new Intent();
                intent.putExtra("type", type);
                // Value and name are looked up by row position, e.g. type 2 with row 1 selected
                // returns value 1 and 拒绝推荐.
                intent.putExtra("value", options.get(selectedIndex).getValue());
                intent.putExtra("value_name", options.get(selectedIndex).getName());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /*
     * 初始化视图
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweet_circle_options);
        // initViews must run first so the fields initData writes to are bound.
        initViews();
        initData();
    }

    /**
     * Adapter over the outer options list; as an inner class it sees selectedIndex directly.
     */
    public class OptionsAdapter extends BaseAdapter {
        private Context context;

        public OptionsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder2;
            View view;
            // A new row inflates tags_item_layout and caches its text and icon in a ViewHolder2
            // tag; a recycled row reuses that tag instead of looking the views up again.
            if (convertView == null) {
                holder2 = new ViewHolder2();
                view = LayoutInflater.from(context).inflate(R.layout.tags_item_layout, null);
                holder2.text = (TextView) view.findViewById(R.id.tagsText);
                holder2.icon = (ImageView) view.findViewById(R.id.selectedimg);
                view.setTag(holder2);
            } else {
                view = convertView;
                holder2 = (ViewHolder2) view.getTag();
            }
            OptionItem bean = options.get(position);
            if (bean != null) {
                holder2.text.setText(bean.getName());
            }

            // The selected row gets black text and the choice_yes icon; every other row gets
            // gray_99 text and choice_no, which also resets recycled rows.
            if (position == selectedIndex) { // 选中的标签
                holder2.text.setTextColor(Color.BLACK);
                holder2.icon.setImageResource(R.drawable.choice_yes);
            } else {
                holder2.text.setTextColor(context.getResources().getColor(R.color.gray_99));
                holder2.icon.setImageResource(R.drawable.choice_no);
            }
            return view;
        }
    }

    /**
     * Pairs the integer sent back as "value" with the label sent back as "value_name".
     */
    private class OptionItem {
        private int value;
        private String name;

        OptionItem(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    private class ViewHolder2 {
        TextView text;
        ImageView icon;
    }
}
