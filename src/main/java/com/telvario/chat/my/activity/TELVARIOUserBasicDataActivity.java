/*
 * Lets the user edit their nickname and age, and posts only the values that changed to the server.
 * onCreate reads the current profile from the launching Intent, fills the views and picks the
 * exclusive-nickname hint from nicknameOnly. The age dialog records the chosen age and sets
 * ageChanged. On save, onClick sets updateNum to the number of requests it is about to send. Each
 * successful response decrements it and adds its data to the shared returnIntent, so the screen
 * closes with RESULT_OK only when the count reaches zero. A nickname change first asks the captcha
 * helper for an anti-code, then posts.
 */
package com.telvario.chat.my.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.PickerScrollView;
import com.telvario.chat.bean.Pickers;
import com.telvario.chat.bean.http.my.UpdateNameResponse;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.anticode.AntiCodeHelper;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.dialog.AgeDialog;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TELVARIOUserBasicDataActivity extends BaseActivity implements
        View.OnClickListener {
    private String userBirthday;
    private String userStar;
    private int userSex;
    private String originalName;
    /**
     * Set only by onAgeConfirm; the save handler reads it to decide whether an age request is
     * needed.
     */
    private boolean ageChanged = false;
    private RelativeLayout saveButton;
    private RelativeLayout backButton;

    private TextView sexText;
    private TextView birthdayText;
    private EditText nicknameEditText;

    private RelativeLayout pickerLayout;
    private PickerScrollView yearScrollView;
    private PickerScrollView monthScrollView;
    private PickerScrollView dayScrollView;
    private TextView okButton;

    private String birthdayDisplay;

    /**
     * Seeded from the "age" extra in onCreate, overwritten by the dialog callback, and sent
     * unchanged by updateBirthday.
     */
    private int age;

    public void showAgePicker() {
        // The dialog callback only stores the age; the text view and ageChanged change when the
        // finish button runs onAgeConfirm.
        final AgeDialog dialog = new AgeDialog(this, age -> setAge(age));
        dialog.setOnFinishClickListener((view) -> onAgeConfirm(dialog, view));
        dialog.show();
    }

    private RelativeLayout birthdayMenu;
    private String[] birthdaySp;

    /**
     * Parsed in onCreate from a "year/month/day" birthday extra; all three stay 0 when that extra
     * is absent or empty, and initPickers uses them to preselect the pickers.
     */
    int birthyear;
    int birthmonth;
    int birthday;
    private TextView numIdText;
    private int numId;
    private int nicknameOnly;// 0 未设置专属昵称，1 已设置专属昵称，2 专属昵称因重名设置失败

    private TextView titleLeft, titleRight;// 提示文本， 开通高级贵族
    private ImageView nobleImg;
    /**
     * Shared by both update callbacks and created lazily on the first success, so the result
     * carries extras from every request that succeeded.
     */
    private Intent returnIntent;
    private int updateNum;// 执行update次数

    private void setAge(int age) {
        this.age = age;
    }

    private void onAgeConfirm(AgeDialog dialog, View view) {
        // An age still at 0 (no extra and nothing picked) falls back to 20, so a confirm never
        // displays 0.
        if (age == 0) {
            age = 20;
        }
        ageChanged = true;
        birthdayText.setText("" + age);
        dialog.dismiss();
    }

    public boolean isAgeChanged() {
        return ageChanged;
    }

    /**
     * Compares the edit text with the name passed in by the caller; a null original name shows the
     * network-failure toast and reports no change.
     */
    public boolean isNameChanged() {
        if (originalName == null) {
            ToastHelper.showText(getString(R.string.fail_to_net));
            return false;
        } else if (originalName.equals(nicknameEditText.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    public void updateBirthday() {
        HashMap<String, String> p = CommonUtils.getAuthParams();
        p.put("age", "" + age);
        // Result 1 decrements updateNum and finishes only when it reaches 0, so with both updates
        // pending the first success leaves the screen open. Result 24 returns with no toast; any
        // other result shows the server message.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/update_birthday"), new RequestParams(p), new BaseJsonHandler(UpdateNameResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    updateNum--;
                    if (returnIntent == null) {
                        returnIntent = new Intent();
                    }
                    if (updateNum == 0) {
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                } else if (response.getResult() == 24) {
                    return;
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    public void verifyAndUpdateNickname(final String newNickname) {
        // The nickname post waits until the captcha helper calls back; only its third value, the
        // anticode, is forwarded, and code and token are not sent.
        AntiCodeHelper.CaptchaDialog.requestAntiCode((code, token, anticode) -> updateNickname(newNickname, code, token, anticode));
    }

    private void updateNickname(String newNickname, int code, String token, String result) {
        HashMap<String, String> p = CommonUtils.getAuthParams();
        p.put("nickname", newNickname);
        // An empty anticode is left out of the parameters rather than sent blank.
        if (!TextUtils.isEmpty(result)) {
            p.put("anticode", result);
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/update_nickname"), new RequestParams(p), new BaseJsonHandler(UpdateNameResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    updateNum--;
                    if (returnIntent == null) {
                        returnIntent = new Intent();
                    }
                    // The name is read from the edit text when the response arrives, then stored
                    // in SessionState and in the "updatename" result extra.
                    String name = nicknameEditText.getText().toString();
                    SessionState.getInstance().setNickname(name);
                    returnIntent.putExtra("updatename", name);
                    // After a duplicate-name failure (2), an accepted nickname moves the state to
                    // 1, and the caller receives it in "nickname_only".
                    if (nicknameOnly == 2) {
                        nicknameOnly = 1;
                    }
                    returnIntent.putExtra("nickname_only", nicknameOnly);
                    if (updateNum == 0) {
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                } else if (response.getResult() == 24) {
                    return;
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    public void initView() {
        sexText = (TextView) findViewById(R.id.sexText);
        saveButton = (RelativeLayout) findViewById(R.id.top_save);
        backButton = (RelativeLayout) findViewById(R.id.topuserbasic_back);
        nicknameEditText = (EditText) findViewById(R.id.usernameEditText);
        pickerLayout = (RelativeLayout) findViewById(R.id.picker_layout);
        yearScrollView = (PickerScrollView) findViewById(R.id.picker_year);
        monthScrollView = (PickerScrollView) findViewById(R.id.picker_month);
        dayScrollView = (PickerScrollView) findViewById(R.id.picker_day);
        okButton = (TextView) findViewById(R.id.picker_ok);
        birthdayMenu = (RelativeLayout) findViewById(R.id.birthdaymenu);
        birthdayText = (TextView) findViewById(R.id.birthdayText);
        numIdText = (TextView) findViewById(R.id.numidText);
        birthdayMenu.setOnClickListener(this);
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nicknameEditText.setOnClickListener(this);
        titleLeft = (TextView) findViewById(R.id.title_left);
        titleRight = (TextView) findViewById(R.id.title_right);
        // When SMS login is disabled, the noble-privilege link uses the main theme color.
        if (LoginManager.getInstance().isSmsLoginDisabled()) {
            int color = ContextCompat.getColor(this, R.color.main_color);
            titleRight.setTextColor(color);
        }
        nobleImg = (ImageView) findViewById(R.id.noble_img);
        titleRight.setText("了解贵族特权>");
        titleRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.topuserbasic_back:
                finish();
                break;
            case R.id.top_save:
                // updateNum is set before any request starts so each success counts down from the
                // right total: with both changes it is 2 and only the second success finishes.
                // With no change the screen closes without setting a result.
                if (isNameChanged() && isAgeChanged()) {// 都需要更新
                    updateNum = 2;
                    updateBirthday();
                    verifyAndUpdateNickname(nicknameEditText.getText().toString());
                } else if (isNameChanged() && !isAgeChanged()) {// 昵称需要更新
                    updateNum = 1;
                    verifyAndUpdateNickname(nicknameEditText.getText().toString());
                } else if (!isNameChanged() && isAgeChanged()) {// 年龄需要更新
                    updateNum = 1;
                    updateBirthday();
                } else {
                    finish();
                }
                break;
            case R.id.birthdaymenu:
                showAgePicker();
                break;
            case R.id.picker_ok:
                pickerLayout.setVisibility(View.GONE);
                break;
            case R.id.usernameEditText:
                nicknameEditText.setCursorVisible(true);
                break;
            case R.id.title_right:// 贵族说明页
                intent = new Intent(this, TELVARIOBannerWebViewActivity.class);
                // The web page URL travels under the "hall_master_data" key.
                intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/event/royal"));
                intent.putExtra("title", "贵族中心");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_userbasicdata);
        initView();
        final Intent intent = getIntent();
        originalName = intent.getStringExtra("name");
        numId = intent.getIntExtra("numid", 0);
        userBirthday = intent.getStringExtra("userBirthday");
        userStar = intent.getStringExtra("userStar");
        userSex = intent.getIntExtra("userSexr", 0);
        age = intent.getIntExtra("age", 0);
        nicknameOnly = intent.getIntExtra("nickname_only", 0);
        // The birthday is split on "/" into year, month and day; for "2000/5/9" the fields become
        // 2000, 5 and 9.
        if (userBirthday != null && !userBirthday.equals("")) {
            birthdaySp = userBirthday.split("/");
            birthyear = Integer.valueOf(birthdaySp[0]);
            birthmonth = Integer.valueOf(birthdaySp[1]);
            birthday = Integer.valueOf(birthdaySp[2]);
        }
        // 提示文本中高亮部分的颜色
        String toastContentColor;
        if (LoginManager.getInstance().isSmsLoginDisabled()) {
            Context context = ContextApplication.getAppContext();
            int color = ContextCompat.getColor(context, R.color.main_color);
            // Masks off the alpha byte so the color can go into an HTML font tag; for example
            // 0xFFFF464A becomes 0xFF464A and prints as "#ff464a".
            int c = 0x00ff_ffff & color;
            toastContentColor = '#' + Integer.toHexString(c);
        } else {
            toastContentColor = "#ff464a";
        }
        // Only state 0 keeps the noble-privilege link visible; states 1 and 2 hide it. Any other
        // value leaves the hint views as the layout sets them.
        if (nicknameOnly == 0) {
            titleLeft.setText(Html.fromHtml("达到 <font color=\'" + toastContentColor + "\'>铂金贵族</font>" + " 等级，昵称会被自动设置为专属昵称。"));
            nobleImg.setVisibility(View.GONE);
            titleRight.setVisibility(View.VISIBLE);
        } else if (nicknameOnly == 1) {
            titleLeft.setText(Html.fromHtml("你当前贵族等级达到铂金以上，昵称已被设置为专属昵称~"));
            titleRight.setVisibility(View.GONE);
        } else if (nicknameOnly == 2) {
            titleLeft.setText(Html.fromHtml("因存在重名情况，专属昵称<font color=\'" + toastContentColor + "\'>设置失败！</font>更换个昵称试试吧~"));
            nobleImg.setVisibility(View.GONE);
            titleRight.setVisibility(View.GONE);
        }

        nicknameEditText.setText(originalName);
        numIdText.setText("" + numId);
        birthdayDisplay = userBirthday + "(" + userStar + ")";
        birthdayText.setText("" + age);
        // The tag keeps the starting age as a string next to the displayed value.
        birthdayText.setTag("" + age);
        if (userSex == 1) {
            sexText.setText("男生");
        } else {
            sexText.setText("女生");
        }
        initPickers();
    }

    private void initPickers() {
        Calendar c = Calendar.getInstance();
        // If the current year is Y, the year list runs from Y-15 down to Y-49 (35 entries), newest
        // first.
        int yearTemp = c.get(Calendar.YEAR) - 15;
        int monthTemp = c.get(Calendar.MONTH);
        int dayTemp = c.get(Calendar.DAY_OF_MONTH);
        List<Pickers> yearData = new ArrayList<Pickers>();
        int year = 35;
        for (int i = 0; i < year; i++) {
            yearData.add(new Pickers(yearTemp - i + "年", "" + (yearTemp - i)));
        }
        yearScrollView.setData(yearData);
        // The index counts down from the top of the list: a birth year of Y-20 selects index 5.
        yearScrollView.setSelected(yearTemp - birthyear);
        List<Pickers> monthData = new ArrayList<Pickers>();
        int month = 12;
        for (int i = 0; i < month; i++) {
            monthData.add(new Pickers(i + 1 + "月", "" + (i + 1)));
        }
        monthScrollView.setData(monthData);
        // Month and day values are 1-based, so the index is the value minus one; for month 5 the
        // index is 4.
        monthScrollView.setSelected(birthmonth - 1);
        List<Pickers> dayData = new ArrayList<Pickers>();
        // Every month offers days 1 to 31, whatever its real length.
        int dayOfMonth = 31;
        for (int i = 0; i < dayOfMonth; i++) {
            dayData.add(new Pickers(i + 1 + "日", "" + (i + 1)));
        }
        dayScrollView.setData(dayData);
        dayScrollView.setSelected(birthday - 1);
    }
}
