/*
 * Shows a message tip that cannot be cancelled by back or outside taps, with a body built from a
 * list of tip segments in a rich-text view. The segments are given at construction and rendered
 * once, and the dismiss text is the only built-in way to close it.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telvario.chat.biz.p2p.richtext.SimpleRichTextView;
import com.telvario.chat.biz.p2p.richtext.TipSegment;
import com.xmbtaoliao.chat.R;

import java.util.List;

/**
 * 消息提示弹框
 */
public class TipsDialog extends BaseDialog {


    private Context context;

    private List<TipSegment> tips;

    private String text = "";

    public TipsDialog(Context context, List<TipSegment> tips) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.tips = tips;

        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_message_tips);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            // The cancel flags are set at construction, so back press and outside taps do not
            // close it, even on the first show.
            setCancelable(false);
            setCanceledOnTouchOutside(false);

            findViewById(R.id.dismissTv).setOnClickListener(this::onDismissClick);


            SimpleRichTextView tv = findViewById(R.id.rich_tip_content);
            // The list is passed straight to the rich-text view, so its contents decide everything
            // the body shows.
            tv.setTipSegments(tips);
        }
    }

    private void onDismissClick(View view) {
        dismiss();
    }
}
