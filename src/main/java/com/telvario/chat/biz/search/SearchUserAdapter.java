/*
 * Backs a list that always shows exactly one row, the user found by a search. getView inflates the
 * row once, caches its child views in a UserViewHolder kept as the view's tag, and then binds
 * avatar, name, level badge and live state from the stored result on every call. The right-hand
 * menu opens a private chat, or enters the user's live room when they are live. Tapping the row's
 * menu layout opens the profile. Live rooms are entered through the same room-info request that
 * the recommend cards use.
 */
package com.telvario.chat.biz.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.bean.http.SearchResultResponse;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.jump.JumpHelper;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SearchUserAdapter extends BaseAdapter {

    /**
     * Child views of one row, looked up once when the row is inflated and reused through the row
     * view's tag.
     */
    class UserViewHolder {
        ImageView avatar;
        TextView followButton;
        TextView nameText;
        TextView levelText;
        RelativeLayout menuLayout;

        SimpleDraweeView animationView;
        LinearLayout rightMenu;
    }

    /**
     * The one user that every row binds; set once in the constructor.
     */
    private SearchResultResponse.Search searchResult;
    private TELVARIOSearchUserActivity activity;

    public SearchUserAdapter(TELVARIOSearchUserActivity activity, SearchResultResponse.Search searchResult) {
        this.searchResult = searchResult;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Always one row, so the list shows this single result.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the constant 1, not the result; row data comes from searchResult.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 通过房间 ID 进入直播间
     *
     * @param roomId
     */
    private void openChatRoom(final String roomId) {
        // Looks up the room by the id given, here the user's uid, and enters it only when the
        // result is 1 with data; any other outcome does nothing.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", roomId);

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new BaseJsonHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1 && ((ChatRoomUserInfoResponse) response).getData() != null) {
                    ChatRoomUserInfoResponse.ChatRoomUserInfo chatroom = ((ChatRoomUserInfoResponse) response).getData();
                    HallMasterData hallMasterData = new HallMasterData();

                    hallMasterData.setRoomid(chatroom.getRoomid());
                    hallMasterData.setNumid(chatroom.getNumid());
                    hallMasterData.setAppface(chatroom.getMasterIcon());
                    hallMasterData.setNickname(chatroom.getMasterName());
                    hallMasterData.setRoomname(chatroom.getRoomname());
                    hallMasterData.setChatRoomid(chatroom.getChatRoomid());
                    // The push stream address is stored as the live room's pull stream.
                    hallMasterData.setPull_stream(chatroom.getPushStream());
                    hallMasterData.setRoombg(chatroom.getRoombg());

                    JumpHelper.enterLiveRoom(new WeakReference<>(activity), hallMasterData, false);
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserViewHolder holder = null;
        // A fresh row is inflated without a parent, hence the lint suppression, and its holder is
        // saved as the tag. A recycled row gets its holder back from that tag.
        if (convertView == null) {
            holder = new UserViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.serach_list_item, null);

            holder.menuLayout = convertView.findViewById(R.id.menu);
            holder.avatar = convertView.findViewById(R.id.userimg);
            holder.followButton = convertView.findViewById(R.id.is_follow_btn);
            holder.nameText = convertView.findViewById(R.id.user_name);
            holder.levelText = convertView.findViewById(R.id.user_levle);
            holder.animationView = convertView.findViewById(R.id.animation_iv);
            holder.rightMenu = convertView.findViewById(R.id.rightmenu);

            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        // Binding runs on every call, for new and recycled rows alike.
        loadAvatar(searchResult, holder.avatar);

        holder.nameText.setText(searchResult.getNickname());

        // Here the user's sex is passed as the badge's second argument.
        CommonUtils.setLevelBadgeDefault(holder.levelText, searchResult.getSex(), searchResult.getLevel());

        // An isLive of 0 shows the chat button labeled 聊天 and hides the animation; any other value
        // shows an animated drawable and hides the button.
        if (searchResult.getIsLive() == 0) {
            holder.animationView.setVisibility(View.GONE);
            holder.followButton.setVisibility(View.VISIBLE);

            holder.followButton.setText("聊天");
        } else {
            holder.animationView.setVisibility(View.VISIBLE);

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                    .setUri(Uri.parse("res://" + activity.getPackageName() + "/2131234775"))
                    .setOldController(holder.animationView.getController()).build();
            holder.animationView.setController(controller);
            holder.followButton.setVisibility(View.GONE);
        }

        holder.rightMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 进入聊天界面
                if (searchResult.getIsLive() == 0) {
                    // Both branches stop when the uid text is empty. They then either open a chat
                    // with no preset message or enter the live room by uid.
                    if (TextUtils.isEmpty(String.valueOf(searchResult.getUid()))) {
                        return;
                    }
                    P2PMessageHelper.startP2PWithMessage(activity, String.valueOf(searchResult.getUid()), null, searchResult.getNickname());
                } else {
                    if (TextUtils.isEmpty(String.valueOf(searchResult.getUid()))) {
                        return;
                    }
                    openChatRoom(String.valueOf(searchResult.getUid()));
                }
            }
        });

        holder.menuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity,
                        TELVARIOUserInfoActivity.class);
                SensorsTracker.getInstance().trackUserMainPage("msg", "search ", "" + searchResult.getUid());
                // The uid is passed as an Integer under touid, after the visit is tracked with
                // source msg.
                intent.putExtra("touid", Integer.valueOf(searchResult.getUid()));
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Loads only when the url is non-empty; with no url, the view keeps its current image.
     */
    private void loadAvatar(SearchResultResponse.Search info, ImageView imageView) {
        final String avatarUrl = info.getAppface();
        if (avatarUrl != null && avatarUrl.length() > 0) {
            CommonUtils.loadRoundAvatarCached(activity, avatarUrl, R.drawable.default_newblogfaceico, imageView);
        }
    }
}
