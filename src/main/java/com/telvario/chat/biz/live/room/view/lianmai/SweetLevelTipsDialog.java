/*
 * Shows a dialog that neither the back key nor an outside touch can close, announcing the intimacy
 * level given to the constructor. Its link text opens the intimacy-level help page in a web view
 * and then closes the dialog, and its button only closes it.
 */
package com.telvario.chat.biz.live.room.view.lianmai;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.url.ApiUrls;
import com.xmbtaoliao.chat.R;

public class SweetLevelTipsDialog extends Dialog {
    /**
     * Kept so the link listener can start the web view activity.
     */
    private Context context = null;

    public SweetLevelTipsDialog(Context context, int level) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        // The content is built before the cancel settings are applied, and both happen at
        // construction.
        showIntimacyLevel(level);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void showIntimacyLevel(final int level) {
        Window window = this.getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_lianmai_sweet_tips);
            WindowManager.LayoutParams params = window.getAttributes();
            // Both dimensions wrap the layout, unlike the screen-width sizing in the other dialogs
            // here.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            TextView content = (TextView) findViewById(R.id.dialog_lianmai_sweet_tips_num);
            // The level is concatenated into the label, so level 3 produces "亲密3级".
            content.setText("亲密" + level + "级");


            TextView howToText = (TextView) findViewById(R.id.dialog_lianmai_sweet_tips_to);

            howToText.setText("如何达到亲密" + level + "级 >>");

            View knownBtn = findViewById(R.id.dialog_lianmai_sweet_tips_btn);
            howToText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TELVARIOBannerWebViewActivity.class);
                    // The help URL travels under the "hall_master_data" extra, and the dialog
                    // dismisses itself after starting the activity.
                    intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/h5/help/level_intimacy"));
                    context.startActivity(intent);
                    dismiss();
                }
            });

            knownBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button only dismisses, with no navigation.
                    dismiss();
                }
            });
        }
    }
}
