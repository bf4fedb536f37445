/*
 * Runs the live-streaming application screen, which has three requirement buttons (real-name,
 * video verification, WeChat/QQ), an optional banner and an agreement-gated submit area. onCreate
 * draws the first state from Intent extras. Tapping an unfinished requirement sets needRefresh and
 * opens that flow; the next onResume then reloads the same data from /live/anchor/check_rule and
 * redraws through showBanner, updateStatuses and showSubmitArea. Submitting needs the agreement
 * box ticked and posts to /live/anchor/check. The agreement's checked state persists in the
 * "file_settings" preferences under "start_live_agreement".
 */
package com.telvario.chat.biz.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.adapter.BannerViewHolder;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.SmoothCheckBox;
import com.telvario.chat.base.ui.view.dialog.GuideDialog;
import com.telvario.chat.base.ui.view.dialog.OnActionListener;
import com.telvario.chat.bean.Banner;
import com.telvario.chat.bean.http.MySignGirlResponse;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.h5.TELVARIOKeFuActivity;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.jump.JumpHelper;
import com.telvario.chat.my.activity.TELVARIOFillinWechatQqActivity;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;
import com.zhpan.bannerview.BannerViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TELVARIOLiveApplyActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout backLayout;
    private BannerViewPager<Banner, BannerViewHolder> bannerPager;
    private TextView realNameBtn, videoAuthBtn, wechatQqBtn;
    /**
     * After showBanner runs with a banner, this holds exactly that one banner, and openBanner
     * indexes into it by page position.
     */
    List<Banner> banners = new ArrayList<>();
    /**
     * Set only in onClick. onResume clears it before reloading, so each return triggers one
     * reload.
     */
    private boolean needRefresh;// 从实名认证/视频认证/微信QQ返回时刷新

    private LinearLayout submitLayout;
    private TextView submitBtn, agreementView;
    private SmoothCheckBox submitCheckBox;
    /**
     * Read from the "state" extra, default 0, and checked only by initView. Later reloads toggle
     * submitLayout directly and leave this field unchanged.
     */
    private int state;

    /**
     * Posts the auth params. Result 1 with non-null data redraws the banner, buttons and submit
     * area; null data leaves the screen as it is. Any other result toasts the server message, and
     * a network failure toasts the generic error.
     */
    private void loadApplyStatus() {
        HashMap<String, String> map = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/anchor/check_rule"), new RequestParams(map), new BaseJsonHandler(MySignGirlResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                MySignGirlResponse rsp = (MySignGirlResponse) response;
                if (response.getResult() == 1) {
                    MySignGirlResponse.MySignGirl data = rsp.getData();
                    if (rsp.getData() != null) {
                        showBanner(data.getBanner());
                        // The realname, approve and qq fields feed the real-name, video and
                        // WeChat/QQ buttons, in that order.
                        updateStatuses(data.getRealname(), rsp.getData().getApprove(), rsp.getData().getQq());
                        // Mirrors the state check in initView, using the fresh server value.
                        if (data.getState() == 1) {
                            showSubmitArea();
                        } else {
                            submitLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // 显示提示消息
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    /**
     * A non-null banner replaces the list with that single item, rebuilds the pager and stops
     * auto-looping. Null hides the pager and leaves the list as it was.
     */
    private void showBanner(Banner banner) {
        if (banner != null) {
            banners.clear();
            banners.add(banner);
            bannerPager.setVisibility(View.VISIBLE);
            bannerPager.setHolderCreator(() -> new BannerViewHolder());
            bannerPager.create(banners);
            bannerPager.stopLoop();
        } else {
            bannerPager.setVisibility(View.GONE);
        }
    }

    /**
     * The index is the clicked page position, so with a single banner it is 0. The activity is
     * passed as a weak reference.
     */
    private void openBanner(int index) {
        Banner banner = banners.get(index);
        JumpHelper.handleBannerClick(new WeakReference<>(this),
                banner, banner.getType());
    }

    /**
     * Stores every change of the box, so showSubmitArea can restore it on the next visit.
     */
    private void saveAgreementChecked(SmoothCheckBox checkBox, boolean checked) {
        SpHelper.of(this, "file_settings").put("start_live_agreement", checked);
    }

    /**
     * Opens the service agreement in the web view activity. The URL goes under the
     * "hall_master_data" extra.
     */
    private void openAgreement(Object o) throws Exception {
        Intent intent = new Intent(this, TELVARIOBannerWebViewActivity.class);
        intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/h5/guide/service_agreement"));
        intent.putExtra("title", "主播服务协议");
        startActivity(intent);
    }

    /**
     * Submits only when the agreement box is ticked; otherwise it only toasts.
     */
    private void onSubmitClicked(Object o) throws Exception {
        if (!submitCheckBox.isChecked()) {
            ToastHelper.showText("请勾选并阅读主播服务协议");
        } else {
            submitApply();
        }
    }

    /**
     * Restores the box from preferences, defaulting to false when nothing is saved, then attaches
     * the save listener. This can run more than once (from initView and after each reload),
     * rebinding the same handlers each time.
     */
    private void showSubmitArea() {
        boolean agreementChecked = (Boolean) SpHelper.of(this, "file_settings")
                .getValue("start_live_agreement", Boolean.FALSE);
        submitCheckBox.setChecked(agreementChecked);
        submitCheckBox.setOnCheckedChangeListener((checkBox, checked) -> saveAgreementChecked(checkBox, checked));
        submitLayout.setVisibility(View.VISIBLE);
        // The agreement link and the submit button go through clickDebounce1 with method
        // references, not through onClick.
        clickDebounce1(agreementView, this::openAgreement);
        clickDebounce1(submitBtn, this::onSubmitClicked);
    }

    /**
     * Status 2 or 1 makes the button grey, black-texted and unclickable. Status 0 makes it
     * clickable, labelled by type: types 0 and 1 get the verify text, type 2 gets the fill-in
     * text. For example, (wechatQqBtn, 0, 2) shows the fill-in text and routes taps to onClick.
     * Any other status leaves the button exactly as it was.
     */
    private void bindStatusButton(TextView statusBtn, int status, int type) {
        if (status == 2) {
            // 已完成
            statusBtn.setBackgroundResource(R.drawable.shape_rect_corners_5_eaeaea);
            statusBtn.setText("已完成");
            statusBtn.setTextColor(getResources().getColor(R.color.black));
            // Dropping the listener stops a finished or pending requirement from being opened
            // again.
            statusBtn.setOnClickListener(null);
        } else if (status == 1) {
            // 审核中
            statusBtn.setBackgroundResource(R.drawable.shape_rect_corners_5_eaeaea);
            statusBtn.setText("审核中");
            statusBtn.setTextColor(getResources().getColor(R.color.black));
            statusBtn.setOnClickListener(null);
        } else if (status == 0) {
            // 未完成：可点击去认证或填写
            statusBtn.setBackgroundResource(R.drawable.btn_bg_selector);
            if (type == 0 || type == 1) {
                statusBtn.setText("去认证");
            } else {
                statusBtn.setText("去填写");
            }
            statusBtn.setTextColor(getResources().getColor(R.color.main_btn_text_color));
            // Routes the tap back to onClick, which picks the target screen by view id.
            statusBtn.setOnClickListener(this);
        }
    }

    /**
     * The type codes 0, 1 and 2 decide only the label chosen in bindStatusButton.
     */
    private void updateStatuses(int realNameStatus, int videoAuthStatus, int wechatQqStatus) {
        bindStatusButton(realNameBtn, realNameStatus, 0);
        bindStatusButton(videoAuthBtn, videoAuthStatus, 1);
        bindStatusButton(wechatQqBtn, wechatQqStatus, 2);
    }

    /**
     * Result 1 toasts success and closes the screen. Result 4 shows a dialog with the server
     * message and a contact-support action. Any other result toasts the server message.
     */
    private void submitApply() {
        HashMap<String, String> map = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/anchor/check"), new RequestParams(map),
                new ApiJsonResponseHandler(MySignGirlResponse.class) {
                    @Override
                    public void onFailure(Throwable e) {
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        MySignGirlResponse rsp = (MySignGirlResponse) response;
                        if (response.getResult() == 1) {
                            ToastHelper.showText("已申请成功");
                            finish();
                        } else if (response.getResult() == 4) {
                            GuideDialog dialog = new GuideDialog(TELVARIOLiveApplyActivity.this, rsp.getMsg(),
                                    "联系客服", new OnActionListener() {
                                @Override
                                public void onAction() {
                                    // Opens the customer-service chat for the
                                    // "msg_system_official" conversation.
                                    TELVARIOKeFuActivity.start("msg_system_official", TELVARIOLiveApplyActivity.this);
                                }
                            });
                            dialog.show();
                        } else {
                            ToastHelper.showText(rsp.getMsg());
                        }
                    }
                }
        );
    }

    /**
     * Needs state already read from the Intent. All three requirement buttons get listeners here,
     * which bindStatusButton later keeps or removes.
     */
    public void initView() {
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("直播申请");
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        backLayout.setOnClickListener(this);

        bannerPager = (BannerViewPager) findViewById(R.id.live_apply_banner);
        // Page clicks pass the page position to openBanner.
        bannerPager.setOnPageClickListener(this::openBanner);

        realNameBtn = (TextView) findViewById(R.id.live_apply_real_name_btn);
        videoAuthBtn = (TextView) findViewById(R.id.live_apply_video_auth_btn);
        wechatQqBtn = (TextView) findViewById(R.id.live_apply_wechat_qq_btn);
        realNameBtn.setOnClickListener(this);
        videoAuthBtn.setOnClickListener(this);
        wechatQqBtn.setOnClickListener(this);

        submitLayout = (LinearLayout) findViewById(R.id.submitLayout);
        submitBtn = (TextView) findViewById(R.id.submitBtn);
        submitCheckBox = (SmoothCheckBox) findViewById(R.id.submitScb);
        agreementView = (TextView) findViewById(R.id.submitAgreement);
        if (state == 1) {
            showSubmitArea();
        } else {
            submitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each requirement sets needRefresh before leaving, so the status shown on return comes from
     * the server instead of the stale extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.live_apply_real_name_btn:
                needRefresh = true;
                HybridRouterModule.startActivity(this, "verifyTab", null, false);// 去认证
                break;
            case R.id.live_apply_video_auth_btn:
                needRefresh = true;
                HybridRouterModule.startActivity(this, "videoVerify", null, false);// 去认证
                break;
            case R.id.live_apply_wechat_qq_btn:
                needRefresh = true;
                startActivity(new Intent(this, TELVARIOFillinWechatQqActivity.class));// 去填写
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_apply);

        // Missing extras default to 0, which shows a requirement as unfinished and clickable. A
        // missing "state" hides the submit area.
        int realNameStatus = getIntent().getIntExtra("realname", 0);
        int videoAuthStatus = getIntent().getIntExtra("approve", 0);
        int wechatQqStatus = getIntent().getIntExtra("qq", 0);
        state = getIntent().getIntExtra("state", 0);
        // Must run before showBanner and updateStatuses, because those use the views it looks up.
        initView();

        // A null banner extra hides the pager.
        Banner data = (Banner) getIntent().getSerializableExtra("banner");
        showBanner(data);// 显示Banner
        updateStatuses(realNameStatus, videoAuthStatus, wechatQqStatus);//显示结果
    }

    /**
     * On first start needRefresh is false, so the first draw uses only the Intent extras.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            loadApplyStatus();
        }
    }
}
