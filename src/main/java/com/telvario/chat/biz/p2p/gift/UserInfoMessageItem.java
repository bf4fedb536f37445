/*
 * Renders a user card from a UserUidAttachment; the class is marked deprecated. bindContent picks
 * the side icon and then requests the user's profile. When the reply arrives, the avatar and a
 * one-line summary are filled in. Tapping the card opens TELVARIOUserInfoActivity for that user,
 * and each bind sends a new request.
 */
package com.telvario.chat.biz.p2p.gift;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.base.ui.view.imageview.RoundedImageView;
import com.telvario.chat.bean.http.like.UserInfoResponse;
import com.telvario.chat.biz.p2p.message.attachment.UserUidAttachment;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

/**
 * 自定义消息：用户信息式
 */
@Deprecated
public class UserInfoMessageItem extends BaseMessageItem {

    private RoundedImageView avatarView;
    private TextView infoView;
    private TextView tipsView;
    private ImageView recoverIcon;

    /**
     * Last profile received; each successful reply overwrites it.
     */
    private UserInfoResponse.ToUserInfo userInfo;

    private String userId;

    private UserUidAttachment attachment;

    /**
     * Posts the auth params plus touid to /user/space without blocking; the callbacks write
     * straight into this item's views when the reply arrives. A network failure shows a toast.
     */
    public void loadUserInfo(final String uid) {

        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("touid", uid);
        RequestParams uploadParams = new RequestParams(params);
        String url = ApiUrls.buildApiUrl("/user/space");
        HttpRestClient.postSilently(url, uploadParams, new BaseJsonHandler(UserInfoResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showText(context.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Result 1 is success; any other result shows the server's message. A success with
                // no data changes nothing.
                if (response.getResult() == 1) {
                    UserInfoResponse resp = (UserInfoResponse) response;
                    if (resp.getData() != null) {
                        userInfo = resp.getData();

                        // 头像
                        GlideRequestFactory.withContext(context).load(userInfo.getAppface())
                                .placeholder(R.drawable.default_newblogface)
                                .error(R.drawable.default_newblogface)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(avatarView);

                        // 详情
                        int distance = userInfo.getDistance() / 1000;

                        // Example: age 25, distance 2500 and a trade give the nickname, 25, 2km
                        // and the trade name joined by 、; a null trade leaves the string ending in
                        // 、.
                        String s = userInfo.getNickname() + "、" +
                                userInfo.getAge() + "、" +
                                distance + "km" + "、" +
                                (userInfo.getTrade() != null ? userInfo.getTrade().getName() : "");
                        // Line breaks are removed so the summary stays on one line.
                        s = s.replace("\r\n", "").replace("\n", "");
                        infoView.setText(s);
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.msg_item_info;
    }

    @Override
    protected void bindContent() {
        attachment = (UserUidAttachment) message.getAttachment();
        if (attachment == null) {
            return;
        }
        userId = attachment.getUserUid();

        // 设置左右图标
        if (isIncoming()) {
            // Receiver icon for incoming messages, sender icon for outgoing ones.
            recoverIcon.setImageResource(R.drawable.im_image_receiver);
        } else {
            recoverIcon.setImageResource(R.drawable.im_image_sender);
        }

        // 获取用户信息
        loadUserInfo(userId);
    }

    @Override
    protected void findContentViews() {
        avatarView = (RoundedImageView) findView(R.id.msg_item_appface);
        infoView = (TextView) findView(R.id.msg_item_info);
        tipsView = (TextView) findView(R.id.msg_item_tips);
        recoverIcon = (ImageView) findChildView(R.id.msg_item_recover);
    }

    @Override
    protected void onContentClicked() {
        super.onContentClicked();

        // 转到详情页面
        Intent intent = new Intent(context, TELVARIOUserInfoActivity.class);
        // Needs bindContent to have stored a non-null attachment and a numeric uid; otherwise
        // Integer.valueOf throws NumberFormatException.
        intent.putExtra("touid", Integer.valueOf(attachment.getUserUid()));
        context.startActivity(intent);
    }

    @Override
    protected int getBubbleMarginLeft() {
        return 0;
    }

    @Override
    protected int getBubbleMarginTop() {
        return 0;
    }
}
