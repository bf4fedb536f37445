/*
 * Modal dialog with a title, a body text and two tappable areas: a close view that only dismisses,
 * and an action view that opens the web view activity with the given data. The constructor builds
 * the views and blocks back and outside-tap cancelation. bindContent must be called after
 * construction, and the action view has no listener until bindContent receives non-null data.
 */
package com.telvario.chat.biz.live.room.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.xmbtaoliao.chat.R;

public class Top1TipsDialog extends Dialog {

    private Window window;
    private Context context;
    private TextView titleView;
    private TextView contentView;
    private View actionView;

    public Top1TipsDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        // Back presses and outside taps are both ignored, so only the close or action view ends
        // the dialog from the user's side.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        initViews();
    }

    private void initViews() {
        window = getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_week_top1_tips);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        titleView = (TextView) findViewById(R.id.dialog_week_top1_title);
        contentView = (TextView) findViewById(R.id.dialog_week_top1_content);
        View closeView = (View) findViewById(R.id.dialog_week_top1_content_close);
        actionView = (View) findViewById(R.id.dialog_week_top1_content_btn);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null title or content is shown as empty text rather than keeping the previous text. When
     * data is null no click listener is set, so a listener from an earlier call stays in place.
     */
    public void bindContent(String title, String content, final String data) {
        if (null != titleView) {
            if (null != title) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }
        }
        if (null != contentView) {
            if (null != content) {
                contentView.setText(content);
            } else {
                contentView.setText("");
            }
        }
        if (null != actionView && null != data) {
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, TELVARIOBannerWebViewActivity.class);
                    // The activity gets a fixed page title and the raw data string as two extras,
                    // and the dialog closes right after the launch.
                    i.putExtra("title", "榜一奖励");
                    i.putExtra("hall_master_data", data);
                    context.startActivity(i);
                    dismiss();
                }
            });
        }
    }

}
