/*
 * Bottom-anchored, full-width dialog listing actions for a post, with the visible actions chosen
 * by whether the given user id matches the signed-in user. The constructor inflates the layout
 * into the window and sets visibility; setOnOptionClickListener then sends the three action views
 * to one listener, which can tell them apart by view id.
 */
package com.telvario.chat.biz.sweetcircle.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvario.chat.session.SessionState;
import com.xmbtaoliao.chat.R;

/**
 * 甜圈操作列表弹窗
 */
public class SweetCircleOptionsDialog extends Dialog {

    private View nounView, reportView, deleteView;

    /**
     * tuid must be non-null, since equals is called on it.
     */
    public SweetCircleOptionsDialog(Context context, String tuid) {
        super(context, R.style.UserInfoMoreDialogStyleBottom);
        Window window = getWindow();
        // Views are looked up only when the window exists; without one, the action fields stay
        // null.
        if (window != null) {
            window.setContentView(R.layout.dialog_sweet_circle_item_options_layout);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
            nounView = findViewById(R.id.dialog_sweet_circle_item_options_noun);
            reportView = findViewById(R.id.dialog_sweet_circle_item_options_report);
            deleteView = findViewById(R.id.dialog_sweet_circle_item_options_delete);
            View closeView = findViewById(R.id.dialog_close_btn);
            // For the user's own post only the delete action shows; for anyone else's, the other
            // two actions show and delete is hidden.
            if (tuid.equals(SessionState.getInstance().getUid() + "")) {
                nounView.setVisibility(View.GONE);
                reportView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);
            } else {
                nounView.setVisibility(View.VISIBLE);
                reportView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);
            }
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Needs the constructor to have found the three views; the same listener goes on all of them,
     * hidden ones included, and none of them dismisses the dialog here.
     */
    public void setOnOptionClickListener(View.OnClickListener listener) {
        nounView.setOnClickListener(listener);
        reportView.setOnClickListener(listener);
        deleteView.setOnClickListener(listener);
    }

}
