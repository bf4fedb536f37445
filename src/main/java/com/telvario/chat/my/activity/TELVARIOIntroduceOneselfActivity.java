/*
 * Edits the user's self-introduction, capped at 100 characters, and returns it to the caller.
 * onCreate attaches the TextWatcher and then fills the box from the "intro" extra, or shows the
 * placeholder sentence as a hint. The watcher keeps currentIntro in step with the text and trims
 * any overflow. Save runs submitIntro, which first obtains an anti-code through CaptchaDialog and
 * then posts the text via updateIntro. Only result 1 returns the new text as an "intro" extra with
 * RESULT_OK and closes the screen.
 */
package com.telvario.chat.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.anticode.AntiCodeHelper.CaptchaDialog;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

public class TELVARIOIntroduceOneselfActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout saveButton;
    private RelativeLayout backButton;
    private String originalIntro;
    private TextView countText;
    private EditText introEditText;
    private String currentIntro;
    private int sex;

    /**
     * 修改个人简介
     */
    private void updateIntro(final String intro, int flag, String captchaStr, String anticode) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("intro", intro);
        if (!TextUtils.isEmpty(anticode)) {
            params.put("anticode", anticode);
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/update_intro"), new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse.getResult() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("intro", intro);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (httpBaseResponse.getResult() != 24) {
                    ToastHelper.showText(httpBaseResponse.getMsg());
                }
            }
        });
    }

    /**
     * 提交个人简介
     */
    public void submitIntro(final String intro) {
        // The post happens only inside this callback, so nothing is sent until CaptchaDialog calls
        // back.
        CaptchaDialog.requestAntiCode((flag, captchaStr, anticode) -> {
            updateIntro(intro, flag, captchaStr, anticode);
        });
    }

    /**
     * 修改输入框中的内容监听
     */
    TextWatcher textWatcher = new TextWatcher() {
        // Holds the text passed to onTextChanged, which Android calls before afterTextChanged, so
        // it is set by the time its length is read.
        private CharSequence lastText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = introEditText.getSelectionStart();
            selectionEnd = introEditText.getSelectionEnd();
            int number = lastText.length();
            // The counter first shows the untrimmed length, for example 103/100; the trimming
            // below fires the watcher again, which redraws it as 100/100.
            countText.setText(number + "/100");
            if (lastText.length() > 100) {
                // Removes the characters over the limit from just before the cursor, on the
                // assumption that they were just typed or pasted there.
                int excess = lastText.length() - 100;
                // Example: with 103 characters and the cursor at 50, excess is 3, characters 47 to
                // 50 are deleted and the cursor is left at 47; with the cursor at 1, the start
                // clamps to 0 and the first 3 characters go.
                int deleteStart = Math.max(0, selectionStart - excess);
                s.delete(deleteStart, deleteStart + excess);
                int tempSelection = deleteStart;
                introEditText.setText(s);
                //新输入框中的光标位置
                introEditText.setSelection(tempSelection);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastText = s;
            currentIntro = s.toString();

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topintro_back:
                finish();
                break;
            case R.id.topintro_save:
                // currentIntro stays null until the text first changes; when the intro extra held
                // real text, setText in onCreate has already fired the watcher, so save submits
                // that text even if it was not edited.
                if (currentIntro != null) {
                    submitIntro(currentIntro);
                } else {
                    ToastHelper.showText("没做任何修改");
                }
                break;
            // Tapping the box clears the placeholder hint, or moves the cursor to the end of
            // existing text. With no intro extra and no edits, setting empty text fires the
            // watcher and makes currentIntro an empty string, so a later save submits it.
            case R.id.introduceEditText:
                if (originalIntro != null) {
                    if (originalIntro.equals("此用户很懒，什么都没有写")) {
                        introEditText.setHint("");
                    } else {
                        String s = introEditText.getText().toString();
                        if (s != null) {
                            introEditText.setSelection(s.length());
                        }
                    }
                } else if (currentIntro == null) {
                    introEditText.setText("");
                }
                introEditText.setCursorVisible(true);
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        originalIntro = getIntent().getStringExtra("intro");
        sex = getIntent().getIntExtra("sex", 0);
        introEditText = findViewById(R.id.introduceEditText);
        countText = findViewById(R.id.introducetextnumber);
        backButton = findViewById(R.id.topintro_back);
        saveButton = findViewById(R.id.topintro_save);
        // Attached before the box is filled below, so the initial setText already counts as a
        // change and sets currentIntro and the counter.
        introEditText.addTextChangedListener(textWatcher);
        // soft keyboard actions deliver no KeyEvent
        introEditText.setOnEditorActionListener((v, actionId, event) -> (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER));
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        introEditText.setOnClickListener(this);
        if (originalIntro != null) {
            // The placeholder sentence becomes a hint rather than text, so it is neither counted
            // nor submitted.
            if (originalIntro.equals("此用户很懒，什么都没有写")) {
                introEditText.setHint(originalIntro);
            } else {
                introEditText.setText(originalIntro);
            }
        }
    }


}
