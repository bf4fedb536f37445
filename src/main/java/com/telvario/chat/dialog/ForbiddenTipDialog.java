/*
 * Wrap-sized modal dialog that shows the message passed to the constructor and closes only when
 * its button is pressed.
 */
package com.telvario.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xmbtaoliao.chat.R;

public class ForbiddenTipDialog extends Dialog {

	
	public ForbiddenTipDialog(Context context,String tips) {
		super(context, R.style.msDialogTheme);
		
		Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_huati_tips_forbidden);
            WindowManager.LayoutParams params =  window.getAttributes();
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            
            findViewById(R.id.dialog_huati_forbidden_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

            TextView forbiddenText = (TextView) findViewById(R.id.dialog_huati_forbidden_text);
            
            // A null tips hides the text view completely instead of showing blank text. An empty
            // string still leaves the view visible.
            if (tips != null) {
				forbiddenText.setText(tips);
			} else {
				forbiddenText.setVisibility(View.GONE);
			}
            
            // Back presses and outside taps are turned off, so the button's dismiss is the only
            // way out.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
	}
}
