/*
 * Shows an account-block notice with two actions: cancel just closes the dialog, while the
 * customer-service action dispatches a CUSTOMER_SERVICE event carrying the contact type given at
 * construction and then closes. Layout, width and both listeners are set up once in the
 * constructor, so the text and contact type cannot be changed after the dialog is built.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.utils.EventDispatcher;
import com.telvario.chat.utils.EventKeys;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

/**
 * 账号封禁弹框
 */
public class AccountBlockDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Passed unchanged as the payload of the customer-service event; this class itself never
     * branches on its value.
     */
    public enum ContactType {
        WECHAT,

        PHONE
    }

    private Window window;
    private SpHelper spHelper;
    private Context context;
    private TextView contentText;
    private TextView cancelText;
    private TextView customerServiceText;
    private String content;
    private ContactType contactType;

    public AccountBlockDialog(Context context, String content, ContactType contactType) {
        super(context, R.style.msDialogTheme);
        this.content = content;
        this.contactType = contactType;
        this.context = context;
        initView();
    }

    private void initView() {
        window = getWindow();
        window.setContentView(R.layout.dialog_account_block);
        spHelper = SpHelper.of(context, "file_settings");
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is ScreenInsets.rightInset truncated to int, and height wraps the content.
        params.width = (int) ScreenInsets.rightInset;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        contentText = findViewById(R.id.contentTv);
        // When content is null or empty, contentTv keeps whatever text the layout gives it.
        if(!TextUtils.isEmpty(content)){
            contentText.setText(content);
        }
        customerServiceText = findViewById(R.id.customerServiceTv);
        cancelText = findViewById(R.id.cancelTv);

        customerServiceText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancelTv:
                dismiss();
                break;
            case R.id.customerServiceTv:
                // Listeners of the CUSTOMER_SERVICE key receive contactType as the argument, and
                // the dialog closes only after the dispatch call returns.
                EventDispatcher.dispatch(EventKeys.CUSTOMER_SERVICE, contactType);
                dismiss();
                break;
        }
    }
}
