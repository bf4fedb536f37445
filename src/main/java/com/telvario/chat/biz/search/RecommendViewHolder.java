/*
 * Binds one RecommendItem into a card showing avatar, name, sex and age, level, verification
 * badge, location and trade, online or live status, a voice intro or up to three skill tags, and
 * an honor icon. RecommendAdapter calls bind for every position, and because holders are recycled,
 * bind sets or hides most parts on each call rather than relying on the layout's defaults. A tap
 * on the card opens the user's profile, or, when the user is live, fetches room details and enters
 * the live room. The voice row plays through the shared AudioPlayerManager and reports the play to
 * the adapter.
 */
package com.telvario.chat.biz.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belroVio.glide.GlideRequestFactory;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.bean.Skill;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.bean.recyclerview.recommend.RecommendItem;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.jump.JumpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RecommendViewHolder extends RecyclerView.ViewHolder {

    /**
     * 回调
     */
    private RecommendAdapter callback;

    /**
     * Taken from the item view in the constructor and used for image loading, resource colors and
     * starting activities.
     */
    private Context context;

    private ImageView avatar;
    private ImageView honorIcon;
    private TextView nickname;
    private TextView age;
    private TextView level;
    private View authBadge;
    private View authBadge1;
    private TextView trade;

    private View interestParent;
    /**
     * Three fixed slots, so at most the first three skills of an item are shown.
     */
    private TextView[] tagViews = new TextView[3];

    private View voiceShowLayout;
    private TextView voiceShowLength;

    private TextView online;

    /**
     * 构造方法
     *
     * @param view
     */
    public RecommendViewHolder(View view, RecommendAdapter callback) {
        super(view);

        this.callback = callback;

        context = view.getContext();

        // All child views are looked up once here, so bind only has to set their contents.
        avatar = view.findViewById(R.id.new_like_recommend_item_photo);
        honorIcon = view.findViewById(R.id.new_like_recommend_item_honor);
        nickname = view.findViewById(R.id.new_like_recommend_item_nickname);
        age = view.findViewById(R.id.new_like_recommend_item_age);
        level = view.findViewById(R.id.new_like_recommend_item_level);

        authBadge = view.findViewById(R.id.new_like_recommend_item_auth);
        authBadge1 = view.findViewById(R.id.new_like_recommend_item_auth1);
        trade = view.findViewById(R.id.new_like_recommend_item_positon_trade);

        interestParent = view.findViewById(R.id.new_like_recommend_item_interest_parent);

        tagViews[0] = view.findViewById(R.id.new_like_recommend_item_interest1);
        tagViews[1] = view.findViewById(R.id.new_like_recommend_item_interest2);
        tagViews[2] = view.findViewById(R.id.new_like_recommend_item_interest3);

        voiceShowLayout = view.findViewById(R.id.new_like_recommend_item_voice_show_layout);
        voiceShowLength = view.findViewById(R.id.new_like_recommend_item_voice_show_length);

        online = view.findViewById(R.id.new_like_recommend_item_online);
    }


    /**
     * 通过房间 ID 进入直播间
     *
     * @param roomId
     */
    private void openChatRoom(final String roomId) {
        // The room is looked up by the id the caller passes; onItemClick passes the user's uid.
        // Auth params from CommonUtils are sent along with it.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", roomId);

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new BaseJsonHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only a result of 1 with data present opens the room; any other result, and a
                // failed request, does nothing.
                if (response.getResult() == 1 && ((ChatRoomUserInfoResponse) response).getData() != null) {
                    ChatRoomUserInfoResponse.ChatRoomUserInfo chatroom = ((ChatRoomUserInfoResponse) response).getData();
                    HallMasterData hallMasterData = new HallMasterData();

                    hallMasterData.setRoomid(chatroom.getRoomid());
                    hallMasterData.setNumid(chatroom.getNumid());
                    hallMasterData.setAppface(chatroom.getMasterIcon());
                    hallMasterData.setNickname(chatroom.getMasterName());
                    hallMasterData.setRoomname(chatroom.getRoomname());
                    hallMasterData.setChatRoomid(chatroom.getChatRoomid());
                    // The room's push stream address is stored as the pull stream that the live
                    // room will use.
                    hallMasterData.setPull_stream(chatroom.getPushStream());
                    hallMasterData.setRoombg(chatroom.getRoombg());

                    JumpHelper.enterLiveRoom(new WeakReference<>(context), hallMasterData, false);
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    private void openUserInfo(RecommendItem item) {
        Intent intent = new Intent(context,
                TELVARIOUserInfoActivity.class);

        // The profile visit is tracked with source home and recommend before the activity starts.
        SensorsTracker.getInstance().trackUserMainPage("home", "recommend", "" + item.getUid());
        intent.putExtra("touid", item.getUid());
        intent.putExtra("webappface", item.getScreenshot());

        context.startActivity(intent);
    }

    /**
     * 播放语音
     *
     * @param item
     * @param view
     */
    private void playVoice(final RecommendItem item, int position, View view) {
        // Starts the intro with its url and duration and no progress listener; progress is tracked
        // only when bind resumes a url that is already current. bind wires this click only after
        // checking that getVoiceintro is non-null.
        AudioPlayerManager.getInstance().play(item.getVoiceintro().getUrl(), item.getVoiceintro().getDuration(), null);
        if (callback != null) {
            callback.onVoicePlayed(position);
        }
    }

    /**
     * 点击
     *
     * @param item
     * @param view
     */
    private void onItemClick(RecommendItem item, View view) {
        // An isLive of 0 means not live, so the profile opens. Any other value looks up the live
        // room, using the uid as the room id.
        if (item.getIsLive() == 0) {
            openUserInfo(item);
        } else {
            openChatRoom(String.valueOf(item.getUid()));
        }
    }

    public void bind(Object item, int position) {
        // The cast relies on this holder being built only for the RecommendItem view type.
        RecommendItem recommendItem = (RecommendItem) item;

        final String avatarUrl = recommendItem.getAppface_webp();
        // A null or empty url skips loading and shows the default avatar instead.
        if (avatarUrl != null && avatarUrl.length() > 0) {
            // Disk caching is off for avatars, and corners are rounded with a 16 px radius.
            GlideRequestFactory.withContext(context).load(avatarUrl)
                    .error(R.drawable.default_newlike_icon)
                    .placeholder(R.drawable.default_newlike_icon)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(16)).into(avatar);
        } else {
            // Clearing cancels any load still running from an earlier bind of this recycled view,
            // so that load cannot later replace the default icon.
            com.bumptech.glide.Glide.with(context).clear(avatar);
            avatar.setImageResource(R.drawable.default_newlike_icon);
        }
        nickname.setText(recommendItem.getNickname());

        CommonUtils.setSexBadge(age, recommendItem.getSex(), recommendItem.getAge());
        // The level badge is shown only when the signed-in session is female, and it is set with a
        // fixed second argument of 1.
        if (SessionState.getInstance().isFemale()) {
            level.setVisibility(View.VISIBLE);
            CommonUtils.setLevelBadgeDefault(level, 1, recommendItem.getLevel());
        } else {
            level.setVisibility(View.GONE);
        }

        // Two badge views exist. The SMS-login-disabled setting picks which one is used, and the
        // other is always hidden; either one shows only when getIsVerfy is 1.
        if (LoginManager.getInstance().isSmsLoginDisabled()) {
            authBadge.setVisibility(View.GONE);

            if (recommendItem.getIsVerfy() == 1) {
                authBadge1.setVisibility(View.VISIBLE);
            } else {
                authBadge1.setVisibility(View.GONE);
            }
        } else {
            authBadge1.setVisibility(View.GONE);

            if (recommendItem.getIsVerfy() == 1) {
                authBadge.setVisibility(View.VISIBLE);
            } else {
                authBadge.setVisibility(View.GONE);
            }
        }

        String theLocation = recommendItem.getLocation();
        // With a trade name the text reads location, a middle dot, then the trade; otherwise it
        // shows the location alone.
        if (recommendItem.getTrade() != null && recommendItem.getTrade().getName() != null) {
            String theTrade = recommendItem.getTrade().getName();
            trade.setText(theLocation + " · " + theTrade);
        } else {
            trade.setText(theLocation);
        }

        //判断是否为直播: 0 表示没有直播
        if (recommendItem.getIsLive() == 0) {
            // Text of five or more characters loses its last two, so a 7-character string shows
            // its first 5; anything shorter is replaced by 在线. Text colors are set only when SMS
            // login is not disabled.
            String timeStr = CommonUtils.formatActiveTime(recommendItem.getBeforeSecond());
            if (timeStr.length() >= 5) {
                online.setText(timeStr.substring(0, timeStr.length() - 2));
                if (!LoginManager.getInstance().isSmsLoginDisabled()) {
                    online.setTextColor(context.getResources().getColor(R.color.gray_99));
                }
            } else {
                online.setText("在线");
                if (!LoginManager.getInstance().isSmsLoginDisabled()) {
                    online.setTextColor(context.getResources().getColor(R.color.color_07da66));
                }
            }
        } else {
            // Any nonzero isLive shows 直播中 regardless of active time.
            online.setText("直播中");
            if (!LoginManager.getInstance().isSmsLoginDisabled()) {
                online.setTextColor(context.getResources().getColor(R.color.color_ff5676));
            }
        }

        // The tag holds the url bound to this view. Clearing it first means a progress listener
        // from an earlier bind finds no match and stops writing once this view shows an item
        // without voice.
        voiceShowLength.setTag("");
        // A voice intro needs a url and a positive duration; when one is present it replaces the
        // skill tags.
        if (recommendItem.getVoiceintro() != null
                && !TextUtils.isEmpty(recommendItem.getVoiceintro().getUrl())
                && recommendItem.getVoiceintro().getDuration() > 0) {
            if (interestParent.getVisibility() != View.GONE) {
                interestParent.setVisibility(View.GONE);
            }

            voiceShowLength.setTag(recommendItem.getVoiceintro().getUrl());
            voiceShowLayout.setVisibility(View.VISIBLE);
            // If the player's current url is this one, the text shows elapsed time as duration
            // minus remaining: a duration of 30 with 12 remaining shows formatTime(18).
            if (AudioPlayerManager.getInstance().isCurrentUrl(recommendItem.getVoiceintro().getUrl())) {
                voiceShowLength.setText(TimeUtil.formatTime(recommendItem.getVoiceintro().getDuration() - AudioPlayerManager.getInstance().getRemainingTime()));

                // Resuming reattaches progress to this view. Each tick recomputes the elapsed time
                // but writes it only while the tag still names the current url, so a view recycled
                // to another item is left alone.
                AudioPlayerManager.getInstance().resume(new AudioPlayerManager.PlayProgressListener() {
                    @Override
                    public void onProgress(long leftTime) {
                        Logger.getInstance().debug("onTick:" + leftTime + ",name:" + recommendItem.getNickname() + ",format:" + TimeUtil.formatTime(recommendItem.getVoiceintro().getDuration() - leftTime));
                        String currentTag = (String) voiceShowLength.getTag();
                        if (currentTag != null && AudioPlayerManager.getInstance().isCurrentUrl(currentTag)) {
                            voiceShowLength.setText(TimeUtil.formatTime(recommendItem.getVoiceintro().getDuration() - leftTime));
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            } else {
                // Otherwise the full duration is shown.
                voiceShowLength.setText(TimeUtil.formatTime(recommendItem.getVoiceintro().getDuration()));
            }
            // The position captured here is what the adapter receives in onVoicePlayed.
            voiceShowLayout.setOnClickListener(v -> playVoice(recommendItem, position, v));
        } else {
            // Without a voice intro, skills fill the tag slots; when there are neither, both areas
            // are hidden.
            if (recommendItem.getSkills() != null && recommendItem.getSkills().size() > 0) {
                if (voiceShowLayout.getVisibility() != View.GONE) {
                    voiceShowLayout.setVisibility(View.GONE);
                }
                if (interestParent.getVisibility() != View.VISIBLE) {
                    interestParent.setVisibility(View.VISIBLE);
                }
                // Slot i shows skill i when that skill exists and is hidden otherwise: with two
                // skills, slots 0 and 1 show and slot 2 is gone. With SMS login disabled, slots
                // after the first get a leading middle dot so the tags read as one dotted line.
                for (int i = 0; i < tagViews.length; i++) {
                    if (i < recommendItem.getSkills().size()) {
                        if (LoginManager.getInstance().isSmsLoginDisabled()) {
                            if (i > 0) {
                                tagViews[i].setText(" · " + recommendItem.getSkills().get(i).getName());
                            } else {
                                tagViews[i].setText(recommendItem.getSkills().get(i).getName());
                            }
                        } else {
                            tagViews[i].setText(recommendItem.getSkills().get(i).getName());
                        }
                        if (tagViews[i].getVisibility() != View.VISIBLE) {
                            tagViews[i].setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (tagViews[i].getVisibility() != View.GONE) {
                            tagViews[i].setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                if (interestParent.getVisibility() != View.GONE) {
                    interestParent.setVisibility(View.GONE);
                }

                if (voiceShowLayout.getVisibility() != View.GONE) {
                    voiceShowLayout.setVisibility(View.GONE);
                }
            }
        }


        // 显示勋章
        if (recommendItem.getHonor() != null && recommendItem.getHonor().getTag() != null) {
            honorIcon.setVisibility(View.VISIBLE);

            // The icon url is built from the honor tag's hid with the tag_v2 key, and only the
            // top-left corner is rounded, by 5 dp.
            GlideRequestFactory.withContext(context).load(ApiUrls.getHonorImageUrlById("tag_v2", recommendItem.getHonor().getTag().getHid()))
                    .transform(new RoundedCornersTransformation(ScreenUtil.dip2px(5), 0, RoundedCornersTransformation.CornerType.TOP_LEFT))
                    .into(honorIcon);
        } else {
            honorIcon.setVisibility(View.GONE);
        }

        // Each bind replaces the item's layout params with full width and content height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        itemView.setLayoutParams(layoutParams);
        // The click listener is replaced on every bind so it always acts on the item currently
        // bound.
        itemView.setOnClickListener(v -> onItemClick(recommendItem, v));
    }
}
