/*
 * Shows another user's profile details on a page inside a lazily loaded fragment. newInstance
 * packs the uid, a serialized user record and an image url into the arguments. onViewCreated reads
 * them back, looks up the views in initViews, fills them from the record in bindData, then calls
 * loadTopRank to fetch the top fans ranking. Sections with no data are hidden, and tapping the
 * medal or fans rows opens a detail screen for the same uid.
 */
package com.telvario.chat.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belroVio.ContextApplication;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.noober.background.drawable.DrawableCreator;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.base.ui.view.CornerTextView;
import com.telvario.chat.base.ui.view.LazyFragment;
import com.telvario.chat.bean.HonorTag;
import com.telvario.chat.bean.Skill;
import com.telvario.chat.bean.UserInfo;
import com.telvario.chat.bean.http.UserTopRankResponse;
import com.telvario.chat.bean.http.like.UserInfoResponse;
import com.telvario.chat.biz.live.list.TELVARIOFashionUserGoldCouponActivity;
import com.telvario.chat.biz.live.list.TELVARIOUserGoldCouponActivity;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.my.activity.TELVARIOMedalActivity;
import com.telvario.chat.my.view.AnswerListAdapter;
import com.telvario.chat.my.view.FlowLayout;
import com.telvario.chat.my.view.NoScrollListView;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener, so the medal and fans rows share one onClick that dispatches on
 * view id.
 */
