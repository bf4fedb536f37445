/*
 * A dialog that shows a held count, takes a whole number typed by the user, and previews how much
 * that number converts to at a fixed rate. The constructor stores the count, rate and listener
 * before building the views, so the text watcher and click handlers can read those fields. Each
 * edit to the number field recomputes the preview. The submit button hands the last typed text,
 * unparsed, to the listener.
 */
package com.telvario.chat.biz.easy;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xmbtaoliao.chat.R;

/**
 * Description: 爱心兑换钻石的对话框
 */

public class ConvertDialog extends Dialog {

    private Window window;

    /**
     * Last text seen by the text watcher. It stays null until the field is first edited, and it is
     * what the submit button passes on.
     */
    private String inputText;

    EditText numberEdit;

    TextView loveBeanView;
    TextView convertView;
    TextView submitView;
    String loveBeanCount;

    // 汇率
    private float rate;

    private OnConvertListener listener;


    public ConvertDialog(Context context, String loveCount, float rate, OnConvertListener listener) {
        super(context, R.style.msDialogTheme);
        this.loveBeanCount = loveCount;
        this.listener = listener;
        this.rate = rate;
        // initView runs last so that loveBeanCount is already set when it is written into its
        // view.
        initView(context);
    }

    private void initView(Context context) {

        window = getWindow();
        window.setContentView(R.layout.dialog_convers_bean);

        // The window is sized to wrap its layout in both width and height.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        findViewById(R.id.closeIv).setOnClickListener((view) -> {
            onCloseClick(view);
        });

        loveBeanView = findViewById(R.id.loveBeanTv); // 爱心数量
        loveBeanView.setText(loveBeanCount);

        convertView = findViewById(R.id.enableConverseTv);   // 钻石数量
        // 提交按钮
        submitView = findViewById(R.id.submitTv);

        numberEdit = findViewById(R.id.numEdt);
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                inputText = editable.toString();
                int num = 0;
                // Empty text hides the preview. The text set behind it still uses num's initial
                // value of 0.
                if (inputText.length() <= 0) {
                    // 默认
                    convertView.setVisibility(View.INVISIBLE);

                    convertView.setText(Html.fromHtml("可兑换" + num + "钻石"));
                } else {
                    convertView.setVisibility(View.VISIBLE);

                    // Text that is not an int, such as a value over the int range, hides the
                    // estimate.
                    try {
                        num = Integer.valueOf(inputText);
                    } catch (NumberFormatException e) {
                        convertView.setVisibility(View.INVISIBLE);
                        return;
                    }
                    // num * rate is a float, and its decimal string is cut at the point, which
                    // truncates toward zero. For example, 10 at rate 1.5 gives 15.0, shown as 15,
                    // and 7 at rate 1.5 gives 10.5, shown as 10.
                    String sqionNum =String.valueOf(num * rate);
                    sqionNum = sqionNum.substring(0,sqionNum.indexOf("."));
                    convertView.setText(Html.fromHtml("可兑换" + sqionNum + "钻石"));
                }
            }
        });

        submitView.setOnClickListener((view) -> {
            onSubmitClick(view);
        });
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onSubmitClick(View view) {
        // Passes the raw text from the field rather than the parsed number.
        listener.onConvert(inputText);
    }

    /**
     * Callback the caller supplies to receive the entered amount when submit is tapped.
     */
    public interface OnConvertListener {
        void onConvert(String value);
    }
}
