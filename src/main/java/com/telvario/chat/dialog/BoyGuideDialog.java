/*
 * Centered, wrap-sized notice dialog that shows a fixed rich-text tip and closes only through its
 * confirm button.
 */
package com.telvario.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xmbtaoliao.chat.R;

public class BoyGuideDialog extends Dialog {
	
	
	public BoyGuideDialog(Context context) {
		super(context, R.style.msDialogTheme);
        init();
	}

	private void init(){
        Window window = getWindow();

        if (window != null) {
            window.setContentView(R.layout.dialog_guide_boy);
            WindowManager.LayoutParams params =  window.getAttributes();
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            View confirm =  findViewById(R.id.guide_im_boy_dialog_btn);
            TextView tips = (TextView) findViewById(R.id.guide_im_boy_tips);

            confirm.setOnClickListener(view -> onConfirmClick(view));
            // Html.fromHtml turns the font tag into a colored span, so only the middle phrase gets
            // the given color and the rest keeps the layout's text color.
            tips.setText(Html.fromHtml("和女生聊天，金币与钻石将<font color='#ff156a'>自动打赏给女生</font>。女生收到打赏，将对你更热情！"));
            // Both flags are turned off so the back key and outside taps cannot close the dialog,
            // which leaves onConfirmClick's dismiss as the only exit.
            setCancelable(false);
            setCanceledOnTouchOutside(false);

        }
	}
	
	
	
	private void onConfirmClick(View view){
		dismiss();
	}
	
	
	
	
}
