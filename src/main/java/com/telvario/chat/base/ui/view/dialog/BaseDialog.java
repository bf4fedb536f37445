/*
 * Base dialog that reports page state around its lifetime: show reports the busy scene right after
 * the dialog appears, and dismiss reports the current page again. Any exception thrown while
 * dismissing or reporting is caught and printed instead of being passed to the caller.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.telvario.chat.utils.PageScene;
import com.telvario.chat.utils.PageStatusReporter;

/**
 * 弹框基类
 */
public class BaseDialog extends Dialog {

    private void setBusyState(){
        PageStatusReporter.reportScene(PageScene.busy);
    }

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            PageStatusReporter.reportCurrentPage();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void show() {
        super.show();
        setBusyState();
    }
}
