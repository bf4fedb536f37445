package com.telvario.chat.biz.sweetcircle.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.xmbtaoliao.chat.R;

/**
 * Explains on the publish screen how posts get recommended; a tap on the button closes it.
 */
public class SweetCircleTipsDialog extends Dialog {

    public SweetCircleTipsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = ScreenUtil.dip2px(20);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(R.string.sweet_circle_tips_title);
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        content.addView(title);
        TextView message = new TextView(context);
        message.setText(R.string.sweet_circle_tips_content);
        message.setPadding(0, pad / 2, 0, pad / 2);
        content.addView(message);
        TextView ok = new TextView(context);
        ok.setText(R.string.sweet_circle_tips_ok);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, pad / 2, 0, 0);
        ok.setOnClickListener(v -> dismiss());
        content.addView(ok);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtil.screenWidth * 4 / 5;
            window.setAttributes(params);
        }
    }
}
