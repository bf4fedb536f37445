/*
 * Prompts the user to complete real-name verification, and back or outside taps cannot cancel it.
 * The body and confirm texts are optional, and the layout's own text stays when either is null.
 * Confirm dismisses and then starts the given activity class, or opens the hybrid verifyTab page
 * with scene normal when no class is given. The close view only dismisses.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

/**
 * 实名认证
 */
public class RealNameAuthDialog extends BaseDialog {

    /**
     * Keeps all layout texts and sends confirm to the verifyTab route.
     */
    public RealNameAuthDialog(Context context) {
        this(context, null, null, null);
    }

    public RealNameAuthDialog(Context context, String confirmText, String bodyText, Class<?> redirectClass) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_realname_auth);

            if (bodyText != null){
                TextView body = findViewById(R.id.dialog_body);
                body.setText(bodyText);
            }

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) ScreenInsets.rightInset;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            TextView confirmButton = findViewById(R.id.dialog_ok);
            if (confirmText != null) {
                confirmButton.setText(confirmText);
            }
            View cancelButton = findViewById(R.id.dialog_close);
            confirmButton.setOnClickListener(view -> onConfirmClick(redirectClass, context, view));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * The verifyTab route casts context to Activity, so that path needs an Activity context; an
     * explicit redirectClass is started with a plain Intent on the same context instead.
     */
    private void onConfirmClick(Class<?> redirectClass, Context context, View view) {
        dismiss();
        if (redirectClass != null) {
            context.startActivity(new Intent(context, redirectClass));
        }
        else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("scene", "normal");
            HybridRouterModule.startActivity((Activity) context, "verifyTab", params ,false);
        }
    }

    /**
     * The cancel flags are set before super.show, so they apply from the moment the dialog
     * appears.
     */
    @Override
    public void show() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        super.show();
    }
}
