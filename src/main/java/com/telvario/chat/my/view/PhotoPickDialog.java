package com.telvario.chat.my.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xmbtaoliao.chat.R;

/**
 * Bottom sheet offering one "pick a photo" entry (view id pick_image, handed to the caller's
 * click listener, which then closes the sheet) under an optional title, with an optional cancel
 * entry.
 */
public class PhotoPickDialog extends Dialog {

    private final TextView titleView;
    private final TextView pickView;
    private final TextView cancelView;
    private View.OnClickListener pickListener;

    public PhotoPickDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = addRow(root, Color.parseColor("#999999"));
        pickView = addRow(root, Color.parseColor("#222222"));
        pickView.setId(R.id.pick_image);
        pickView.setText("选择相片");
        cancelView = addRow(root, Color.parseColor("#222222"));
        cancelView.setText("取消");
        titleView.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        pickView.setOnClickListener(v -> {
            dismiss();
            if (pickListener != null) {
                pickListener.onClick(v);
            }
        });
        cancelView.setOnClickListener(v -> dismiss());
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView addRow(LinearLayout root, int color) {
        TextView row = new TextView(getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(color);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setShowTitle(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowCancel(boolean show) {
        cancelView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCancelVisible(boolean visible) {
        setShowCancel(visible);
    }

    public void setPickImageVisible(boolean visible) {
        pickView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPickText(String text) {
        pickView.setText(text);
    }

    public void setOnPickClickListener(View.OnClickListener listener) {
        pickListener = listener;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        pickListener = listener;
    }
}
