/*
 * Shows a UserProfilePayload as a profile card. findContentViews looks up six child views.
 * bindContent fills them with age, optional address, real-name and video verification icons, and a
 * gender icon. It then loads the avatar URL through Glide, rounding its corners by
 * follow_fans_list_avatar_corner. The avatar is always shown and the body is hidden.
 */
package com.telvario.chat.biz.p2p.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.telvario.chat.biz.p2p.message.attachment.UserProfilePayload;
import com.xmbtaoliao.chat.R;

public class UserInfoMessageItem2 extends BaseMessageItem {

    ImageView avatarIcon;
    TextView ageText;
    TextView addressText;
    ImageView realVerifyIcon;
    ImageView videoVerifyIcon;
    ImageView genderIcon;

    @Override
    protected void bindContent() {
        // The cast assumes the attachment is a UserProfilePayload.
        UserProfilePayload userInfo = (UserProfilePayload) message.getAttachment();
        // The age gets the "岁" suffix, so 25 shows as "25岁".
        ageText.setText(userInfo.getAge() + "岁");
        // A null or zero-length address hides the view instead of leaving an empty line.
        if (userInfo.getAddress() != null && userInfo.getAddress().length() > 0) {
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(userInfo.getAddress());
        } else {
            addressText.setVisibility(View.GONE);
        }
        // Each verification flag only swaps between its done and never-done drawables.
        if (userInfo.getReal()) {
            realVerifyIcon.setImageResource(R.drawable.icon_verify_real_done);
        } else {
            realVerifyIcon.setImageResource(R.drawable.icon_verify_real_never_done);
        }
        if (userInfo.getVideo()) {
            videoVerifyIcon.setImageResource(R.drawable.icon_verify_video_done);
        } else {
            videoVerifyIcon.setImageResource(R.drawable.icon_verify_video_never_done);
        }

        // Only sex value 1 shows the man icon; 0, 2 or any other value shows the woman icon.
        if (userInfo.getSex() == 1) {
            genderIcon.setImageResource(R.drawable.gender_man);
        } else {
            genderIcon.setImageResource(R.drawable.gender_woman);
        }

        ((RequestBuilder) Glide.with(context).load(userInfo.getIcon()).transform(
                new com.bumptech.glide.load.resource.bitmap.RoundedCorners((int) context.getResources().getDimension(R.dimen.follow_fans_list_avatar_corner))
        )).into(avatarIcon);
    }

    @Override
    protected void findContentViews() {
        avatarIcon = (ImageView) findChildView(R.id.message_item_icon);
        ageText = (TextView) findChildView(R.id.message_item_unsupport_age);
        addressText = (TextView) findChildView(R.id.message_item_unsupport_address);
        realVerifyIcon = (ImageView) findChildView(R.id.message_item_verify_real);
        videoVerifyIcon = (ImageView) findChildView(R.id.message_item_verify_video);
        genderIcon = (ImageView) findChildView(R.id.message_item_unsupport_gender_icon);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_user_info;
    }

    @Override
    protected boolean shouldShowAvatar() {
        return true;
    }

    @Override
    protected boolean shouldShowBody() {
        return false;
    }
}