public class UserInfoFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Hosting activity, set in onViewCreated and used as the Context for drawables, colors, the
     * answer adapter and launched intents; get() returns null once the activity has been
     * collected.
     */
    private WeakReference<Activity> mRef;

    /**
     * Profile owner's uid as text: compared with the session uid, sent as tuid in the rank
     * request, and handed to the fans and medal screens.
     */
    private String toUid;
    private UserInfoResponse.ToUserInfo toUserInfo;
    private TextView verifyText, numIdText, tradeText, introText;
    private View medalLayout;
    private ImageView medalIcon;
    private TextView medalTitle, medalInfo;
    private TextView skillTitle;
    private FlowLayout skillLayout;
    private View tagLayout;
    /**
     * Six tag category slots, filled in initViews in the order sport, food, music, book, travel,
     * movie; entry i of the server's tag array is drawn into slot i.
     */
    private View[] tagItemLayouts = new View[6];
    private FlowLayout[] tagFlowLayouts = new FlowLayout[6];
    private NoScrollListView answerList;
    private View answerLayout;
    private AnswerListAdapter answerAdapter;
    /**
     * Backing list for the answer adapter, cleared and refilled in bindData.
     */
    private List<UserInfoResponse.Answer> answers = new ArrayList<UserInfoResponse.Answer>();

    private View fansLayout;
    /**
     * Three podium slots for top fans; fansRankImages takes its length from this array, so the two
     * always line up.
     */
    private View[] fansRankLayouts = new View[3];
    private ImageView[] fansRankImages = new ImageView[fansRankLayouts.length];
    private String imgUrl;

    private void bindData() {
        // With no record the views keep whatever the layout defines.
        if (toUserInfo == null) {
            return;
        }

        UserInfoResponse.ToUserInfo userInfo = toUserInfo;

        // Only a value of 1 restyles the label; any other value keeps the look from the layout.
        if(userInfo.getIsVerfy() == 1){
            // Wraps the outlined drawable as the unpressed state, with 7dp rounded corners.
            Drawable unpressDrawable = new DrawableCreator.Builder()
                    .setCornersRadius(ScreenUtil.dip2px(7))
                    .setUnPressedDrawable(ContextCompat.getDrawable(mRef.get(), R.drawable.text_bg_stroker_maincolor))
                    .build();
            verifyText.setClickable(true);
            verifyText.setBackground(unpressDrawable);
            verifyText.setTextColor(ContextCompat.getColor(mRef.get(), R.color.main_color));
            verifyText.setText("视频已认证");

        }

        numIdText.setText(String.valueOf(toUserInfo.getNumid()));
        // Falls back to a placeholder text when either the trade object or its name is missing.
        if (toUserInfo.getTrade() == null || TextUtils.isEmpty(toUserInfo.getTrade().getName())) {
            tradeText.setText("未知");
        } else {
            tradeText.setText(toUserInfo.getTrade().getName());
        }
        if (!TextUtils.isEmpty(toUserInfo.getIntro())) {
            introText.setText(toUserInfo.getIntro());
        } else {
            // Set explicitly so a null or empty intro shows nothing rather than the layout's
            // default text.
            introText.setText("");
        }

        // The first medal supplies the icon and title, while the count covers the whole list;
        // three medals show the first one and a total of 3.
        if (toUserInfo.getHonor() != null && toUserInfo.getHonor().getMedal() != null && toUserInfo.getHonor().getMedal().size() > 0) {
            medalLayout.setVisibility(View.VISIBLE);
            HonorTag medal = toUserInfo.getHonor().getMedal().get(0);
            GlideRequestFactory.withContext(ContextApplication.getAppContext()).load(ApiUrls.getHonorImageUrlById("medal", medal.getHid())).into(medalIcon);
            medalTitle.setText(medal.getTitle());
            medalInfo.setText("共" + toUserInfo.getHonor().getMedal().size() + "项荣誉");
        } else {
            medalLayout.setVisibility(View.GONE);
        }

        // The heading changes only for boys; otherwise the layout's heading stays.
        if(toUserInfo.isBoy()){
            skillTitle.setText("Ta的特点");
        }
        if (toUserInfo.getSkills() != null && toUserInfo.getSkills().size() > 0) {
            // Old chips are cleared only when new skills exist; a null or empty list leaves the
            // layout's children as they are.
            skillLayout.removeAllViews();
            for (Skill skill : toUserInfo.getSkills()) {
                LinearLayout skillView = (LinearLayout) getLayoutInflater().inflate(R.layout.skill_textview_new, skillLayout, false);
                ((TextView) skillView.findViewById(R.id.label_text)).setText(skill.getName());
                skillLayout.addView(skillView);
            }
        }

        UserInfoResponse.TableTag[] tags = toUserInfo.getTag();
        // Hidden up front and reopened by the first category that has tags, so the whole section
        // stays hidden when every category is empty.
        tagLayout.setVisibility(View.GONE);
        if (tags != null && tags.length > 0) {
            // Example: two categories where the first has tags and the second has none make sport
            // visible and food gone; slots 2 to 5 are not touched and keep their layout
            // visibility.
            for (int i = 0; i < tags.length; i++) {
                List<UserInfoResponse.Table> tableTags = tags[i].getTags();
                if (tableTags != null && tableTags.size() > 0) {
                    tagFlowLayouts[i].removeAllViews();
                    tagLayout.setVisibility(View.VISIBLE);
                    tagItemLayouts[i].setVisibility(View.VISIBLE);
                    for (UserInfoResponse.Table tag : tableTags) {
                        CornerTextView tagText = (CornerTextView) getLayoutInflater().inflate(R.layout.skill_textview, tagFlowLayouts[i], false);
                        // Each chip gets a stroke width of 1, 3dp corners and a gray stroke before
                        // it is added to its category's flow layout.
                        tagText.setStrokeWidth(1).setCornerRadius(ScreenUtil.dip2px(3)).setStrokeColor(getResources().getColor(R.color.gray_99)).setText(tag.getName());
                        tagFlowLayouts[i].addView(tagText);
                    }
                } else {
                    tagItemLayouts[i].setVisibility(View.GONE);
                }
            }
        }

        List<UserInfoResponse.Answer> answer = toUserInfo.getAnswer();
        // A fresh adapter is built on each call over the shared answers list.
        if (answer != null && answer.size() > 0) {
            answerLayout.setVisibility(View.VISIBLE);
            answers.clear();
            answers.addAll(answer);
            answerAdapter = new AnswerListAdapter(this.mRef.get(), answers);
            answerList.setAdapter(answerAdapter);
        } else {
            answerLayout.setVisibility(View.GONE);
        }

    }

    private void initViews(View v) {

        View contentLayout = v.findViewById(R.id.userinfo_content_layout);
        // Less bottom padding when viewing one's own profile
        if (this.toUid.equals("" + SessionState.getInstance().getUid())) {
            contentLayout.setPadding(0, 0, 0, ScreenUtil.dip2px(10));
        } else {
            contentLayout.setPadding(0, 0, 0, ScreenUtil.dip2px(50));
        }

        verifyText = (TextView)v.findViewById(R.id.videoVerifyTv);
        numIdText = (TextView) v.findViewById(R.id.userinfo_numid);
        tradeText = (TextView) v.findViewById(R.id.userinfo_trade);
        introText = (TextView) v.findViewById(R.id.userinfo_intro);

        medalLayout = v.findViewById(R.id.userinfo_medal_layout);
        medalLayout.setOnClickListener(this);
        medalIcon = (ImageView) v.findViewById(R.id.userinfo_medal_icon);
        medalTitle = (TextView) v.findViewById(R.id.userinfo_medal_title);
        medalInfo = (TextView) v.findViewById(R.id.userinfo_medal_info);

        skillTitle = (TextView)v.findViewById(R.id.userinfo_skill_title);
        skillLayout = (FlowLayout) v.findViewById(R.id.userinfo_skill_layout);

        tagLayout = v.findViewById(R.id.userinfo_tag_layout);
        tagItemLayouts[0] = v.findViewById(R.id.userinfo_tag_sport_layout);
        tagItemLayouts[1] = v.findViewById(R.id.userinfo_tag_food_layout);
        tagItemLayouts[2] = v.findViewById(R.id.userinfo_tag_music_layout);
        tagItemLayouts[3] = v.findViewById(R.id.userinfo_tag_book_layout);
        tagItemLayouts[4] = v.findViewById(R.id.userinfo_tag_travel_layout);
        tagItemLayouts[5] = v.findViewById(R.id.userinfo_tag_movie_layout);
        tagFlowLayouts[0] = (FlowLayout) v.findViewById(R.id.userinfo_tag_sport);
        tagFlowLayouts[1] = (FlowLayout) v.findViewById(R.id.userinfo_tag_food);
        tagFlowLayouts[2] = (FlowLayout) v.findViewById(R.id.userinfo_tag_music);
        tagFlowLayouts[3] = (FlowLayout) v.findViewById(R.id.userinfo_tag_book);
        tagFlowLayouts[4] = (FlowLayout) v.findViewById(R.id.userinfo_tag_travel);
        tagFlowLayouts[5] = (FlowLayout) v.findViewById(R.id.userinfo_tag_movie);

        fansLayout = v.findViewById(R.id.userinfo_fans_layout);
        fansRankLayouts[0] = v.findViewById(R.id.userinfo_fans_rank1);
        fansRankLayouts[1] = v.findViewById(R.id.userinfo_fans_rank2);
        fansRankLayouts[2] = v.findViewById(R.id.userinfo_fans_rank3);
        fansRankImages[0] = (ImageView) v.findViewById(R.id.userinfo_fans_rank_img1);
        fansRankImages[1] = (ImageView) v.findViewById(R.id.userinfo_fans_rank_img2);
        fansRankImages[2] = (ImageView) v.findViewById(R.id.userinfo_fans_rank_img3);
        fansLayout.setOnClickListener(this);
        // Stays hidden until loadTopRank gets a successful reply.
        fansLayout.setVisibility(View.GONE);

        answerLayout = v.findViewById(R.id.userinfo_answer_layout);
        answerList = (NoScrollListView) v.findViewById(R.id.userinfo_answer_list);


    }

    public static UserInfoFragment newInstance(String uid, UserInfoResponse.ToUserInfo userInfo, String imgUrl) {
        // Arguments outlive fragment recreation; the user record goes in through putSerializable,
        // so it has to be Serializable.
        Bundle bundle = new Bundle();
        bundle.putString("toUid", uid);
        bundle.putSerializable("toUserInfo", userInfo);
        bundle.putString("imgUrl", imgUrl);

        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the view lookups happen later in onViewCreated.
        return inflater.inflate(R.layout.fragment_userinfo_page_fashion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set first because bindData and both click targets read the Context through it.
        mRef = new WeakReference<>(getActivity());

        toUid = getArguments().getString("toUid");
        toUserInfo = (UserInfoResponse.ToUserInfo) getArguments().getSerializable("toUserInfo");
        imgUrl = getArguments().getString("imgUrl");
        // Must come before bindData and loadTopRank, since both write to the views looked up here.
        initViews(view);
        bindData();
        loadTopRank();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userinfo_fans_layout://Top1荣耀榜

                Intent intent;

                // The login manager's flag picks which coupon screen opens; both receive the same
                // extra.
                if (LoginManager.getInstance().isSmsLoginDisabled()) {
                    intent = new Intent(mRef.get(), TELVARIOFashionUserGoldCouponActivity.class);
                } else {
                    intent = new Intent(mRef.get(), TELVARIOUserGoldCouponActivity.class);
                }

                // Sent as a String extra under the key roomid.
                intent.putExtra("roomid",""+toUid);
                startActivity(intent);
                break;

            case R.id.userinfo_medal_layout://勋章
                Intent intentMedal = new Intent(mRef.get(), TELVARIOMedalActivity.class);
                // The medal screen reads the uid as an int under the key "touid".
                intentMedal.putExtra("touid", Integer.valueOf(toUid));
                startActivity(intentMedal);
                break;
        }
    }

    public void loadTopRank() {
        // Starts from the shared auth parameters and adds the profile owner as tuid.
        HashMap params = CommonUtils.getAuthParams();
        params.put("tuid", toUid + "");
        // The handler parses the reply as UserTopRankResponse, which is why onSuccess can cast the
        // base response.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/rank/user_top1_rank"), new RequestParams(params),
                new BaseJsonHandler(UserTopRankResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse baseResponse) {
                        // A result of 1 means success; any other value hides the fans row.
                        if (baseResponse.getResult() == 1) {
                            fansLayout.setVisibility(View.VISIBLE);
                            // All three slots are hidden first, so only fans drawn in this reply
                            // are shown.
                            fansRankLayouts[0].setVisibility(View.GONE);
                            fansRankLayouts[1].setVisibility(View.GONE);
                            fansRankLayouts[2].setVisibility(View.GONE);

                            UserTopRankResponse rankResponse = (UserTopRankResponse) baseResponse;
                            // A missing or empty week list returns here, leaving the fans row
                            // visible with every slot hidden.
                            if (rankResponse.getData() == null || rankResponse.getData().getWeekList() == null || rankResponse.getData().getWeekList().size() <= 0) {
                                return;
                            }
                            List<UserInfo> userInfoList = rankResponse.getData().getWeekList();
                            // Show at most the first three ranked fans
                            for (int i = 0; i < userInfoList.size(); i++) {
                                // An entry with a null avatar leaves its slot hidden, so one null
                                // face among three fans shows two slots.
                                if (userInfoList.get(i).getAppface() != null) {
                                    fansRankLayouts[i].setVisibility(View.VISIBLE);
                                    CommonUtils.loadRoundAvatarFallback(ContextApplication.getAppContext(), userInfoList.get(i).getAppface(),
                                            R.drawable.default_newblogfaceico, fansRankImages[i]);
                                }
                                // Example: a list of five fans runs i = 0, 1, 2 and stops at i =
                                // 2, the last slot index.
                                if (i == fansRankLayouts.length - 1) {
                                    break;
                                }
                            }

                        } else {
                            fansLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        // getString needs the fragment attached to a context, so a failure that
                        // arrives after detaching is dropped silently.
                        if (!isAdded()) {
                            return;
                        }
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }
                });

    }

}
