/*
 * Non-cancelable modal dialog that shows a circular progress bar and a text label, tied to an
 * activity so that it refuses to show once that activity is finishing. Callers set the label with
 * showMessage, which also shows the dialog and resets the bar to zero, and then feed values to
 * updateProgress. The bar only moves forward, and reaching 100 replaces one exact label literal
 * with another.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.base.ui.view.CustomCircleProgressBar;
import com.xmbtaoliao.chat.R;

public class CircleProgressDialog extends BaseDialog {

    private CustomCircleProgressBar progressBar;
    private TextView messageText;

    /**
     * Held so that show can check isFinishing before attaching the window.
     */
    private Activity activity;

    public CircleProgressDialog(Activity activity) {
        super(activity, R.style.msDialogTheme);

        this.activity = activity;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_circle_progress);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            progressBar = (CustomCircleProgressBar) findViewById(R.id.dialog_circle_progressbar);
            messageText = (TextView) findViewById(R.id.dialog_circle_progressbar_text);

            progressBar.setProgress(0);
        }
    }

    public void showMessage(String text) {
        messageText.setText(text);
        show();
    }


    public void updateProgress(int progress) {
        // Values not above the current one are ignored, so late or repeated updates never move the
        // bar backward. For example, with the bar at 40, an update of 30 leaves it at 40 and an
        // update of 55 moves it to 55.
        if (progress > progressBar.getProgress()) {
            progressBar.setProgress(progress);

            if (progress == 100) {
                // The text change is posted to the label's view so it runs on the UI thread. It
                // replaces the label only when the label still holds the exact first literal, so
                // any other message the caller set is left alone.
                messageText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (messageText.getText().equals("正在上传...")) {
                            messageText.setText("动态发布中...");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void show() {
        // If the activity is finishing, nothing is shown, and showMessage then only changes the
        // label text.
        if (activity.isFinishing()) {
            return;
        }
        super.show();
        // The reset runs after super.show, so a reused dialog starts from zero each time, and any
        // progress set before show is discarded.
        progressBar.setProgress(0);
    }
}
