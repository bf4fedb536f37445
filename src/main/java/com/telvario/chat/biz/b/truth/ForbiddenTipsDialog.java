/*
 * Wrap-content dialog showing the dialog_truth_forbidden_tips layout, closed by tapping its single
 * button. Views and the listener are bound in the constructor, so it can be shown straight after
 * construction.
 */
package com.telvario.chat.biz.b.truth;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.xmbtaoliao.chat.R;

public class ForbiddenTipsDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Window window;
    private LinearLayout button;

    public ForbiddenTipsDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;

        initViews();
    }

    private void initViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_truth_forbidden_tips);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        button = (LinearLayout) findViewById(R.id.dialog_truth_tips_forbidden_btn);
        button.setOnClickListener(this);

    }

    /**
     * Only the forbidden-tips button is registered with this listener; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_truth_tips_forbidden_btn) {
            dismiss();
        }
    }
}
