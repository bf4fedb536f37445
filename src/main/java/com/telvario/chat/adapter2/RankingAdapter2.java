/*
 * Shows a ranking list of CouponHttpResponse.CouponClass entries and numbers the rows from 1.
 * Whether the value column reads as charm or contribution depends on the viewer's sex in
 * SessionState and on the rankType passed in. Each row carries the user's honor images and a name
 * colored by the honor. It also shows either a chat button or, when the user is live, an
 * autoplaying Fresco animation. Tapping the row opens a profile or a mystery dialog, and the chat
 * button starts a one-to-one chat. Tapping the animation posts a silent chat-room lookup and, on
 * result 1 with data, enters that live room. Views are recycled through a holder in the tag, so
 * visibility, colors, backgrounds and listeners are rewritten on every bind.
 */
package com.telvario.chat.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.bean.CouponHttpResponse;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.bean.HonorRoom;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.biz.dialog.MysteryDialog;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.jump.JumpHelper;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class RankingAdapter2 extends BaseAdapter {

    class ViewHolder2 {
        TextView rankText;
        ImageView avatar;
        TextView nameView;
        TextView levelView;
        TextView loveView;
        TextView followButton;
        RelativeLayout avatarMenu;
        RelativeLayout menu;
        LinearLayout bottomLayout;
        SimpleDraweeView animationView;
        LinearLayout honorLayout;
    }

    private List<CouponHttpResponse.CouponClass> rankList;
    private Context context;
    /**
     * On non-debug builds, mode 1 shows the bottom layout and any other value hides it.
     */
    private int mode;
    /**
     * The value column means charm (badge type 2) when rankType is at most 4 for male viewers, or
     * above 3 for other viewers; every other case means contribution (badge type 1).
     */
    private int rankType;

    public RankingAdapter2(List<CouponHttpResponse.CouponClass> rankList, Context context, int mode, int rankType) {
        this.rankList = rankList;
        this.context = context;
        this.mode = mode;
        this.rankType = rankType;
    }

    @Override
    public int getCount() {
        // rankList must not be null, because size() is called on it without a check.
        return rankList.size();
    }

    @Override
    public Object getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View mView, ViewGroup container) {
        ViewHolder2 holder = null;
        if (mView == null) {
            holder = new ViewHolder2();
            mView = LayoutInflater.from(context).inflate(R.layout.newranking_list_layout, null);

            holder.rankText = (TextView) mView.findViewById(R.id.leftimgRanking);
            holder.avatar = (ImageView) mView.findViewById(R.id.userimg);
            holder.nameView = (TextView) mView.findViewById(R.id.user_name);
            holder.levelView = (TextView) mView.findViewById(R.id.user_levle);
            holder.loveView = (TextView) mView.findViewById(R.id.lovebeannumber);
            holder.followButton = (TextView) mView.findViewById(R.id.is_follow_btn);
            holder.avatarMenu = (RelativeLayout) mView.findViewById(R.id.userimgmenu);
            holder.menu = (RelativeLayout) mView.findViewById(R.id.menu);
            holder.bottomLayout = (LinearLayout) mView.findViewById(R.id.fourcouponlinbottom);
            holder.animationView = (SimpleDraweeView) mView.findViewById(R.id.animation_iv);
            holder.honorLayout = (LinearLayout) mView.findViewById(R.id.user_honor);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder2) mView.getTag();
        }

        CouponHttpResponse.CouponClass cc = rankList.get(position);
        // Ranks are 1-based, so position 0 shows rank 1.
        int rank = position + 1;
        holder.rankText.setText(rank + "");

        // Debug builds always show the bottom layout. If the build check throws, the catch applies
        // the same mode rule and only logs the exception, so the visibility is still set.
        try {
            if (LoginManager.getInstance().isDebugBuild()) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                if (mode == 1) {
                    holder.bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            if (mode == 1) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLayout.setVisibility(View.GONE);
            }
            Logger.getInstance().debugException(e);
        }

        // Only the first row gets the ranking_nobone background. Every other row clears it, so a
        // recycled row never keeps it.
        if (position == 0) {
            holder.avatarMenu.setBackground(context.getResources().getDrawable(R.drawable.ranking_nobone));
        } else {
            holder.avatarMenu.setBackground(null);
        }

        // Ranks 1 to 4 are black and rank 5 onward is gray_99; for example, position 4 gives rank
        // 5, shown in gray.
        if (rank > 4) {
            holder.rankText.setTextColor(context.getResources().getColor(R.color.gray_99));
        } else {
            holder.rankText.setTextColor(context.getResources().getColor(R.color.black));
        }

        //等级设置
        if (cc.getIsmystery() == 1) {
            //隐身，等级隐藏
            holder.levelView.setVisibility(View.GONE);
        } else {
            holder.levelView.setVisibility(View.VISIBLE);
        }

        // Example: a male viewer with rankType 4 gets badge type 2 and "魅力", while rankType 5
        // gives type 1 and "贡献". A non-male viewer with rankType 3 gets type 1 and "贡献", while
        // rankType 4 gives type 2 and "魅力". The badge is filled even when the level view was just
        // hidden.
        if (SessionState.getInstance().isMale()) {
            if (rankType <= 4) {
                CommonUtils.setLevelBadgeDefault(holder.levelView, 2, cc.getLevel());
                holder.loveView.setText(Html.fromHtml("魅力 <font color='#ff5a21'>" + cc.getValue() + "</font>"));
            } else {
                CommonUtils.setLevelBadgeDefault(holder.levelView, 1, cc.getLevel());
                holder.loveView.setText(Html.fromHtml("贡献 <font color='#ff5a21'>" + cc.getValue() + "</font>"));
            }
        } else {
            if (rankType <= 3) {
                CommonUtils.setLevelBadgeDefault(holder.levelView, 1, cc.getLevel());
                holder.loveView.setText(Html.fromHtml("贡献 <font color='#ff5a21'>" + cc.getValue() + "</font>"));
            } else {
                CommonUtils.setLevelBadgeDefault(holder.levelView, 2, cc.getLevel());
                holder.loveView.setText(Html.fromHtml("魅力 <font color='#ff5a21'>" + cc.getValue() + "</font>"));
            }
        }

        loadAvatar(cc, holder.avatar);
        // Honor images are rebuilt on every bind: removeAllViews drops images added for the
        // previous bean in a recycled row. A null honor, or a null or empty list, hides the
        // layout.
        if (cc.getHonor() != null) {
            if (cc.getHonor().getU() != null && cc.getHonor().getU().size() > 0) {
                holder.honorLayout.setVisibility(View.VISIBLE);
                holder.honorLayout.removeAllViews();
                for (HonorRoom rh : cc.getHonor().getU()) {
                    // Each image is half the honor's width in dp, 15 dp high, with a 4 dp right
                    // margin; for example, a width of 60 gives a 30 dp wide image.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px((rh.getWidth()/2)), ScreenUtil.dip2px(15));
                    params.rightMargin = ScreenUtil.dip2px(4);
                    ImageView honor = new ImageView(context);
                    honor.setLayoutParams(params);
                    honor.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // The image is loaded with the application context, so the request follows the
                    // application's lifecycle rather than the screen's.
                    GlideRequestFactory.withContext(context.getApplicationContext()).load(ApiUrls.getHonorImageUrlById("user", rh.getHid())).into(honor);
                    holder.honorLayout.addView(honor);
                }
            } else holder.honorLayout.setVisibility(View.GONE);
        } else holder.honorLayout.setVisibility(View.GONE);
        holder.nameView.setText(cc.getNickname());
        // A non-empty honor color overrides the name color. Otherwise the color is reset to black,
        // so a recycled row does not keep the previous user's color.
        if (cc.getHonor() != null && !TextUtils.isEmpty(cc.getHonor().getColor()))
            holder.nameView.setTextColor(Color.parseColor(cc.getHonor().getColor()));
        else holder.nameView.setTextColor(Color.BLACK);

        // An isLive value of 0 shows the chat button; any other value hides it and shows the live
        // animation.
        if (cc.getIsLive() == 0) {
            holder.followButton.setVisibility(View.VISIBLE);
            holder.animationView.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.GONE);
            holder.animationView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse("res://" + context.getPackageName() + "/2131234775");
            // Passing the view's current controller as the old one lets Fresco reuse it when the
            // row is recycled. Autoplay starts the animation as soon as it loads.
            com.facebook.drawee.controller.AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(uri)
                    .setOldController(holder.animationView.getController())
                    .build();
            holder.animationView.setController(controller);
        }

        // All three click listeners are reattached on each bind, so they capture this row's bean
        // rather than the one shown before.
        holder.menu.setOnClickListener(view -> onUserClick(cc, view));
        holder.followButton.setOnClickListener(view -> onChatClick(cc, view));
        holder.animationView.setOnClickListener(view -> onRoomClick(cc, view));

        return mView;
    }

    /**
     * A null entry does nothing. Mystery users (value 1) get a dialog. Other users first log a
     * main-page visit from the ranking module, then start the user-info activity with the uid,
     * numid and avatar URL as extras.
     */
    private void onUserClick(CouponHttpResponse.CouponClass cc, View view) {
        if (cc != null) {
            if (cc.getIsmystery() == 1) {
                MysteryDialog dialog = new MysteryDialog(context);
                dialog.show();
            } else {
                Intent intent = new Intent(context, TELVARIOUserInfoActivity.class);
                SensorsTracker.getInstance().trackUserMainPage("ranking", SensorsTracker.rankingModule, "" + cc.getUid());
                intent.putExtra("touid", cc.getUid());
                intent.putExtra("numid", cc.getNumid());
                intent.putExtra("appface", cc.getAppface());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Mystery users get a toast instead of a chat. Others start a one-to-one chat keyed by the uid
     * as a string, with the nickname passed along.
     */
    private void onChatClick(CouponHttpResponse.CouponClass cc, View view) {
        if (cc != null) {
            if (cc.getIsmystery() == 1) {
                ToastHelper.showText("不支持和神秘人聊天哦");
            } else {
                P2PMessageHelper.startP2PWithMessage(context, "" + cc.getUid(), null, cc.getNickname());
            }
        }
    }

    private void onRoomClick(CouponHttpResponse.CouponClass cc, View view) {
        // The user's uid is sent as the room id for the chat-room lookup.
        loadRoomInfo(String.valueOf(cc.getUid()));
    }

    private void loadRoomInfo(String uid) {
        // The auth params from CommonUtils are extended with roomid and posted silently to the
        // user chat-room info endpoint.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", uid);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new BaseJsonHandler(ChatRoomUserInfoResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only result 1 with non-null data goes on. The room info is copied into a
                // HallMasterData, and its pull stream is filled from the room's push-stream value.
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse roomInfoResponse = (ChatRoomUserInfoResponse) response;
                    if (roomInfoResponse.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo roomInfo = roomInfoResponse.getData();

                        HallMasterData posAnchor = new HallMasterData();
                        posAnchor.setRoomid(roomInfo.getRoomid());
                        posAnchor.setNumid(roomInfo.getNumid());
                        posAnchor.setAppface(roomInfo.getMasterIcon());
                        posAnchor.setNickname(roomInfo.getMasterName());
                        posAnchor.setRoomname(roomInfo.getRoomname());
                        posAnchor.setChatRoomid(roomInfo.getChatRoomid());
                        posAnchor.setPull_stream(roomInfo.getPushStream());
                        posAnchor.setRoombg(roomInfo.getRoombg());

                        // enterLiveRoom takes the context wrapped in a WeakReference, because this
                        // runs later, in the request's callback.
                        WeakReference<Context> ctx = new WeakReference<>(context);
                        JumpHelper.enterLiveRoom(ctx, posAnchor, false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0) {
            }
        });
    }

    private void loadAvatar(CouponHttpResponse.CouponClass cc, ImageView view) {
        String url = cc.getAppface();
        // A null or empty URL leaves the image view untouched.
        if (url != null && url.length() > 0) {
            CommonUtils.loadRoundAvatarFallback(context, url, R.drawable.default_newblogfaceico, view);
        }
    }
}
