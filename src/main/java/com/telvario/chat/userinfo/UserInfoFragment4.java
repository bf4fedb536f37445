/*
 * Shows the profile details tab for one user inside a header view pager. newInstance packs the
 * target uid, a serialized user record and an image URL into the arguments. onViewCreated reads
 * those arguments, looks up the views, and fills the verification, id, trade, intro, medal, skill,
 * interest tag and answer sections from the record. It then posts a request for the user's top
 * fans and fills up to three avatars when the response arrives. Tapping the medal or fans section
 * opens a detail activity for the same uid.
 */
package com.telvario.chat.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.view.viewpager.headerviewpager.HeaderViewPagerFragment;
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
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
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
 * 用户详情页-资料
 */
public class UserInfoFragment4 extends HeaderViewPagerFragment implements View.OnClickListener {

    /**
     * Weak reference to the host activity, taken in onViewCreated. It is the context for the
     * answer adapter and for the intents started from onClick.
     */
    private WeakReference<Activity> activityRef;
    private String toUid;
    /**
     * Serialized user record read from the arguments; bindUserInfo does nothing when it is null.
     */
    private UserInfoResponse.ToUserInfo toUserInfo;
    private String imgUrl;

    private View scrollView;

    private View verifyVideoLayout;
    private ImageView verifyVideoImage;
    private TextView numIdText;
    private TextView tradeText;
    private TextView introText;

    private View medalLayout;
    private ImageView medalIcon;
    private TextView medalTitle;
    private TextView medalInfo;

    private TextView skillTitle;
    private FlowLayout skillLayout;

    private View tagLayout;
    /**
     * Parallel arrays with one slot per interest group, filled in bindViews in the order sport,
     * food, music, book, travel, movie. The i-th entry of the record's tag array is drawn into
     * slot i.
     */
    private View[] tagItemLayouts = new View[6];
    private FlowLayout[] tagFlowLayouts = new FlowLayout[6];

    private View fansLayout;
    /**
     * Three avatar slots for the top fans. requestTopRank fills them in list order and ignores
     * entries past the third.
     */
    private View[] fansRankLayouts = new View[3];
    private ImageView[] fansRankImages = new ImageView[3];

    private View answerLayout;
    private List<UserInfoResponse.Answer> answers = new ArrayList<>();
    private AnswerListAdapter answerAdapter;
    private NoScrollListView answerList;

    /**
     * Fills every section from toUserInfo. It must run after bindViews, since it writes straight
     * into the views found there.
     */
    private void bindUserInfo() {
        if (toUserInfo == null)
            return;

        // Only the value 1 counts as verified; any other value shows the not-verified image.
        if (toUserInfo.getIsVerfy() == 1) { // 已认证
            verifyVideoImage.setImageResource(R.drawable.userinfo_verify_ok);
        } else { // 未认证
            verifyVideoImage.setImageResource(R.drawable.userinfo_verify_none);
        }

        numIdText.setText(String.valueOf(toUserInfo.getNumid()));

        // Falls back to a fixed unknown label when the trade object is missing or its name is
        // empty.
        if (toUserInfo.getTrade() != null && !TextUtils.isEmpty(toUserInfo.getTrade().getName())) {
            tradeText.setText(toUserInfo.getTrade().getName());
        } else {
            tradeText.setText("未知");
        }

        // A null or empty intro clears the text rather than leaving the layout's text in place.
        if (!TextUtils.isEmpty(toUserInfo.getIntro())) {
            introText.setText(toUserInfo.getIntro());
        } else {
            introText.setText("");
        }

        // The medal section is hidden unless there is at least one medal. Only the first medal is
        // drawn, but the count line uses the full list size, so three medals show the first
        // medal's title and a count of 3.
        if (toUserInfo.getHonor() == null || toUserInfo.getHonor().getMedal() == null || toUserInfo.getHonor().getMedal().size() <= 0) {
            medalLayout.setVisibility(View.GONE);
        } else {
            medalLayout.setVisibility(View.VISIBLE);

            HonorTag honorInfo = toUserInfo.getHonor().getMedal().get(0);
            String medal = ApiUrls.getHonorImageUrlById("medal", honorInfo.getHid());
            GlideRequestFactory.withContext(ContextApplication.getAppContext()).load(medal).into(medalIcon);
            medalTitle.setText(honorInfo.getTitle());
            medalInfo.setText("共" + toUserInfo.getHonor().getMedal().size() + "项荣誉");
        }

        // Only boys get the alternate title; for anyone else the title keeps whatever the layout
        // sets.
        if (toUserInfo.isBoy()) {
            skillTitle.setText("Ta的特点");
        }
        if (toUserInfo.getSkills() != null && toUserInfo.getSkills().size() > 0) {
            // Old chips are removed before new ones are added, so binding again does not duplicate
            // them. A null or empty skill list leaves the existing chips untouched.
            skillLayout.removeAllViews();
            for (Skill itemInfo : toUserInfo.getSkills()) {
                LinearLayout textContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.skill_textview_new,
                        skillLayout, false);
                TextView text = (TextView) textContainer.findViewById(R.id.label_text);
                text.setText(itemInfo.getName());
                skillLayout.addView(textContainer);
            }
        }

