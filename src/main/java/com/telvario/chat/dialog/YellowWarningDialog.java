/*
 * Shows a non-cancelable warning with HTML content, a checkbox, a close icon and a confirm button,
 * and mirrors its visibility in AVChatDataCache's floating flag. onShow sets the flag true, and
 * both the overridden dismiss and onDismiss set it false. Confirming with the box checked stores
 * false for the video_she_huang key in the file_settings preferences.
 */
package com.telvario.chat.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvario.chat.base.ui.view.SmoothCheckBox;
import com.telvario.chat.base.ui.view.dialog.BaseDialog;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.common.utils.SpHelper;
import com.xmbtaoliao.chat.R;

public class YellowWarningDialog extends BaseDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    /**
     * Set only by the close icon, never by confirm, so callers can tell the two exits apart after
     * dismissal.
     */
    public boolean closedManually = false;

    public YellowWarningDialog(Context context) {
        super(context, R.style.msDialogTheme);
        setupWindow(context);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    private void setupWindow(Context context) {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_she_huang);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width =  WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            initContent(context);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    private void initContent(Context context) {
        TextView contentText = findViewById(R.id.dialog_she_huang_content);
        TextView confirmButton = findViewById(R.id.dialog_she_huang_btn);

        final SmoothCheckBox checkBox = findViewById(R.id.dialog_she_huang_checkbox);
        // The box starts unchecked on each construction, so the preference is written only after
        // the user ticks it.
        checkBox.setChecked(false);


        ((ImageView) findViewById(R.id.dialog_close)).setOnClickListener(view -> onCloseClick(view));
        confirmButton.setOnClickListener(view -> onConfirmClick(checkBox, context, view));

        contentText.setText(Html.fromHtml(context.getResources().getString(R.string.yellow_warning)));
    }

    private void onCloseClick(View view){
        closedManually = true;
        dismiss();
    }


    private void onConfirmClick(SmoothCheckBox checkBox, Context context, View view){
        if(checkBox.isChecked()) {
            SpHelper.of(context, "file_settings").put("video_she_huang", Boolean.FALSE);
        }
        dismiss();
    }


    @Override
    public void dismiss() {
        // The flag is cleared here as well as in onDismiss. This keeps it cleared even if a caller
        // replaces this dialog as its own dismiss listener with setOnDismissListener.
        super.dismiss();

        AVChatDataCache.getInstance().setFloating(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AVChatDataCache.getInstance().setFloating(false);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The floating state is marked only once the window is actually shown, not when the dialog
        // is built.
        AVChatDataCache.getInstance().setFloating(true);
    }
}
