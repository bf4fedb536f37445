/*
 * Shows the end-of-broadcast summary as a full-height dialog with the duration, bean, score, fans
 * and viewer figures. The caller builds it, fills the figures through the chainable setters, and
 * calls setListener before any click can arrive. Both buttons dismiss the dialog and ask the
 * LiveRoomView to close the room page; the fans button then also opens the follow/fans list.
 */
package com.telvario.chat.biz.live.room.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.biz.contact.TELVARIOFollowAndFansListActivity;
import com.telvario.chat.biz.live.view.LiveRoomView;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

public class LiveEndDialog2 extends Dialog implements View.OnClickListener {

    private Context context;
    private LiveRoomView listener;

    /**
     * initView looks these views up, and every setter writes to them directly. A setter therefore
     * works only when getWindow() returned a window during construction.
     */
    private TextView liveTimeText, beanText, scoreText, fansText, viewText;

    public LiveEndDialog2(Context context) {
        super(context, R.style.FlowerDialogStyleBottom);
        this.context = context;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_showlive_end);
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is ScreenInsets.rightInset cut down to an int, and the height fills the
            // screen.
            params.width = (int) ScreenInsets.rightInset;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            liveTimeText = findViewById(R.id.room_end_live_time);
            beanText = findViewById(R.id.room_end_live_bean);
            scoreText = findViewById(R.id.room_end_live_score);
            fansText = findViewById(R.id.room_end_live_fans);
            viewText = findViewById(R.id.room_end_live_view);
            findViewById(R.id.room_end_live_back).setOnClickListener(this);
            findViewById(R.id.room_end_live_to_fans_page).setOnClickListener(this);
        }
    }

    public LiveEndDialog2 setBeanText(CharSequence beanText) {
        this.beanText.setText(beanText);
        return this;
    }

    public LiveEndDialog2 setFansText(CharSequence fansText) {
        this.fansText.setText(fansText);
        return this;
    }

    /**
     * Callers pass only the duration; the prefix is added here. For example, "01:20" is shown as
     * "本次直播时长01:20".
     */
    public LiveEndDialog2 setLiveTime(CharSequence liveTime) {
        this.liveTimeText.setText("本次直播时长" + liveTime);
        return this;
    }

    /**
     * Both click cases call closeRoomPage on this listener without a null check.
     */
    public void setListener(LiveRoomView listener) {
        this.listener = listener;
    }

    public LiveEndDialog2 setScoreText(CharSequence scoreText) {
        this.scoreText.setText(scoreText);
        return this;
    }

    public LiveEndDialog2 setViewText(CharSequence viewText) {
        this.viewText.setText(viewText);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_end_live_back:
                dismiss();
                listener.closeRoomPage();
                break;
            case R.id.room_end_live_to_fans_page:
                // Dismisses, closes the room page, then opens the
                // follow/fans list with extra "fans" set to "3".
                dismiss();
                listener.closeRoomPage();
                Intent intent = new Intent(context, TELVARIOFollowAndFansListActivity.class);
                intent.putExtra("fans", "3");
                context.startActivity(intent);
                break;
        }
    }
}