        UserInfoResponse.TableTag[] tag = toUserInfo.getTag();
        // The whole tag section starts hidden and is shown as soon as any group has at least one
        // tag. Groups with no tags hide their own row.
        tagLayout.setVisibility(View.GONE);
        if (tag != null && tag.length > 0) {
            for (int i = 0; i < tag.length; i++) {
                List<UserInfoResponse.Table> tags = tag[i].getTags();
                if (tags != null && tags.size() > 0) {
                    tagFlowLayouts[i].removeAllViews();

                    tagLayout.setVisibility(View.VISIBLE);
                    tagItemLayouts[i].setVisibility(View.VISIBLE);
                    for (UserInfoResponse.Table itemInfo : tags) {
                        // Each tag becomes a chip inflated from the same layout as the skills,
                        // without attaching it, and is then added to that group's flow layout.
                        LinearLayout textContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.skill_textview_new,
                                tagFlowLayouts[i], false);
                        TextView text = (TextView) textContainer.findViewById(R.id.label_text);
                        text.setText(itemInfo.getName());
                        tagFlowLayouts[i].addView(textContainer);
                    }
                } else {
                    tagItemLayouts[i].setVisibility(View.GONE);
                }
            }
        }

        List<UserInfoResponse.Answer> answerList = toUserInfo.getAnswer();
        if (answerList != null && answerList.size() > 0) {
            answerLayout.setVisibility(View.VISIBLE);
            // The answers are copied into the field list and a new adapter is set on every bind,
            // so the list view always shows this record's answers.
            answers.clear();
            answers.addAll(answerList);
            answerAdapter = new AnswerListAdapter(activityRef.get(), answers);
            this.answerList.setAdapter(answerAdapter);
        } else {
            answerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up all views and wires the click listeners. It reads toUid, so it must run after the
     * arguments are read.
     */
    private void bindViews(View rootView) {
        scrollView = rootView.findViewById(R.id.userinfo_scrollview);
        View contentView = rootView.findViewById(R.id.userinfo_content_layout);
        // The uid is compared as text with the session uid. Viewing one's own profile leaves 10dp
        // of bottom padding; viewing anyone else's leaves 50dp.
        if (toUid.equals("" + SessionState.getInstance().getUid())) {
            // 就是我
            contentView.setPadding(0, 0, 0, ScreenUtil.dip2px(10));
        } else {
            contentView.setPadding(0, 0, 0, ScreenUtil.dip2px(50));
        }

        verifyVideoLayout = rootView.findViewById(R.id.userinfo_verify_video_layout);
        verifyVideoImage = rootView.findViewById(R.id.userinfo_verify_video);
        numIdText = rootView.findViewById(R.id.userinfo_numid);
        tradeText = rootView.findViewById(R.id.userinfo_trade);
        introText = rootView.findViewById(R.id.userinfo_intro);

        medalLayout = rootView.findViewById(R.id.userinfo_medal_layout);
        medalLayout.setOnClickListener(this);
        medalIcon = rootView.findViewById(R.id.userinfo_medal_icon);
        medalTitle = rootView.findViewById(R.id.userinfo_medal_title);
        medalInfo = rootView.findViewById(R.id.userinfo_medal_info);

        skillTitle = rootView.findViewById(R.id.userinfo_skill_title);
        skillLayout = rootView.findViewById(R.id.userinfo_skill_layout);

        tagLayout = rootView.findViewById(R.id.userinfo_tag_layout);
        tagItemLayouts[0] = rootView.findViewById(R.id.userinfo_tag_sport_layout);
        tagItemLayouts[1] = rootView.findViewById(R.id.userinfo_tag_food_layout);
        tagItemLayouts[2] = rootView.findViewById(R.id.userinfo_tag_music_layout);
        tagItemLayouts[3] = rootView.findViewById(R.id.userinfo_tag_book_layout);
        tagItemLayouts[4] = rootView.findViewById(R.id.userinfo_tag_travel_layout);
        tagItemLayouts[5] = rootView.findViewById(R.id.userinfo_tag_movie_layout);
        tagFlowLayouts[0] = rootView.findViewById(R.id.userinfo_tag_sport);
        tagFlowLayouts[1] = rootView.findViewById(R.id.userinfo_tag_food);
        tagFlowLayouts[2] = rootView.findViewById(R.id.userinfo_tag_music);
        tagFlowLayouts[3] = rootView.findViewById(R.id.userinfo_tag_book);
        tagFlowLayouts[4] = rootView.findViewById(R.id.userinfo_tag_travel);
        tagFlowLayouts[5] = rootView.findViewById(R.id.userinfo_tag_movie);

        fansLayout = rootView.findViewById(R.id.userinfo_fans_layout);
        fansRankLayouts[0] = rootView.findViewById(R.id.userinfo_fans_rank1);
        fansRankLayouts[1] = rootView.findViewById(R.id.userinfo_fans_rank2);
        fansRankLayouts[2] = rootView.findViewById(R.id.userinfo_fans_rank3);
        fansRankImages[0] = rootView.findViewById(R.id.userinfo_fans_rank_img1);
        fansRankImages[1] = rootView.findViewById(R.id.userinfo_fans_rank_img2);
        fansRankImages[2] = rootView.findViewById(R.id.userinfo_fans_rank_img3);
        // The fans section stays hidden until requestTopRank gets a successful response.
        fansLayout.setOnClickListener(this);
        fansLayout.setVisibility(View.GONE);

        answerLayout = rootView.findViewById(R.id.userinfo_answer_layout);
        answerList = rootView.findViewById(R.id.userinfo_answer_list);
    }

    @Override
    public View getScrollableView() {
        // Returns the scroll view found in bindViews for the header pager; it is null before
        // onViewCreated runs.
        return scrollView;
    }

    /**
     * These argument keys must match the ones read in onViewCreated; the user record travels as a
     * Serializable.
     */
    public static UserInfoFragment4 newInstance(String uid, UserInfoResponse.ToUserInfo toUserInfo, String imgUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("toUid", uid);
        bundle.putSerializable("toUserInfo", toUserInfo);
        bundle.putString("imgUrl", imgUrl);
        UserInfoFragment4 fragment = new UserInfoFragment4();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.userinfo_fans_layout:
                // Which coupon activity opens depends on the login manager's flag. Both activities
                // receive the uid as a string under the roomid key.
                if (LoginManager.getInstance().isSmsLoginDisabled()) {
                    intent = new Intent(activityRef.get(), TELVARIOFashionUserGoldCouponActivity.class);
                } else {
                    intent = new Intent(activityRef.get(), TELVARIOUserGoldCouponActivity.class);
                }
                intent.putExtra("roomid", "" + toUid);
                startActivity(intent);
                break;
            case R.id.userinfo_medal_layout:
                intent = new Intent(activityRef.get(), TELVARIOMedalActivity.class);
                // The medal activity gets the uid parsed to an Integer under the touid key.
                intent.putExtra("touid", Integer.valueOf(toUid));
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_userinfo_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activityRef = new WeakReference<>(getActivity());

        // Arguments are read before bindViews, which needs toUid. Views are bound before
        // bindUserInfo and requestTopRank, which both write into them.
        toUid = getArguments().getString("toUid");
        toUserInfo = (UserInfoResponse.ToUserInfo) getArguments().getSerializable("toUserInfo");
        imgUrl = getArguments().getString("imgUrl");
        bindViews(view);
        bindUserInfo();
        requestTopRank();
    }

    /**
     * Posts the auth params plus the target uid as tuid, then shows or hides the fans section
     * depending on the result.
     */
    public void requestTopRank() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("tuid", "" + toUid);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/rank/user_top1_rank"), new RequestParams(params),
                new BaseJsonHandler(UserTopRankResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            fansLayout.setVisibility(View.VISIBLE);
                            // All three slots are hidden first, so only entries that have an
                            // avatar end up visible.
                            fansRankLayouts[0].setVisibility(View.GONE);
                            fansRankLayouts[1].setVisibility(View.GONE);
                            fansRankLayouts[2].setVisibility(View.GONE);

                            UserTopRankResponse userTopRankResponse = (UserTopRankResponse) response;
                            if (userTopRankResponse.getData() != null && userTopRankResponse.getData().getWeekList() != null && userTopRankResponse.getData().getWeekList().size() > 0) {
                                List<UserInfo> userInfoList = userTopRankResponse.getData().getWeekList();
                                int size = userInfoList.size();
                                for (int i = 0; i < size; i++) {
                                    // An entry without an avatar leaves its slot hidden but still
                                    // uses up its index.
                                    if (userInfoList.get(i).getAppface() != null) {
                                        fansRankLayouts[i].setVisibility(View.VISIBLE);
                                        CommonUtils.loadRoundAvatarFallback(ContextApplication.getAppContext(), userInfoList.get(i).getAppface(), R.drawable.default_newblogfaceico, fansRankImages[i]);
                                    }
                                    // Stops after the third entry so the index never passes the
                                    // three slots; with five entries, i runs 0, 1, 2 and then
                                    // breaks.
                                    if (i == fansRankLayouts.length - 1) {
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Any result other than 1 hides the whole section.
                            fansLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // The toast needs getString, which requires the fragment to be attached,
                        // so failures that arrive after detach are dropped.
                        if (!isAdded())
                            return;

                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }
                });
    }
}
