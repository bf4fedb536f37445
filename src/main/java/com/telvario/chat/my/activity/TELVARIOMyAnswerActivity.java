/*
 * Edits a single text answer of at most 100 characters and saves it to the server. onCreate reads
 * the answer id, its title and any existing answer from the intent, then initView fills the views
 * from them. A TextWatcher keeps currentAnswer and the "n/100" counter up to date with the field
 * and trims text over the limit. On save, the screen either posts currentAnswer through saveAnswer
 * or closes, depending on what changed.
 */
package com.telvario.chat.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.http.my.IndustryResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

public class TELVARIOMyAnswerActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private RelativeLayout saveLayout;
    private int answerId;
    private TextView answerTitleView;
    private EditText answerEditText;
    private String answerTitle;
    /**
     * The answer passed in the "answer" extra, or null when the extra is absent.
     */
    private String originalAnswer;
    private TextView answerNumberView;
    /**
     * Set only by the watcher. initView sets the original text before the watcher is attached, so
     * this stays null until the user's first edit.
     */
    private String currentAnswer;
    TextWatcher textWatcher = new TextWatcher() {
        // The latest text from onTextChanged, read in afterTextChanged for the length check and
        // the counter.
        private CharSequence text;
        private int selectionStart;
        private int selectionEnd;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            text = s;
            currentAnswer = text.toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            selectionStart = answerEditText.getSelectionStart();
            selectionEnd = answerEditText.getSelectionEnd();
            // The counter is written before trimming. The setText below runs this watcher again,
            // and that run writes the counter with the trimmed length.
            answerNumberView.setText(text.length() + "/100");
            if(text.length()>100){
                // Removes the characters over the limit from just before the cursor, on the
                // assumption that they were just typed or pasted there.
                int excess = text.length() - 100;
                // Example: 103 characters with the cursor at 50 give an excess of 3, so characters
                // 47 to 49 are deleted and the cursor goes back to 47. The max with 0 keeps the
                // start from going negative when the cursor is near the front.
                int deleteStart = Math.max(0, selectionStart - excess);
                editable.delete(deleteStart, deleteStart + excess);
                int tempSelection = deleteStart;
                // Setting the text moves the cursor, so the cursor is put back where the
                // removed characters were.
                answerEditText.setText(editable);
                answerEditText.setSelection(tempSelection);
            }
        }
    };
    /**
     * Posts the answer id and text to the update endpoint. On result 1 it shows a saved toast,
     * returns RESULT_OK and closes; otherwise it shows the server's message and stays open.
     */
    public void saveAnswer(int id, String answer) {
        HashMap params = CommonUtils.getAuthParams();
        params.put("id", "" + id);
        params.put("answer", answer);
        String url = ApiUrls.buildApiUrl("/account/update_answer");
        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(IndustryResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(TELVARIOMyAnswerActivity.this.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ToastHelper.showText("保存成功");
                    TELVARIOMyAnswerActivity.this.setResult(RESULT_OK, new Intent());
                    TELVARIOMyAnswerActivity.this.finish();
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    public void initView(){
        answerTitleView = (TextView)findViewById(R.id.answertitel);
        answerNumberView = (TextView)findViewById(R.id.answernumber);
        answerEditText = (EditText)findViewById(R.id.answerEditText);
        // Returning true marks an Enter key event as handled, so the default editor action does
        // not run for it.
        answerEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Soft keyboard actions may come without a key event
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) {
                        return true;
                    }
                    return false;
                }
        });
        answerTitleView.setText(answerTitle);
        // The counter is only filled in here when the original answer is non-empty; otherwise it
        // keeps its layout text until the first edit.
        if(originalAnswer != null && !originalAnswer.equals("")){
            answerEditText.setText(originalAnswer);
            answerNumberView.setText(originalAnswer.length() + "/100");
        }
        backLayout = (RelativeLayout)findViewById(R.id.top_back);
        saveLayout = (RelativeLayout)findViewById(R.id.top_save);
        backLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        answerEditText.addTextChangedListener(textWatcher);
        // Clicks on the field go to onClick, which clears the hint and shows the cursor.
        answerEditText.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myanswer);
        // The id defaults to 0 when the extra is missing. All three values are read before
        // initView, which uses the title and the original answer.
        answerId = getIntent().getIntExtra("id",0);
        answerTitle = getIntent().getStringExtra("answertitle");
        originalAnswer = getIntent().getStringExtra("answer");
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back: {
                finish();
                break;
            }
            case R.id.top_save:{
                // Save has three cases. Any non-empty edit is posted. With an existing answer and
                // no non-empty edit, the screen closes only if the field still equals that answer,
                // so a cleared field keeps it open. With neither, it closes with RESULT_OK and
                // nothing is sent.
                if(currentAnswer != null && !currentAnswer.equals("")){
                    saveAnswer(answerId,currentAnswer);
                }else if(originalAnswer != null && !originalAnswer.equals("")){
                    if(originalAnswer.equals(answerEditText.getText().toString())){
                        finish();
                    }
                }else{
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
            }
            case R.id.answerEditText:{
                // The hint is cleared only when there is no original answer; in both cases the
                // cursor is made visible.
                if(originalAnswer != null && originalAnswer.length() > 0){

                }else{
                    answerEditText.setHint("");
                }
                answerEditText.setCursorVisible(true);
                break;
            }
            default:
                break;
        }
    }
}
