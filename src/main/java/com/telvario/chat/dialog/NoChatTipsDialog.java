/*
 * Shows a tip that the other side only takes video calls (type 3) or voice calls (type 4) from
 * friends, and offers male users a way to send one fixed gift to become friends. The constructor
 * stores the chat container and type, then initViews builds the layout, looks the gift up in
 * GiftCache and fills the texts by gender and type. A click on the button goes through onClick to
 * sendGift, which sends through the container's module proxy. The close control only dismisses.
 * The gift field is set once during construction and read by both the layout code and sendGift.
 */
package com.telvario.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.belroVio.glide.GlideRequestFactory;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.telvario.chat.biz.gift.cache.GiftCache;
import com.telvario.chat.biz.gift.cache.IMGiftBean;
import com.telvario.chat.session.SessionState;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;

/**
 * 对方只和好友视频/语音聊时的提示对话框
 */
public class NoChatTipsDialog extends Dialog implements View.OnClickListener {

    private Window window = null;
    private Context context;
    private int noChatType;
    private TextView tipText;
    private LinearLayout btnLayout;
    private ImageView giftImage;
    private TextView giftText;
    private ImageView topImage;
    /**
     * The matching gift from the cache, or null when the cache list is null or has no match; every
     * use below checks it for null first.
     */
    private IMGiftBean.IMGift gift;
    private TextView actionText;
    private Container chatContainer;
    private RelativeLayout closeMenu;

    public NoChatTipsDialog(Container chatContainer, Context context, int noChatType) {
        super(context, R.style.msDialogTheme);
        //初始化ui
        this.noChatType = noChatType;
        this.context = context;
        this.chatContainer = chatContainer;
        initViews();
    }

    private void initViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_bar_newtips);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Both dimensions wrap the content, so the dialog is only as large as the inflated layout
        // needs.
        layoutParams.width =  WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        btnLayout = findViewById(R.id.bar_tips_dialog_btn);
        tipText = findViewById(R.id.bar_tips_dialog_text1);
        giftImage = findViewById(R.id.left_giftimg);
        giftText = findViewById(R.id.left_giftext);
        topImage = findViewById(R.id.top_img);
        actionText = findViewById(R.id.btn_text);
        closeMenu = (RelativeLayout)findViewById(R.id.close_menu);

        // 从礼物缓存中找出 id 为 50014 的礼物
        if (GiftCache.getInstance().getImGifts() != null) {
            // The scan stops at the first entry with that id. If none matches, gift stays null,
            // and the gift image and the male price text are left as the layout defines them.
            for (int i = 0; i < GiftCache.getInstance().getImGifts().size(); i++)
                if ("50014".equals(GiftCache.getInstance().getImGifts().get(i).getGiftid())) {
                    gift = GiftCache.getInstance().getImGifts().get(i);
                    break;
                }
        }

        closeMenu.setOnClickListener(this);
        btnLayout.setOnClickListener(this);

        // Male users see the gift offer and a close control. Everyone else gets a plain confirm
        // button, no gift image and a hint to reach 15 text replies.
        if(SessionState.getInstance().isMale()){
            actionText.setText("立即送礼升级");
            closeMenu.setVisibility(View.VISIBLE);
            giftImage.setVisibility(View.VISIBLE);
        }
        else{
            actionText.setText("确定!");
            closeMenu.setVisibility(View.GONE);
            giftImage.setVisibility(View.GONE);
            giftText.setText("先和他文字聊聊吧，他回复你达到15句，即可成为好友");
        }

        // Only types 3 and 4 change the top image and tip text. Any other value keeps the layout's
        // defaults, while the gender setup above still applies.
        switch (noChatType) {
            case 3: // 只和好友视频聊
                topImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no_chat_video));
                tipText.setText("对方设置了只和好友视频聊");
                // Skips the gift image and gift text when the gift lookup above found no match.
                if (gift != null) GlideRequestFactory.withContext(context)
                        .load(gift.getGiftUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(giftImage);

                if (gift != null && SessionState.getInstance().isMale()) {
                    // The price is the count times the unit coin, e.g. a coin value of 20 gives
                    // 共20钻石. The count 1 matches the quantity passed in sendGift.
                    giftText.setText("送1个“" + gift.getName() + "”礼物(共" + 1 * gift.getCoin() + "钻石)，立即成为好友吧！");
                }
                break;

            case 4: // 只和好友语音聊
                topImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no_chat_voice));
                tipText.setText("对方设置了只和好友语音聊");

                if (gift != null) GlideRequestFactory.withContext(context)
                        .load(gift.getGiftUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(giftImage);

                if (gift != null && SessionState.getInstance().isMale()) {
                    giftText.setText("送1个“" + gift.getName() + "”礼物(共" + 1 * gift.getCoin() + "钻石)，立即成为好友吧！");
                }
                break;
            default:
                break;
        }
    }

    private void sendGift() {
        if (chatContainer == null || chatContainer.proxy == null) {
            return;
        }

        ModuleProxy proxy =  chatContainer.proxy.get();
        // get() on the proxy reference can return null, and without a cached gift there is nothing
        // to send, so both cases return silently.
        if (proxy == null || gift == null) {
            return;
        }

        proxy.sendGiftMessage(gift.getGiftid(), 1, gift.getCoin(), gift.getName(), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_tips_dialog_btn:
                if (SessionState.getInstance().isMale()) {
                    // With no container, a male user's click returns before dismiss and the dialog
                    // stays open; the close control still dismisses it.
                    if (chatContainer == null) {
                        return;
                    }
                    // Types outside 1..4 skip the gift send but still dismiss.
                    if (noChatType <= 4 && noChatType >= 1) {
                        sendGift();
                    }
                }
                dismiss();
                break;

            case R.id.close_menu:
                dismiss();
                break;

            default:break;
        }
    }
}
