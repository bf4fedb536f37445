/*
 * Shows one red-bag page: the sender's avatar, nickname, title and task text, plus either a
 * snatched marker or a snatch button. bind fills the views. On the first page only, it runs a
 * countdown that swaps the timer text for the snatch label when it ends. Later pages show a fixed
 * remaining time and stay locked. Snatch and tips taps go to the OnSnatchListener passed to bind.
 * The timer is cancelled on rebind and on detach.
 */
package com.telvario.chat.biz.live.room.view.redbag;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.telvario.chat.bean.http.RedBagListResponse.RedBag;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

public class RedBagListItemLayout extends RelativeLayout {
    private Context context;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView titleView;
    private TextView tipsView;
    private View snatchedView;
    private View snatchButton;
    private TextView snatchTextView;
    private TextView timerView;

    /**
     * Gates the snatch click; it is false while a countdown is shown.
     */
    private boolean canSnatch;
    private int redBagId;
    private CountDownTimer countDownTimer;
    private OnSnatchListener listener;

    public RedBagListItemLayout(Context context) {
        this(context, null);
    }

    public RedBagListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedBagListItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout directly, so root and this are
        // the same view.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_red_bag_list_item_layout, this);
        this.avatarView = root.findViewById(R.id.dialog_red_bag_item_photo);
        this.nicknameView = root.findViewById(R.id.dialog_red_bag_item_nickname);
        this.titleView = root.findViewById(R.id.dialog_red_bag_item_title);
        this.tipsView = root.findViewById(R.id.dialog_red_bag_item_tips);
        this.snatchedView = root.findViewById(R.id.dialog_red_bag_item_snatched);
        this.snatchButton = root.findViewById(R.id.dialog_red_bag_item_btn);
        this.snatchTextView = root.findViewById(R.id.dialog_red_bag_item_snatch);
        this.timerView = root.findViewById(R.id.dialog_red_bag_item_timer);
        // Set once here. It reads canSnatch and listener at click time, so bind only has to update
        // those fields.
        this.snatchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canSnatch && listener != null) {
                    listener.onSnatch(redBagId);
                }
            }
        });
    }

    /**
     * Switches the button between its snatch label and its timer text; exactly one of the two is
     * visible.
     */
    private void setCanSnatch(boolean canSnatch) {
        this.canSnatch = canSnatch;
        if (canSnatch) {
            this.snatchTextView.setVisibility(View.VISIBLE);
            this.timerView.setVisibility(View.GONE);
        } else {
            this.snatchTextView.setVisibility(View.GONE);
            this.timerView.setVisibility(View.VISIBLE);
        }
    }

    public void bind(final RedBag redBag, int position, OnSnatchListener callback) {
        // A timer left from an earlier bind is stopped first so it cannot unlock a different bag.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // With a null bag, the previous listener, id and texts all remain.
        if (redBag == null)
            return;
        this.listener = callback;
        this.redBagId = redBag.getId();

        CommonUtils.loadRoundAvatarFallback(context, redBag.getAppface(), 0, avatarView);

        // Empty fields here and below leave the existing text in place rather than clearing it.
        if (!TextUtils.isEmpty(redBag.getNickname())) {
            this.nicknameView.setText(redBag.getNickname());
        }

        if (!TextUtils.isEmpty(redBag.getTitle())) {
            this.titleView.setText(redBag.getTitle());
        }

        if (!TextUtils.isEmpty(redBag.getTasktitle())) {
            this.tipsView.setText(redBag.getTasktitle());
        }

        if (redBag.getSnatched() == 1) {
            this.snatchedView.setVisibility(View.VISIBLE);
            this.snatchButton.setVisibility(View.GONE);
        } else {
            this.snatchedView.setVisibility(View.GONE);
            this.snatchButton.setVisibility(View.VISIBLE);
            final int countdown = redBag.getCountdown();
            // Only the first page counts down live. Other positions show the time once and never
            // become snatchable in this view.
            if (position == 0) {
                if (countdown <= 0) {
                    setCanSnatch(true);
                } else {
                    setCanSnatch(false);
                    // Ticks once per second. Example: a countdown of 5 starts at 5000 ms. Ticks
                    // report about 5000, 4000 … 1000 ms left, which are shown as 6000 down to
                    // 2000. onFinish then shows 1000 and enables the snatch.
                    countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            timerView.setText(TimeUtil.formatTime(millisUntilFinished + 1000));
                        }

                        @Override
                        public void onFinish() {
                            timerView.setText(TimeUtil.formatTime(1000));
                            setCanSnatch(true);
                        }
                    };
                    countDownTimer.start();
                }
            } else {
                this.timerView.setText(TimeUtil.formatTime(countdown * 1000));
                setCanSnatch(false);
            }
        }

        // The tips click is wired only for task id 2; for other tasks the tips text does nothing
        // when tapped.
        if (redBag.getTaskid() == 2) {
            tipsView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTipsClick();
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown when the page leaves the window, so its callbacks no longer touch
        // these views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public interface OnSnatchListener {
        void onSnatch(int redbagid);

        void onTipsClick();
    }
}
