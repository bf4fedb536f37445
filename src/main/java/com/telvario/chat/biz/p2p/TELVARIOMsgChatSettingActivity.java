/*
 * Chat settings screen for one peer, whose profile it shows. It lets the user toggle
 * do-not-disturb, feed blocking, following, blacklisting and pinning, clear the chat, edit a
 * remark name, report, or open the charge rules. onCreate must run initView first, because
 * refreshNickname and both loaders write into the views it looks up. Each toggle works the same
 * way: the click handler flips its boolean, the request method picks what to send from the new
 * value, and the image updates at once. The callbacks flip the value back on failure, except for
 * the feed block. loadImSettings overwrites the booleans with the server's values.
 */
package com.telvario.chat.biz.p2p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.http.DisturbResponse;
import com.telvario.chat.bean.http.ImSettingsResponse;
import com.telvario.chat.bean.http.like.UserInfoResponse;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.recent.RecentContactExt;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIOReportActivity;
import com.telvario.chat.my.activity.TELVARIOSetRemarkNameActivity;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.my.view.MyItemLayout;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

public class TELVARIOMsgChatSettingActivity extends BaseActivity implements View.OnClickListener {

    private View topBackView;
    private TextView titleView;

    private RelativeLayout userInfoLayout;
    private ImageView avatarView;
    private ImageView verifyView;
    private TextView nicknameView;
    private TextView ageView;
    private TextView levelView;
    private TextView positionView;
    private TextView timeView;

    private LinearLayout nickname2Layout;
    private TextView nickname2View;

    private MyItemLayout disturbItem;
    private MyItemLayout blackDynamicItem;
    private MyItemLayout followItem;
    private MyItemLayout blackItem;
    private MyItemLayout clearRecordItem;
    private MyItemLayout remarkNameItem;//设置备注名
    private MyItemLayout reportItem;
    private MyItemLayout upItem;
    private MyItemLayout rechargeRuleItem;

    /**
     * Peer uid as text, taken from the "account" extra. It is sent as touid, tuid or follow_uid
     * depending on the endpoint, and parsed with Integer.valueOf when the profile is opened.
     */
    private String targetUid;
    private boolean isNoPush; //消息免打扰
    private boolean isFeedBlocked;  //拉黑该用户动态
    private boolean isFollowing; //关注
    private boolean isBlocked;  //黑名单
    private boolean isUp;   //置顶

    private String originalName; //用户昵称
    private String remarkName;   //备注

