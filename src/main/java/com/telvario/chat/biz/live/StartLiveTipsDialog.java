package com.telvario.chat.biz.live;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Rules shown to an anchor on the start-live screen (the first two times): what a live room may
 * not show, and that breaking it closes the room.
 */
public class StartLiveTipsDialog extends AlertDialog {

    public StartLiveTipsDialog(Context context) {
        super(context);
        setTitle("开播提示");
        setMessage("1. 直播中禁止出现低俗、色情、暴力等违规内容；\n"
                + "2. 禁止引导用户私下交易或添加站外联系方式；\n"
                + "3. 违规直播将被关闭，严重者封禁账号。");
        setCancelable(true);
        setButton(BUTTON_POSITIVE, "我知道了", (dialog, which) -> dismiss());
    }
}
