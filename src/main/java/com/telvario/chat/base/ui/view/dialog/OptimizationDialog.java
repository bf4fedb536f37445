/*
 * Shows a prompt whose action button opens a web page activity with the built /h5/notice/avatar
 * API URL, passed under the extra hall_master_data, and then closes. The close view has its own
 * listener that only dismisses. Width comes from ScreenInsets.rightInset and height wraps the
 * content.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

public class OptimizationDialog extends BaseDialog implements View.OnClickListener {

    private Window window;
    private SpHelper spHelper;
    private Context context;
    private TextView optimButton;

    public OptimizationDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initView();
    }

    private void initView() {
        window = getWindow();
        window.setContentView(R.layout.dialog_optimization);
        spHelper = SpHelper.of(context, "file_settings");
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) ScreenInsets.rightInset;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        optimButton = findViewById(R.id.optim_btn);
        optimButton.setOnClickListener(this);
        // dialog_close is handled by a method reference, not by onClick, so the only view this
        // class registers with onClick is optim_btn.
        findViewById(R.id.dialog_close).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.optim_btn:
                Intent intent = new Intent(context, TELVARIOBannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/h5/notice/avatar"));
                // startActivity runs before dismiss, so the web page is launched while the dialog
                // is still attached.
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.dialog_intimacy_close:
                dismiss();
                break;
        }
    }

}
