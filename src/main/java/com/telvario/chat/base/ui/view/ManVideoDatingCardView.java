package com.telvario.chat.base.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 男用户的视频约会悬浮卡片。卡片只有一张，由 helper 管理：显示中时，每个页面回到前台都把它挪到自己的内容区，
 * 使它跟随用户跨页面。
 */
public class ManVideoDatingCardView extends FrameLayout {
    public static final Helper helper = new Helper();

    public ManVideoDatingCardView(Context context) {
        super(context);
        helper.card = this;
    }

    public static class Helper {
        private ManVideoDatingCardView card;

        public boolean isShowing() {
            return card != null && card.getParent() != null && card.getVisibility() == View.VISIBLE;
        }

        /** 显示中的卡片挪到该页面 */
        public void install(Activity activity) {
            if (!isShowing()) {
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (card.getParent() != content) {
                ((ViewGroup) card.getParent()).removeView(card);
                content.addView(card);
            }
        }
    }
}
