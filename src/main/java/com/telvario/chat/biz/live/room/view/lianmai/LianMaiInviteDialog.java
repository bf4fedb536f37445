/*
 * Non-cancelable dialog for a link-mic invite, with a content text and positive and negative
 * buttons. The constructor inflates the layout and makes the negative button dismiss. The caller
 * then fills the dialog with bindWithProfile or bindSimple, both of which end in bindButtons, and
 * shows it.
 */
package com.telvario.chat.biz.live.room.view.lianmai;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

/**
 * Invite dialog with two layouts: bindWithProfile shows the user header, bindSimple hides it and
 * widens vertical margins.
 */
public class LianMaiInviteDialog extends Dialog {

    /**
     * Kept to load the avatar in bindWithProfile.
     */
    private Context context = null;

    private View topView;
    private TextView nicknameView;
    private ImageView photoView;
    private TextView ageView;
    private TextView contentView;
    private Button positiveButton;
    private Button negativeButton;

    public LianMaiInviteDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initViews();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        Window window = getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_lianmai);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            topView = findViewById(R.id.dialog_lianmai_top);
            nicknameView = (TextView) findViewById(R.id.dialog_lianmai_nickname);
            photoView = (ImageView) findViewById(R.id.dialog_lianmai_photo);
            ageView = (TextView) findViewById(R.id.dialog_lianmai_age);
            contentView = (TextView) findViewById(R.id.dialog_lianmai_content);
            positiveButton = (Button) findViewById(R.id.dialog_lianmai_positive_button);
            negativeButton = (Button) findViewById(R.id.dialog_lianmai_negative_button);
            // Default negative action. A negativeListener passed to a bind method replaces it, and
            // must then dismiss itself if the dialog should close.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Empty or null button texts keep the layout's text, and null listeners keep the current one,
     * so a later bind only overrides what it passes. The content is set every time, and a null
     * content shows no text.
     */
    private void bindButtons(String content,
                             String positiveButtonText,
                             View.OnClickListener positiveListener,
                             String negativeButtonText,
                             View.OnClickListener negativeListener) {
        contentView.setText(content);
        if (!TextUtils.isEmpty(positiveButtonText)) {
            positiveButton.setText(positiveButtonText);
        }
        if (null != positiveListener) {
            positiveButton.setOnClickListener(positiveListener);
        }
        if (!TextUtils.isEmpty(negativeButtonText)) {
            negativeButton.setText(negativeButtonText);
        }
        if (null != negativeListener) {
            negativeButton.setOnClickListener(negativeListener);
        }
    }

    /**
     * Only fills the views; the caller must still call show().
     */
    public void bindWithProfile(String avatarUrl,
                                String nickName,
                                int sex,
                                int age,
                                String content,
                                String positiveButtonText,
                                View.OnClickListener positiveListener,
                                String negativeButtonText,
                                View.OnClickListener negativeListener) {
        topView.setVisibility(View.VISIBLE);
        // The cast needs the content view's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Vertical margin 30dp with the header visible, against 55dp in bindSimple, keeping the
        // content spacing balanced.
        params.setMargins(ScreenUtil.dip2px(50), ScreenUtil.dip2px(30), ScreenUtil.dip2px(50), ScreenUtil.dip2px(30));

        // A null or empty URL leaves the photo view as it was, with no fallback image set.
        if (null != avatarUrl && avatarUrl.length() > 0) {
            CommonUtils.loadRoundAvatarFallback(context, avatarUrl, R.drawable.default_newblogfaceico, photoView);
        }
        nicknameView.setText(nickName);
        // The age view is filled from both sex and age.
        CommonUtils.setSexBadge(ageView, sex, age);
        bindButtons(content, positiveButtonText, positiveListener, negativeButtonText, negativeListener);
    }

    /**
     * Header-less variant that does not call show() either. Any photo or nickname from an earlier
     * bindWithProfile stays in the hidden header.
     */
    public void bindSimple(String content,
                           String positiveButtonText,
                           View.OnClickListener positiveListener,
                           String negativeButtonText,
                           View.OnClickListener negativeListener) {
        topView.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // The margins change on the existing params object. Horizontal margins stay 50dp in both
        // variants.
        params.setMargins(ScreenUtil.dip2px(50), ScreenUtil.dip2px(55), ScreenUtil.dip2px(50), ScreenUtil.dip2px(55));
        bindButtons(content, positiveButtonText, positiveListener, negativeButtonText, negativeListener);
    }
}
