/*
 * Builds a themed dialog from dialog_livecover with a close button and a checkbox. The checkbox
 * state is saved under live_cover in the file_settings preferences each time it changes.
 */
package com.telvario.chat.biz.live;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

public class LiveCoverDialog extends Dialog {
    private Context context;
    private SpHelper prefs;

    public LiveCoverDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        // All setup, including both listeners, is skipped when the dialog has no window.
        if (window != null) {
            window.setContentView(R.layout.dialog_livecover);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width comes from ScreenInsets.rightInset truncated to int, and the height wraps
            // the content.
            layoutParams.width = (int) ScreenInsets.rightInset;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(layoutParams);

            prefs = SpHelper.of(context, "file_settings");

            // Views are looked up after setContentView so that they exist.
            CheckBox checkBox = (CheckBox) findViewById(R.id.dialog_cover_checkbox);

            findViewById(R.id.method_colse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The value is written on every toggle, so the stored value follows the latest
                    // checkbox state.
                    prefs.put("live_cover", isChecked);
                }
            });
        }
    }
}
