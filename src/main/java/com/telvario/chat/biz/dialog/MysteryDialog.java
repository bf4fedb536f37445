/*
 * Dialog with a cancel button and an upgrade button. Cancel only closes it, while upgrade closes
 * it and opens an in-app web page for the royal event path under a fixed title.
 */
package com.telvario.chat.biz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.url.ApiUrls;
import com.xmbtaoliao.chat.R;

public class MysteryDialog extends Dialog implements View.OnClickListener {
    private TextView cancelButton;
    private TextView upgradeButton;

    /**
     * Kept so the upgrade button can start the web activity from the dialog's creator.
     */
    private Context context;
    private Window window;

    public MysteryDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        // Layout, sizing and listeners are set in the constructor, so the dialog is ready to show
        // once built.
        initView();
    }

    private void initView() {
        window = this.getWindow();
        window.setContentView(R.layout.dialog_mystery);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        cancelButton = findViewById(R.id.dialog_mystery_cancel);
        upgradeButton = findViewById(R.id.dialog_mystery_upgrade);
        cancelButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_mystery_cancel:
                dismiss();
                break;
            case R.id.dialog_mystery_upgrade:
                // The dialog is dismissed before the activity starts; the target receives the page
                // title and the URL built from the royal event path under the title and
                // hall_master_data extras.
                dismiss();
                Intent intent = new Intent(context, TELVARIOBannerWebViewActivity.class);
                intent.putExtra("title", "贵族中心");
                intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/event/royal"));
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
