/*
 * Binds one chat message to a shared row layout with an avatar on each side, a time label, a
 * nickname, a send-status spinner or alert, and a content frame (the bubble) whose inner layout
 * each subclass supplies. inflate looks up the shared views and inflates the subclass layout into
 * the bubble. refresh then stores the IMMessage and runs the avatar, nickname, time, send-status,
 * listener, body-layout and content steps in a fixed order. Protected hooks let subclasses change
 * avatar display, centering, gravity, margins, backgrounds, time display and long press. While
 * PendingMessages.enabled is set, a row checkbox marks the message through its local extension and
 * adds it to or removes it from PendingMessages.messages.
 */
package com.telvario.chat.biz.p2p.gift;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppManager;
import com.telvario.chat.biz.action.MessageActionHelper;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.p2p.MessageListAdapter;
import com.telvario.chat.biz.p2p.message.attachment.ActionCardPayload;
import com.telvario.chat.biz.p2p.message.attachment.ListCardPayload;
import com.telvario.chat.biz.p2p.message.attachment.UserProfilePayload;
import com.telvario.chat.friend2.PendingMessages;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.utils.ThrottleClickListener;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMessageItem extends TViewHolder {

    protected View containerView;
    private HeadImageView leftPortrait;
    private HeadImageView rightPortrait;

    protected TextView timeLabel;
    protected FrameLayout contentLayout;
    protected LinearLayout nameLayout;
    public ImageView nameIcon;


    protected LinearLayout tipsLayout;

    /**
     * The message from the last refresh; it stays null until the first refresh, which is why
     * reload checks it before rebinding.
     */
    protected IMMessage message;
    protected ProgressBar progressBar;
    protected View alertView;
    protected TextView nicknameLabel;
    private CheckBox selectCheckBox;
    protected TextView readLabel;
    /**
     * A new listener is built on every refresh and set on the bubble; because the field is
     * protected, subclasses can attach the same handler to their own views.
     */
    protected View.OnLongClickListener longClickListener;

    @Override
    protected final MessageListAdapter getAdapter() {
        return ((MessageListAdapter) adapter);
    }

    @Override
    protected final int getResId() {
        return R.layout.nim_message_item;
    }

    @Override
    protected final void inflate() {
        tipsLayout = findChildView(R.id.notifyOpenTipsLl);
        // Tapping the tip opens the "msgSetting" route from whatever activity is on top; if no
        // activity is on top, nothing happens.
        tipsLayout.setOnClickListener(v -> {
            AppCompatActivity activity = AppManager.getAppManager().getTopActivity();
            if (activity != null) {
                HybridRouterModule.startActivity(activity, "msgSetting", null, false);
            }
        });
        containerView = findChildView(R.id.nim_message_item_container);
        timeLabel = findChildView(R.id.message_item_time);
        leftPortrait = findChildView(R.id.message_item_portrait_left);
        rightPortrait = findChildView(R.id.message_item_portrait_right);
        alertView = findChildView(R.id.message_item_alert);
        progressBar = findChildView(R.id.message_item_progress);
        nicknameLabel = findChildView(R.id.message_item_nickname);
        contentLayout = findChildView(R.id.message_item_content);
        nameIcon = findChildView(R.id.message_item_name_icon);
        nameLayout = findChildView(R.id.message_item_name_layout);
        readLabel = findView(R.id.textViewAlreadyRead);
        selectCheckBox = findView(R.id.chat_message_checkbox);
        // The subclass layout must be inflated into contentLayout before findContentViews runs, or
        // the subclass lookups would find nothing.
        View.inflate(view.getContext(), getContentLayoutId(), contentLayout);
        findContentViews();
    }

    protected boolean isIncoming() {
        // Reads the bound message, so every direction-dependent step is only valid after refresh
        // has set message.
        return message.getDirect() == MsgDirectionEnum.In;
    }

    @Override
    protected final void refresh(Object item) {
        // message must be assigned first because every later step reads it; bindContent runs after
        // updateBodyLayout has placed and styled the bubble.
        message = (IMMessage) item;
        updateAvatars();
        updateNickname();
        updateTimeLabel();
        updateSendStatus();
        setupClickListeners();
        setupListeners();
        updateBodyLayout();
        hideReadLabel();
        bindContent();
        // This only widens the sender-side avatar margin to 18dp; nothing in refresh lowers it
        // again, and setAvatarTopMargins is the method that sets 12dp.
        if (this.hasLargeTopMargin()) {
            this.setAvatarTopMarginWide();
        }
        // The checked state follows whether the message has any local extension, so a message
        // carrying any non-null extension shows as selected.
        if (PendingMessages.enabled) {
            selectCheckBox.setVisibility(View.VISIBLE);
            if (message.getLocalExtension() != null) {
                selectCheckBox.setChecked(true);
            } else {
                selectCheckBox.setChecked(false);
            }
        } else {
            selectCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the current message in place and does nothing before the first refresh.
     */
    public void reload() {
        if (message != null) {
            refresh(message);
        }
    }

    /**
     * leftAvatar is the sender-side portrait (left when incoming, right when outgoing) and
     * rightAvatar is the other one. The other side is always hidden: GONE (no space) for profile,
     * action-card and list-card payloads, INVISIBLE (keeps its space) otherwise. Example: an
     * incoming text row with default hooks gets the left portrait visible with the sender's avatar
     * and the right one INVISIBLE.
     */
    private void updateAvatars() {
        ImageView leftAvatar = isIncoming() ? leftPortrait : rightPortrait;
        ImageView rightAvatar = isIncoming() ? rightPortrait : leftPortrait;
        if (isHiddenAttachment(message.getAttachment())) {
            rightAvatar.setVisibility(View.GONE);
        } else {
            rightAvatar.setVisibility(View.INVISIBLE);
        }
        // With avatars off, the sender side is hidden the same way and the method returns before
        // the centered check, so that branch only matters when avatars are on.
        if (!shouldShowAvatar()) {
            if (isHiddenAttachment(message.getAttachment())) {
                leftAvatar.setVisibility(View.GONE);
            } else {
                leftAvatar.setVisibility(View.INVISIBLE);
            }
            return;
        }

        if (isCentered()) {
            leftAvatar.setVisibility(View.GONE);
        } else {
            leftAvatar.setVisibility(View.VISIBLE);
            ((HeadImageView) leftAvatar).loadBuddyAvatar(message.getFromAccount());
        }
    }

    /**
     * Each listener reads the message field when it fires, not when it is built, so a click always
     * acts on the message bound at that moment.
     */
    private void setupClickListeners() {
        // With no callback, the alert view keeps whatever click listener an earlier refresh gave
        // it.
        if (getAdapter().getCallback() != null) {
            alertView.setOnClickListener(new ThrottleClickListener() {
                @Override
                protected void onThrottledClick(View v) {
                    getAdapter().getCallback().onMessageResend(message);
                }
            });
        }

        contentLayout.setOnClickListener(new ThrottleClickListener(getAdapter().getClickTimer()) {
            @Override
            protected void onThrottledClick(View v) {
                onContentClicked();
            }
        });

        // One listener is shared by both portraits, so a tap on either side reports the same bound
        // message.
        if (MessageActionHelper.getAvatarHandler() != null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageActionHelper.getAvatarHandler().onAvatarClick(context, message);
                }
            };
            leftPortrait.setOnClickListener(clickListener);
            rightPortrait.setOnClickListener(clickListener);
        }
    }

    // 点击内容区域
    protected void onContentClicked() {
    }

    // 检查布局和背景
    private void updateBodyLayout() {
        // The bubble sits at index 0 of the body for incoming rows and at index 3 for outgoing
        // ones, which flips its place among the body's other children. It is only removed and
        // re-added when a different child occupies that index. Index 3 needs at least three other
        // children left in the body after removal, or addView throws.
        if (shouldShowBody() || isCentered()) {
            LinearLayout body = (LinearLayout) view.findViewById(R.id.message_item_body);
            int contentIndex;
            if (isIncoming()) {
                contentIndex = 0;
            } else {
                contentIndex = 3;
            }
            // Margins are reassigned from the hooks on every bind; width is only ever switched to
            // MATCH_PARENT here, never back.
            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            contentParams.leftMargin = getBubbleMarginLeft();
            contentParams.topMargin = getBubbleMarginTop();
            contentParams.bottomMargin = getBubbleMarginBottom();
            if (isFullWidth()) {
                contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            View oldLayout = body.getChildAt(contentIndex);
            if (oldLayout != contentLayout) {
                body.removeView(contentLayout);
                body.addView(contentLayout, contentIndex);
            }

            // Priority runs from an explicit subclass gravity, to centered, to direction. Only the
            // two direction branches set a bubble background, so rows with their own gravity or
            // centered rows keep the background from their layout.
            if (getBodyGravity() != Gravity.NO_GRAVITY) {
                setViewGravity(body, getBodyGravity());
            } else if (isCentered()) {
                setViewGravity(body, Gravity.CENTER);
            } else if (isIncoming()) {
                setViewGravity(body, Gravity.LEFT);
                contentLayout.setBackgroundResource(getLeftBackgroundRes());
            } else {
                setViewGravity(body, Gravity.RIGHT);
                contentLayout.setBackgroundResource(getRightBackgroundRes());
            }
            Map<String, Object> localExtension = message.getLocalExtension();
            // The tip shows only for outgoing messages whose local extension has a "lastIndexTag"
            // entry while the app's notifications are disabled.
            if (localExtension != null && localExtension.get("lastIndexTag") != null  && isNotificationOff() && !isIncoming()) {
                tipsLayout.setVisibility(View.VISIBLE);
            } else {
                tipsLayout.setVisibility(View.GONE);
            }
        }
    }

    private boolean isNotificationOff() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(ContextApplication.getAppContext());
        return !notificationManagerCompat.areNotificationsEnabled();
    }

    private boolean shouldShowNickname() {
        // Only incoming, non-centered rows in team sessions show a nickname.
        return message.getSessionType() == SessionTypeEnum.Team && isIncoming() && !isCentered();
    }

    /**
     * A null attachment fails every instanceof check and returns false.
     */
    private boolean isHiddenAttachment(MsgAttachment attachment) {
        if (attachment instanceof UserProfilePayload) {
            return true;

        } else if (attachment instanceof ActionCardPayload) {
            return true;

        } else if (attachment instanceof ListCardPayload) {
            return true;
        }
        return false;
    }

    private void updateTimeLabel() {
        // Both the subclass hook and the adapter's hasTimeTip must agree before the label shows.
        if (shouldShowTime() && getAdapter().hasTimeTip(message)) {
            timeLabel.setVisibility(View.VISIBLE);
            String timeString = TimeUtil.getTimeShowString(message.getTime(), false);
            timeLabel.setText(timeString);
        } else {
            timeLabel.setVisibility(View.GONE);
        }
    }

    // 刷新消息发送状态
    private void updateSendStatus() {
        // A null status would throw NullPointerException at the switch. The fail branch calls
        // reportNetEaseFailIfDue on every bind of a failed row, not only when the failure first
        // happens.
        MsgStatusEnum status = message.getStatus();
        switch (status) {
            case sending:
                progressBar.setVisibility(View.VISIBLE);
                alertView.setVisibility(View.GONE);
                break;
            case success:
                progressBar.setVisibility(View.GONE);
                alertView.setVisibility(View.GONE);
                break;
            case fail:
                progressBar.setVisibility(View.GONE);
                // The alert shown here is the view whose click calls onMessageResend when a
                // callback exists.
                alertView.setVisibility(View.VISIBLE);
                LoginManager.getInstance().reportNetEaseFailIfDue();
                break;
            default:
                progressBar.setVisibility(View.GONE);
                alertView.setVisibility(View.GONE);
                break;
        }
    }

    // 刷新昵称
    private void updateNickname() {
        if (!shouldShowNickname()) {
            nicknameLabel.setVisibility(View.GONE);
        } else {
            nicknameLabel.setVisibility(View.VISIBLE);
            nicknameLabel.setText(getNickname());
        }
    }

    private String getNickname() {
        // updateNickname only calls this for team rows, so the empty string is reached only if it
        // is called from elsewhere.
        if (message.getSessionType() == SessionTypeEnum.Team) {
            return TeamHelper.getTeamMemberDisplayName(message.getSessionId(), message.getFromAccount());
        } else {
            return "";
        }
    }

    /**
     * Calls setLayoutParams so the new margin triggers a layout pass; setAvatarTopMargins below
     * only changes the params in place.
     */
    private void setAvatarTopMarginWide() {
        ImageView view = isIncoming() ? leftPortrait : rightPortrait;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = ScreenUtil.dip2px(18f);
        view.setLayoutParams(params);
    }

    // for subclass
    protected void setAvatarTopMargins() {
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) leftPortrait.getLayoutParams();
        params.topMargin = ScreenUtil.dip2px(12f);
        params = (RelativeLayout.LayoutParams) rightPortrait.getLayoutParams();
        params.topMargin = ScreenUtil.dip2px(12f);
    }

    // 子类实现
    protected abstract void findContentViews();

    // 子类实现
    protected abstract int getContentLayoutId();

    /**
     * Runs near the end of each refresh, after message is set and the bubble is placed, so
     * subclasses can read message and the shared views here.
     */
    protected abstract void bindContent();

    // 默认背景
    protected int getLeftBackgroundRes() {
        return R.drawable.nim_message_item_left_selector;
    }

    protected int getRightBackgroundRes() {
        return R.drawable.chat_input_bg_right;
    }

    // 默认显示头像
    protected boolean shouldShowAvatar() {
        return true;
    }

    // 默认显示body
    protected boolean shouldShowBody() {
        return true;
    }

    protected int getBodyGravity() {
        return Gravity.NO_GRAVITY;
    }

    protected boolean isCentered() {
        return false;
    }

    // 默认支持长按
    protected boolean isLongClickDisabled() {
        return false;
    }

    /**
     * Width and height are in pixels or LayoutParams constants, applied to each view in turn.
     */
    protected void setViewSize(int w, int h, View... views) {
        for (View v : views) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = w;
            params.height = h;
            v.setLayoutParams(params);
        }
    }

    /**
     * The view's params must be FrameLayout.LayoutParams, or the cast throws; the change is made
     * in place and takes effect on the next layout pass.
     */
    protected final void setViewGravity(View view, int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
    }

    /**
     * Only FileAttachment instances, including subclasses, start a download; other attachment
     * types are ignored.
     */
    protected void downloadIfNeeded() {
        MsgAttachment attachment = message.getAttachment();
        if (attachment != null && attachment instanceof FileAttachment) {
            NimMsgApi.downloadAttachment2(message, true);
        }
    }

    /**
     * The unchecked cast means a wrong target type fails only where the caller assigns the result.
     */
    protected <T extends View> T findChildView(int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Delegates, so overriding isSelfMessage changes isMine as well.
     */
    protected boolean isMine() {
        return isSelfMessage();
    }

    /** Whether the row counts as the user's own; local tip rows say no. */
    protected boolean isSelfMessage() {
        return !isIncoming();
    }

    /** Extra space around the bubble, in pixels. */
    protected int getBubbleMarginLeft() {
        return 0;
    }

    protected int getBubbleMarginTop() {
        return 0;
    }

    protected int getBubbleMarginBottom() {
        return 0;
    }

    /** The bubble spans the whole row (cards). */
    protected boolean isFullWidth() {
        return false;
    }

    /** Whether the time tip may show above this row. */
    protected boolean shouldShowTime() {
        return true;
    }

    /** Start margin (or end margin on the right side) of a child view, in dp. */
    protected void setMarginDp(View child, int dp) {
        // Example: setMarginDp(child, 8) on an outgoing row sets rightMargin to dip2px(8) and
        // leaves leftMargin unchanged.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        if (isIncoming()) {
            params.leftMargin = ScreenUtil.dip2px(dp);
        } else {
            params.rightMargin = ScreenUtil.dip2px(dp);
        }
        child.setLayoutParams(params);
    }

    /** Lays the row out again after a subclass changed sizes or margins. */
    protected void refreshLayout() {
        view.requestLayout();
    }

    protected boolean hasLargeTopMargin() {
        return false;
    }
    
    private void setupListeners() {
        // Returning false leaves the long press unconsumed, so a disabled row or a missing
        // callback lets the normal click still fire on release.
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isLongClickDisabled() && getAdapter().getCallback() != null) {
                    getAdapter().getCallback().onMessageLongPress(contentLayout, view, message);
                    return true;
                }
                return false;
            }
        };
        contentLayout.setOnLongClickListener(longClickListener);

        // refresh calls setChecked after this listener is set, which fires it with a state
        // matching the extension; the guard returns in that case and breaks the refresh loop this
        // listener would otherwise start.
        selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map<String, Object> localExtension = message.getLocalExtension();
                if (isChecked == (localExtension != null)) {
                    return;
                }
                // Past the guard, a check means the extension was null, so a new map always
                // receives the marker entry before the message is added to the pending collection.
                if (isChecked) {
                    if(localExtension == null){
                        localExtension = new HashMap<>();
                    }
                    localExtension.put("aa", "bb");
                    message.setLocalExtension(localExtension);
                    PendingMessages.messages.add(message);
                } else {
                    // Unchecking nulls the whole local extension, so every other key it held, such
                    // as lastIndexTag, goes with it.
                    message.setLocalExtension(null);
                    PendingMessages.messages.remove(message);
                }
                // Rebinds the whole row so the checkbox and any extension-dependent tip match the
                // new state.
                refresh(message);
            }
        });

        // Avatar long presses are always consumed, unlike bubble long presses.
        if(MessageActionHelper.getAvatarHandler() != null){
            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MessageActionHelper.getAvatarHandler().onAvatarLongClick(context,message);
                    return true;
                }
            };
            leftPortrait.setOnLongClickListener(onLongClickListener);
            rightPortrait.setOnLongClickListener(onLongClickListener);
        }
    }

    private void hideReadLabel() {
        // Every bind hides the read label; subclasses that show it must do so in bindContent,
        // which runs after this.
        readLabel.setVisibility(View.GONE);
    }

}