    private int remarkRequestCode=100;//备注请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_chatsetting);
        // The intent's names are shown first by refreshNickname; loadUserInfo later replaces both
        // with the server's values.
        targetUid = getIntent().getStringExtra("account");
        originalName = getIntent().getStringExtra("nickname");
        remarkName = getIntent().getStringExtra("remarkname");
        initView();
        refreshNickname();
        loadUserInfo();
        loadImSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs after onFollowClick has already flipped isFollowing, so true means the user just turned
     * follow on. Example: isFollowing is false, and a tap makes it true, so the POST goes to
     * /live/fans/follow. A result other than 1, or a network failure, flips it back to false and
     * redraws the off image.
     */
    private void requestFollow() {
        String url;
        if (isFollowing) {
            url = ApiUrls.buildApiUrl("/live/fans/follow");
        } else {
            url = ApiUrls.buildApiUrl("/live/fans/cancel_follow");
        }
        HashMap<String, String> reqParams = CommonUtils.getAuthParams();
        reqParams.put("follow_uid", targetUid);
        HttpRestClient.postSilently(url, new RequestParams(reqParams), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse hbr) {
                if (hbr.getResult() != 1) {
                    isFollowing = !isFollowing;
                    setToggleState(followItem, isFollowing);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showText(getString(R.string.fail_to_net));
                isFollowing = !isFollowing;
                setToggleState(followItem, isFollowing);
            }
        });
    }

    /**
     * The endpoint is chosen from the already-flipped isFeedBlocked, as in requestFollow. Neither
     * callback restores isFeedBlocked or the toggle image. A non-1 result shows the server's
     * message, a failure shows the network toast, and the new state stays on screen.
     */
    private void requestFeedBlock() {
        String url;
        if (isFeedBlocked) {
            url = ApiUrls.buildApiUrl("/feed/users/black");
        } else {
            url = ApiUrls.buildApiUrl("/feed/users/blackrm");
        }
        HashMap<String, String> reqParams = CommonUtils.getAuthParams();
        reqParams.put("tuid", targetUid);
        HttpRestClient.postSilently(url, new RequestParams(reqParams), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse hbr) {
                if (hbr.getResult() != 1) {
                    ToastHelper.showText(hbr.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Hides the toggle rows until the server's settings arrive. On result 1 it shows four of them
     * again; the feed-block row is not among them. If data is present, it sets each flag from its
     * field, where only 1 counts as true, and redraws the images. A non-1 result or a null
     * disturbItem leaves every row hidden. Null data shows the rows but leaves the flags as they
     * were.
     */
    private void loadImSettings() {
        disturbItem.setVisibility(View.GONE);
        blackDynamicItem.setVisibility(View.GONE);
        followItem.setVisibility(View.GONE);
        blackItem.setVisibility(View.GONE);
        upItem.setVisibility(View.GONE);
        HashMap<String, String> reqParams = CommonUtils.getAuthParams();
        reqParams.put("tuid", targetUid);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/im/setting"), new RequestParams(reqParams), new BaseJsonHandler(ImSettingsResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse hbr) {
                if (hbr.getResult() != 1 || disturbItem == null) return;
                disturbItem.setVisibility(View.VISIBLE);
                followItem.setVisibility(View.VISIBLE);
                blackItem.setVisibility(View.VISIBLE);
                upItem.setVisibility(View.VISIBLE);
                ImSettingsResponse hr = (ImSettingsResponse) hbr;
                if (hr.getData() != null) {
                    isNoPush = (hr.getData().getIsnopush() == 1);
                    isFeedBlocked = (hr.getData().getIsfeed() == 1);
                    isFollowing = (hr.getData().getIsfollow() == 1);
                    isBlocked = (hr.getData().getIsblack() == 1);
                    isUp = (hr.getData().getIsup() == 1);
                    setToggleState(disturbItem, isNoPush);
                    setToggleState(blackDynamicItem, isFeedBlocked);
                    setToggleState(followItem, isFollowing);
                    setToggleState(blackItem, isBlocked);
                    setToggleState(upItem, isUp);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Fetches the peer's profile with touid. Only result 1 with non-null data reaches
     * showUserInfo; other results are ignored silently, and network failures show a toast.
     */
    private void loadUserInfo() {
        HashMap<String, String> reqParams = CommonUtils.getAuthParams();
        reqParams.put("touid", targetUid);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v3-1/user/space"),
                new RequestParams(reqParams), new BaseJsonHandler(UserInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse hbr) {
                        if (hbr.getResult() == 1) {
                            UserInfoResponse uir = (UserInfoResponse) hbr;
                            if (uir.getData() != null) {
                                UserInfoResponse.ToUserInfo data = uir.getData();
                                showUserInfo(data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }
                });
    }

    /**
     * 刷新昵称和备注
     */
    private void refreshNickname() {
        String remarkValue = remarkName;
        String originalValue = originalName;

        // A non-empty remark wins: it becomes the main name, and the original nickname moves to
        // the second line. Without a remark, the second line is hidden and the original is shown.
        // If both are empty nothing is touched, so the views keep their earlier text. Example:
        // remark "R" with nickname "N" shows R with N beneath it.
        if (!TextUtils.isEmpty(remarkValue)) {
            //显示名称
            nicknameView.setText(remarkValue);
            nickname2Layout.setVisibility(View.VISIBLE);
            nickname2View.setText(originalValue);
        } else {
            if (!TextUtils.isEmpty(originalValue)) {
                nickname2Layout.setVisibility(View.GONE);
                nicknameView.setText(originalValue);
            }
        }
    }

    /**
     * Each click handler flips its flag before calling its request method, because the request
     * reads the flag to decide what to send. It then redraws the image without waiting for the
     * reply.
     */
    private void onNoPushClick(View view) {
        isNoPush = !isNoPush;
        requestNoPush();
        setToggleState(disturbItem, isNoPush);
    }

    private void onFeedClick(View view) {
        isFeedBlocked = !isFeedBlocked;
        requestFeedBlock();
        setToggleState(blackDynamicItem, isFeedBlocked);
    }

    private void onFollowClick(View view) {
        isFollowing = !isFollowing;
        requestFollow();
        setToggleState(followItem, isFollowing);
    }

    private void onBlackClick(View view) {
        isBlocked = !isBlocked;
        requestBlack();
        setToggleState(blackItem, isBlocked);
    }

    private void onUpClick(View view) {
        isUp = !isUp;
        requestUp();
        setToggleState(upItem, isUp);
    }

    /**
     * Sends to add_black when isBlocked is now true and to remove_black otherwise, with touid. A
     * non-1 result or a failure reverts the flag and image, as in requestFollow.
     */
    private void requestBlack() {
        String url;
        if (isBlocked) {
            url = ApiUrls.buildApiUrl("/user/add_black");
        } else {
            url = ApiUrls.buildApiUrl("/user/remove_black");
        }
        HashMap<String, String> reqParams = CommonUtils.getAuthParams();
        reqParams.put("touid", targetUid);
        HttpRestClient.postSilently(url, new RequestParams(reqParams), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse hbr) {
                if (hbr.getResult() != 1) {
                    isBlocked = !isBlocked;
                    setToggleState(blackItem, isBlocked);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showText(getString(R.string.fail_to_net));
                isBlocked = !isBlocked;
                setToggleState(blackItem, isBlocked);
            }
        });
    }

    /**
     * Uses the same flip-and-revert scheme with add_nopush and remove_nopush. The reply is parsed
     * as DisturbResponse, but only its result code is read here.
     */
    private void requestNoPush() {
        String url;
        if (isNoPush) {
            url = ApiUrls.buildApiUrl("/user/add_nopush");
        } else {
            url = ApiUrls.buildApiUrl("/user/remove_nopush");
        }
        HashMap<String, String> reqParams = CommonUtils.getAuthParams();
        reqParams.put("touid", targetUid);
        HttpRestClient.postSilently(url, new RequestParams(reqParams), new BaseJsonHandler(DisturbResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse hbr) {
                if (hbr.getResult() != 1) {
                    isNoPush = !isNoPush;
                    setToggleState(disturbItem, isNoPush);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showText(getString(R.string.fail_to_net));
                isNoPush = !isNoPush;
                setToggleState(disturbItem, isNoPush);
            }
        });
    }

    /**
     * Only the right-hand image shows the state. The boolean fields hold the value, so they must
     * be updated before this call.
     */
    private void setToggleState(MyItemLayout item, boolean value) {
        if (value) {
            item.setRightImg(getResources().getDrawable(R.drawable.on));
        } else {
            item.setRightImg(getResources().getDrawable(R.drawable.off));
        }
    }

    /**
     * Pinning posts to one endpoint and sends the new state as type "1" when isUp is now true, "0"
     * otherwise, instead of switching URLs. A non-1 result or a failure reverts the flag and
     * image, like the other toggles.
     */
    private void requestUp() {
        HashMap<String, String> reqParams = CommonUtils.getAuthParams();
        reqParams.put("tuid", targetUid);
        reqParams.put("type", isUp ? "1" : "0");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/friend/up"), new RequestParams(reqParams), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse hbr) {
                if (hbr.getResult() != 1) {
                    isUp = !isUp;
                    setToggleState(upItem, isUp);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showText(getString(R.string.fail_to_net));
                isUp = !isUp;
                setToggleState(upItem, isUp);
            }
        });
    }

    /**
     * Must run before any method that touches the view fields. The toggle rows react only through
     * their right image's click; the header and the other rows go through onClick.
     */
    public void initView() {
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getResources().getString(R.string.chat_settings));
        topBackView = findViewById(R.id.top_back);
        topBackView.setOnClickListener(this);

        //陌生人则不显示拉黑等
        if (RecentContactExt.isStranger(targetUid)) {
            findViewById(R.id.friendLl).setVisibility(View.GONE);
        }

        userInfoLayout = (RelativeLayout) findViewById(R.id.chat_settings_userinfo_layout);
        avatarView = (ImageView) findViewById(R.id.chat_settings_userinfo_photo);
        nicknameView = (TextView) findViewById(R.id.chat_settings_userinfo_nickname);
        nickname2Layout = (LinearLayout) findViewById(R.id.chat_settings_userinfo_nickname2_layout);
        nickname2View = (TextView) findViewById(R.id.chat_settings_userinfo_nickname2);
        ageView = (TextView) findViewById(R.id.chat_settings_userinfo_age);
        levelView = (TextView) findViewById(R.id.chat_settings_userinfo_level);
        positionView = (TextView) findViewById(R.id.chat_settings_userinfo_position);
        timeView = (TextView) findViewById(R.id.chat_settings_userinfo_time);
        verifyView = (ImageView) findViewById(R.id.chat_settings_userinfo_verify);
        disturbItem = (MyItemLayout) findViewById(R.id.chat_settings_disturb);
        blackDynamicItem = (MyItemLayout) findViewById(R.id.chat_settings_black_dynamic);
        followItem = (MyItemLayout) findViewById(R.id.chat_settings_follow);
        blackItem = (MyItemLayout) findViewById(R.id.chat_settings_black);
        rechargeRuleItem = (MyItemLayout) findViewById(R.id.chat_settings_recharge_rule);
        reportItem = (MyItemLayout) findViewById(R.id.chat_settings_report);
        clearRecordItem = (MyItemLayout) findViewById(R.id.chat_settings_clear_record);
        remarkNameItem = findViewById(R.id.chat_settings_remarkname);
        upItem = (MyItemLayout) findViewById(R.id.chat_settings_up);

        // The row title follows the signed-in user's isFemale flag. onClick makes the same test
        // for the web page title, so the two texts have to change together.
        if (SessionState.getInstance().isFemale()) {
            rechargeRuleItem.setTextTitle("收益规则");
        } else {
            rechargeRuleItem.setTextTitle("收费规则");
        }

        disturbItem.setRightImgClick(view -> onNoPushClick(view));
        blackDynamicItem.setRightImgClick(view -> onFeedClick(view));
        followItem.setRightImgClick(view -> onFollowClick(view));
        blackItem.setRightImgClick(view -> onBlackClick(view));
        upItem.setRightImgClick(view -> onUpClick(view));
        userInfoLayout.setOnClickListener(this);
        rechargeRuleItem.setOnClickListener(this);
        reportItem.setOnClickListener(this);
        clearRecordItem.setOnClickListener(this);
        remarkNameItem.setOnClickListener(this);
    }

    /**
     * Called only from loadUserInfo's success path, with non-null data. It replaces both cached
     * names, so a remark stored on the server overrides the one passed in the intent.
     */
    public void showUserInfo(UserInfoResponse.ToUserInfo info) {
        String photo = info.getAppface();
        CommonUtils.loadRoundAvatarCached(getApplicationContext(), photo,
                R.drawable.default_newblogfaceico, avatarView);
        originalName = info.getOriginal_name(); //昵称
        remarkName = info.getRemark_name(); //备注
        refreshNickname();
        CommonUtils.setSexBadge(ageView, info.getSex(), info.getAge());
        CommonUtils.setLevelBadgeFallback(levelView, info.getSex(), info.getWealthLevel(), info.getCharmLevel());
        positionView.setText(info.getLocation());
        // Only 1 counts as verified; any other value shows the not-verified icon.
        if (info.getIsVerfy() == 1) {
            verifyView.setImageResource(R.drawable.icon_verify_done);
        } else {
            verifyView.setImageResource(R.drawable.icon_verify_never_done);
        }
        // When invisible is 0, the last-active text is shown; any other value shows the red
        // unknown-status label. Example: a seven-character text from formatActiveTime keeps its
        // first five characters, in gray. Text of four characters or fewer is replaced by the
        // green online label.
        if (info.getInvisible() == 0) {
            String beforeSeconds = CommonUtils.formatActiveTime(info.getBeforeSecond());
            if (beforeSeconds.length() >= 5) {  //较长的时间文本去掉末尾两个字符
                timeView.setText(beforeSeconds.substring(0, beforeSeconds.length() - 2));
                timeView.setTextColor(getResources().getColor(R.color.gray_99));
            } else {
                timeView.setTextColor(getResources().getColor(R.color.color_04da64));
                timeView.setText("在线");
            }
        } else {
            timeView.setTextColor(getResources().getColor(R.color.red));
            timeView.setText("未知状态");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the remark screen's result is used, and only with RESULT_OK and non-null data. A
        // missing or empty remarkname extra makes refreshNickname fall back to the original
        // nickname.
        if(requestCode == remarkRequestCode){
            if(resultCode == Activity.RESULT_OK){
                if (data != null) {
                    remarkName=data.getStringExtra("remarkname");
                    //设置备注名显示
                    refreshNickname();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_settings_userinfo_layout:
                Intent infoIntent = new Intent(this, TELVARIOUserInfoActivity.class);
                // targetUid must be numeric text, or Integer.valueOf throws NumberFormatException.
                // A null or empty id becomes 0, and that 0 is also what the tracking call records.
                int touid = TextUtils.isEmpty(targetUid)?0:Integer.valueOf(targetUid);
                infoIntent.putExtra("touid", touid);
                SensorsTracker.getInstance().trackUserMainPage("msg", "p2p_setting", "" + touid);
                startActivity(infoIntent);
                break;
            case R.id.chat_settings_recharge_rule:
                // Opens the charge-rule H5 page in the banner web view; the full URL travels in
                // the hall_master_data extra.
                Intent rechargeruleIntent = new Intent(this, TELVARIOBannerWebViewActivity.class);
                StringBuilder buider = new StringBuilder();
                buider.append(ApiUrls.buildApiUrl("/h5/guide/charge_rule"));
                // The uid query parameter is filled from the session's getUid() value.
                buider.append("?uid=").append(SessionState.getInstance().getUid());
                rechargeruleIntent.putExtra("hall_master_data", buider.toString());
                if (SessionState.getInstance().isFemale()) {
                    rechargeruleIntent.putExtra("title", "收益规则");
                } else {
                    rechargeruleIntent.putExtra("title", "收费规则");
                }
                startActivity(rechargeruleIntent);
                break;
            case R.id.chat_settings_remarkname:
                // Started for a result with remarkRequestCode, so onActivityResult can pick up the
                // edited remark. The current names are passed so that screen can show them.
                Intent remarkIntent = new Intent(this, TELVARIOSetRemarkNameActivity.class);
                remarkIntent.putExtra("uid", targetUid);
                remarkIntent.putExtra("nickname", originalName);
                remarkIntent.putExtra("remarkname", remarkName);
                startActivityForResult(remarkIntent, remarkRequestCode);
                break;
            case R.id.chat_settings_clear_record:
                // The dialog receives targetUid as its session id and does the clearing itself;
                // this screen keeps no state about it.
                new ClearRecordDialog(this, targetUid).show();
                break;
            case R.id.chat_settings_report:
                Intent repIntent = new Intent(this, TELVARIOReportActivity.class);
                repIntent.putExtra("touid", targetUid);
                repIntent.putExtra("reportType", TELVARIOReportActivity.ReportType.USERINFORMATION);
                startActivity(repIntent);
                break;
            case R.id.top_back:
                finish();
                break;
        }
    }
}
