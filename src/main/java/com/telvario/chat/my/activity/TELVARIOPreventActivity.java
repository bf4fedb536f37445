/*
 * Screen for the stranger-message setting: a master switch plus filter choices (sex, verification,
 * level, energy, distance), each shown as a label and edited through one shared picker. onCreate
 * binds the views, then restoreSettings fills the labels from the "file_settings" preferences and
 * asks the server for the switch state, which decides whether the filter block is visible. Tapping
 * a row calls showPicker with a type from 1 to 5, which is held in pickerType until the OK button
 * runs applyPickerSelection. That method updates the field and label and calls saveSetting, which
 * posts the change to /pushsetting/set and, on success, writes the matching preference key for the
 * next launch.
 */
package com.telvario.chat.my.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.PickerScrollView;
import com.telvario.chat.bean.Pickers;
import com.telvario.chat.bean.http.SettingResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.view.MyItemLayout;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TELVARIOPreventActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout backView;

    private SpHelper prefs;

    private MyItemLayout imdndItem;
    private TextView tipsView;
    private View settingsView;
    private View sexView, videoView, charmView, energyView, distanceView;
    private TextView sexContentView, videoContentView, charmContentView, energyContentView, distanceContentView;

    private ViewGroup pickerLayout;
    private PickerScrollView pickerView;
    private TextView pickerOkView;
    private TextView pickerCancelView;
    /**
     * Which row the open picker edits: 1 sex, 2 verification, 3 level, 4 energy, 5 distance, the
     * same codes onClick passes to showPicker; it is reset to 0 after a choice is applied, and
     * applyPickerSelection has no branch for 0.
     */
    private int pickerType;

    /**
     * True when the server's imdnd value is 0; the switch icon, the filter block's visibility and
     * the status sent by toggleImdnd all follow this field.
     */
    private boolean imdndEnabled;
    /**
     * Each index is a position in its options array and is the value stored in preferences and
     * sent as status; energyIndex indexes levelOptions.
     */
    private int sexIndex;
    private int approveIndex;
    private int levelIndex;
    private int energyIndex;
    private int distanceIndex;
    /**
     * An entry's position in its array is its picker id, so reordering these arrays changes what
     * stored and sent values mean.
     */
    private String[] sexOptions = new String[]{"不限", "男", "女"};
    private String[] approveOptions = new String[]{"不限", "已认证"};
    private String[] levelOptions = new String[]{"不限", "1级及以上", "5级及以上", "10级及以上"};
    private String[] distanceOptions = new String[]{"不限", "10公里以内", "60公里以内"};

    /**
     * Fetches only the master switch from /pushsetting/get; the filter indexes come from local
     * preferences alone. The cast to SettingResponse holds because the handler was built with that
     * class.
     */
    private void loadSettingFromServer() {
        HashMap<String, String> map = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pushsetting/get"), new RequestParams(map), new BaseJsonHandler(SettingResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(TELVARIOPreventActivity.this.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A result other than 1 only shows the server's message and leaves the switch and
                // the filter block as they were.
                if (response.getResult() == 1) {
                    SettingResponse.Setting setting = ((SettingResponse) response).getData();
                    if (setting != null) {
                        // imdnd 0 means the switch is on; toggleImdnd sends the same inverted
                        // mapping back.
                        imdndEnabled = setting.getImdnd() == 0;
                        setSwitchIcon(imdndItem, imdndEnabled);
                        refreshSettingsVisibility();
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    private void bindSwitchClick() {
        imdndItem.setRightImgClick(
                view -> toggleImdnd(view));
    }

    private void restoreSettings() {
        // Each key defaults to 0, the first entry of its array, when it was never saved.
        sexIndex = prefs.getValue("setting_imdnd_sex", 0);
        approveIndex = prefs.getValue("setting_imdnd_approve", 0);
        levelIndex = prefs.getValue("setting_imdnd_level", 0);
        // energy shares the level setting
        energyIndex = prefs.getValue("setting_imdnd_level", 0);
        distanceIndex = prefs.getValue("setting_imdnd_location", 0);

        // The range checks skip a stored index outside its array, so the label keeps the layout's
        // text instead of an ArrayIndexOutOfBoundsException being thrown.
        if (sexIndex >= 0 && sexIndex < sexOptions.length) {
            sexContentView.setText(sexOptions[sexIndex]);
        }
        if (approveIndex >= 0 && approveIndex < approveOptions.length) {
            videoContentView.setText(approveOptions[approveIndex]);
        }
        if (levelIndex >= 0 && levelIndex < levelOptions.length) {
            charmContentView.setText(levelOptions[levelIndex]);
        }
        if (energyIndex >= 0 && energyIndex < levelOptions.length) {
            energyContentView.setText(levelOptions[energyIndex]);
        }
        if (distanceIndex >= 0 && distanceIndex < distanceOptions.length) {
            distanceContentView.setText(distanceOptions[distanceIndex]);
        }
        // Called after the labels are filled; the reply arrives asynchronously and updates only
        // the switch.
        loadSettingFromServer();
    }

    private void toggleImdnd(View view) {
        // The field is flipped first so that the sent status, the icon and the visibility all use
        // the new value: turning on sends status 0, turning off sends 1. Type 7 matches no branch
        // in saveSetting's success handler, so this choice is kept only on the server and read
        // back by loadSettingFromServer.
        imdndEnabled = !imdndEnabled;
        saveSetting(7, imdndEnabled ? 0 : 1);
        setSwitchIcon(imdndItem, imdndEnabled);
        refreshSettingsVisibility();
    }

    private void refreshSettingsVisibility() {
        if (imdndEnabled) {
            settingsView.setVisibility(View.VISIBLE);
        } else {
            settingsView.setVisibility(View.GONE);
        }
    }

    private void applyPickerSelection() {
        pickerLayout.setVisibility(View.GONE);
        // The picker id is the option's position as a string, set in showPicker, so parsing it
        // gives the index directly; for example, picking the third distance entry gives id "2",
        // distanceIndex 2 and saveSetting(608, 2).
        String content = pickerView.getCurrentPickers().getShowContent();
        int index = Integer.valueOf(pickerView.getCurrentPickers().getShowId());
        if (pickerType == 1) {
            sexIndex = index;
            sexContentView.setText(content);
            // The field and label change before the server answers. The preference is written only
            // when the save succeeds, so after a failed save the next launch shows the old value.
            saveSetting(600, index);
        } else if (pickerType == 2) {
            approveIndex = index;
            videoContentView.setText(content);
            saveSetting(603, index);
        } else if (pickerType == 3) {
            levelIndex = index;
            charmContentView.setText(content);
            saveSetting(604, index);
        } else if (pickerType == 4) {
            energyIndex = index;
            energyContentView.setText(content);
            // Energy is sent with the level type 604, so its success handler writes the level key
            // and both rows restore to the same index.
            saveSetting(604, index);
        } else if (pickerType == 5) {
            distanceIndex = index;
            distanceContentView.setText(content);
            saveSetting(608, index);
        }
        // After this reset, a later OK without a new showPicker call changes nothing.
        pickerType = 0;
    }

    @Override
    public void onClick(View v) {
        // Rows pass their picker type to showPicker. OK applies the choice. Cancel only hides the
        // picker, and pickerType stays set until the next showPicker call overwrites it.
        switch (v.getId()) {
            case R.id.picker_ok: {
                applyPickerSelection();
            }
            break;
            case R.id.picker_cancel: {
                pickerLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.top_back: {
                finish();
            }
            break;
            case R.id.settings_prevent_sex: {
                showPicker(1);
            }
            break;
            case R.id.settings_prevent_video: {
                showPicker(2);
            }
            break;
            case R.id.settings_prevent_charm: {
                showPicker(3);
            }
            break;
            case R.id.settings_prevent_distance: {
                showPicker(5);
            }
            break;
            case R.id.settings_prevent_energy: {
                showPicker(4);
            }
            break;
        }
    }

    /**
     * Only swaps the icon; callers update imdndEnabled and the visibility themselves.
     */
    private void setSwitchIcon(MyItemLayout item, boolean on) {
        if (on) {
            item.setRightImg(getResources().getDrawable(R.drawable.on));
        } else {
            item.setRightImg(getResources().getDrawable(R.drawable.off));
        }
    }

    /**
     * Rebuilds the list on each call from the array for the type, with each entry's position as
     * its id, and preselects the current index so the picker opens on the saved choice. An unknown
     * type leaves options null and the picker hidden, though pickerType is still set.
     */
    private void showPicker(int type) {
        pickerType = type;
        List<Pickers> items = new ArrayList<>();
        String[] options = null;
        int index = 0;
        if (type == 1) {
            options = sexOptions;
            index = sexIndex;
        } else if (type == 2) {
            options = approveOptions;
            index = approveIndex;
        } else if (type == 3) {
            options = levelOptions;
            index = levelIndex;
        } else if (type == 4) {
            options = levelOptions;
            index = energyIndex;
        } else if (type == 5) {
            options = distanceOptions;
            index = distanceIndex;
        }
        if (null != options) {
            for (int i = 0; i < options.length; i++) {
                items.add(new Pickers(options[i], i + ""));
            }
            pickerView.setData(items);
            pickerView.setSelected(index);
            pickerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts one change as type and status. The success handler maps 600, 603, 604 and 608 to
     * preference keys, and any other type, such as the switch's 7, is not stored locally. A
     * network failure or a result other than 1 shows a toast and leaves the preference untouched.
     */
    public void saveSetting(final int type, final int status) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("type", type + "");
        params.put("status", status + "");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pushsetting/set"), new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(TELVARIOPreventActivity.this.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    if (type == 600) {
                        prefs.put("setting_imdnd_sex", status);
                    } else if (type == 603) {
                        prefs.put("setting_imdnd_approve", status);
                    } else if (type == 604) {
                        prefs.put("setting_imdnd_level", status);
                    } else if (type == 608) {
                        prefs.put("setting_imdnd_location", status);
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    /**
     * Must run before bindSwitchClick and restoreSettings, which use these views. Each row gets
     * this activity as its click listener so that onClick can dispatch on the row's id.
     */
    public void initView() {
        titleView = (TextView) findViewById(R.id.top_title);
        backView = (RelativeLayout) findViewById(R.id.top_back);
        titleView.setText("陌生人消息接收设置");
        backView.setOnClickListener(this);

        imdndItem = findViewById(R.id.settings_prevent);
        tipsView = findViewById(R.id.settings_prevent_tips);
        settingsView = findViewById(R.id.settings_prevent_settings);
        sexView = findViewById(R.id.settings_prevent_sex);
        sexContentView = findViewById(R.id.settings_prevent_sex_content);
        sexView.setOnClickListener(this);
        videoView = findViewById(R.id.settings_prevent_video);
        videoContentView = findViewById(R.id.settings_prevent_video_content);
        videoView.setOnClickListener(this);
        charmView = findViewById(R.id.settings_prevent_charm);
        charmContentView = findViewById(R.id.settings_prevent_charm_content);
        charmView.setOnClickListener(this);
        energyView = findViewById(R.id.settings_prevent_energy);
        energyContentView = findViewById(R.id.settings_prevent_energy_content);
        energyView.setOnClickListener(this);
        distanceView = findViewById(R.id.settings_prevent_distance);
        distanceContentView = findViewById(R.id.settings_prevent_distance_content);
        distanceView.setOnClickListener(this);

        pickerLayout = findViewById(R.id.picker_layout);
        // The overlay also gets a click listener, but its id matches no case in onClick, so taps
        // on it are consumed and do nothing.
        pickerLayout.setOnClickListener(this);
        pickerView = findViewById(R.id.picker_content);
        pickerOkView = findViewById(R.id.picker_ok);
        pickerCancelView = findViewById(R.id.picker_cancel);
        pickerOkView.setOnClickListener(this);
        pickerCancelView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prevent_layout);
        // Preferences must be ready before restoreSettings reads them.
        prefs = SpHelper.of(this, "file_settings");
        initView();
        bindSwitchClick();
        restoreSettings();

        // The female branch shows the energy row and hides the verification and level rows; the
        // other branch does the reverse. The tip text is chosen by the same check.
        if (SessionState.getInstance().isFemale()) {
            tipsView.setText("关闭后，将只有好友和你关注的人，才能主动向你发消息，同时系统将不再向男生推荐你");
            videoView.setVisibility(View.GONE);
            charmView.setVisibility(View.GONE);
            energyView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setText("关闭后，将只有好友和你关注的人，才能主动向你发消息，同时系统将不再向女生推荐你");
            videoView.setVisibility(View.VISIBLE);
            charmView.setVisibility(View.VISIBLE);
            energyView.setVisibility(View.GONE);
        }
    }
}
