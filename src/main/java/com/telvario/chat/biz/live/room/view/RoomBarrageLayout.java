/*
 * Shows scrolling chat barrages in a live room across two lanes. addBarrage builds each item view
 * at once, then posts it to a handler with a one-second delay, alternating lanes by a running
 * counter. The handler adds the view to its lane and slides it from the right edge until it is
 * fully off the left edge, over eight seconds, then removes it when the animation ends. Both lane
 * widths and the start offset come from the same screen inset value read during construction.
 */
package com.telvario.chat.biz.live.room.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroVio.glide.GlideRequestFactory;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.bean.HonorRoom;
import com.telvario.chat.bean.RoomHonor;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.List;

/**
 * 直播间弹幕
 */
public class RoomBarrageLayout extends LinearLayout {

    /**
     * Lane for barrages whose counter remainder is not 0.
     */
    RelativeLayout leftContainer;
    /**
     * Lane for barrages whose counter remainder is 0, starting with the first one.
     */
    RelativeLayout rightContainer;
    /**
     * Start position for every barrage's slide, taken from ScreenInsets.rightInset in init.
     */
    int screenWidth;
    private Context context;

    public RoomBarrageLayout(Context context) {
        super(context);
        init(context, null);
    }

    public RoomBarrageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBarrageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reached from every constructor; the two-argument one gets here through the three-argument
     * constructor. The layout is inflated into this view, and both lanes are widened to the inset
     * value, so a barrage starting at that offset begins at the lane's right edge.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.room_barrage_layout, this);
        screenWidth = (int) ScreenInsets.rightInset;
        leftContainer = (RelativeLayout) rootView.findViewById(R.id.room_barrage_container1);
        ViewGroup.LayoutParams leftParams = leftContainer.getLayoutParams();
        leftParams.width = (int) ScreenInsets.rightInset;

        rightContainer = (RelativeLayout) rootView.findViewById(R.id.room_barrage_container2);
        ViewGroup.LayoutParams rightParams = rightContainer.getLayoutParams();
        rightParams.width = (int) ScreenInsets.rightInset;
    }

    /**
     * 创建弹幕控件
     * @param activityType 礼物活动类型
     * @param vip vip用户(0非vip,1vip贵族)
     * @param nick 昵称
     * @param content 聊天内容
     * @param mItemClickListener 点击事件
     */
    private View createBarrageView(int activityType, int vip, RoomHonor honor, int costlevel, int rcostlevel,
        int level, int sex, String nick,
        String content, OnClickListener mItemClickListener) {
        // Inflated with no parent, so the item's root layout params are set by the lane it is
        // added to later.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.room_barrage_item_layout, null);
        //初始化控件
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.room_barrage_item_layout);
        LinearLayout honorLayout = (LinearLayout) v.findViewById(R.id.room_barrage_item_honor_layout);
        TextView tvcost = (TextView) v.findViewById(R.id.room_barrage_item_cost_level);
        TextView tvRcost = (TextView) v.findViewById(R.id.room_barrage_item_rcost_level);
        TextView tvName = (TextView) v.findViewById(R.id.room_barrage_item_nickname);
        TextView tvContent = (TextView) v.findViewById(R.id.room_barrage_item_msg);
        // Activity type 1 hides both level badges. Otherwise the cost badge is always shown, and
        // the second badge appears only when costlevel is 2.
        if (activityType==1) {
            tvRcost.setVisibility(GONE);
            tvcost.setVisibility(GONE);
        }else {
            tvcost.setVisibility(VISIBLE);
            if (costlevel==2) {
                tvRcost.setVisibility(VISIBLE);
                tvRcost.setText(String.valueOf(sex));
            }else {
                tvRcost.setVisibility(GONE);
            }

            CommonUtils.setLevelBadgeFallback(tvcost, costlevel, level, sex);
        }

        tvName.setText(nick + ": ");
        tvContent.setText(content);
        String color = null;
        if (honor != null) {
            // Honor images are rebuilt from scratch, one image per honor item. Each image's width
            // is half the item's width in dp, using integer division (a width of 61 gives 30 dp).
            // Each is 15 dp high with a 4 dp gap and is loaded from the honor URL with no
            // placeholder, animation or disk cache.
            if (honor.getU() != null && honor.getU().size() > 0) {
                honorLayout.setVisibility(VISIBLE);
                honorLayout.removeAllViews();
                List<HonorRoom> temHonors = honor.getU();
                for (HonorRoom honorItem : temHonors) {
                    int w = honorItem.getWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(w / 2), ScreenUtil.dip2px(15));
                    params.rightMargin = ScreenUtil.dip2px(4);
                    ImageView imgView = new ImageView(context);
                    imgView.setLayoutParams(params);
                    imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    honorLayout.addView(imgView);
                    GlideRequestFactory.withContext(context)
                            .load(ApiUrls.getHonorImageUrlById("user", honorItem.getHid()))
                            .placeholder(0)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(imgView);
                }
            } else {
                honorLayout.setVisibility(GONE);
            }
            // The honor color is read even when there are no honor images. With no honor object,
            // the color stays null and the default gray is used.
            color = honor.getColor();
        } else {
            honorLayout.setVisibility(GONE);
        }

        //vip用户处理
        if (vip == 1) {
            layout.setBackgroundResource(R.drawable.room_danmu_vip_bg);
            // A non-empty color goes through Color.parseColor, which throws
            // IllegalArgumentException for a string it cannot parse.
            if (TextUtils.isEmpty(color)) {
                tvName.setTextColor(context.getResources().getColor(R.color.gray_de));
            } else {
                tvName.setTextColor(Color.parseColor(color));
            }
            tvContent.setTextColor(0xffffffff);
        } else {
            // Non-vip rows clear the background, use the color_f3ff32 content color and apply the
            // overlay text style to both texts.
            layout.setBackgroundResource(0);
            if (TextUtils.isEmpty(color)) {
                tvName.setTextColor(context.getResources().getColor(R.color.gray_de));
            } else {
                tvName.setTextColor(Color.parseColor(color));
            }
            tvContent.setTextColor(context.getResources().getColor(R.color.color_f3ff32));
            tvName.setTextAppearance(context, R.style.overlayTextStyle);
            tvContent.setTextAppearance(context, R.style.overlayTextStyle);
        }

        // Sets the message width to the measured width of the whole string plus 10 px. For
        // example, text measuring 120 px gets 130 px.
        float contentWidth = tvContent.getPaint().measureText(content);//获取TextView内字符串长度
        LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
        tvParams.width = (int) contentWidth + 10;
        //点击事件
        v.setOnClickListener(mItemClickListener);
        return v;
    }

    /**
     * Counts every addBarrage call, and its parity picks the lane. After passing Integer.MAX_VALUE
     * it wraps negative. An odd negative count then gives remainder -1, which the handler sends to
     * the left lane, the same as 1.
     */
    int barrageCount = 0;

    /**
     * 添加弹幕
     * @param activityType 礼物活动类型
     * @param vip vip用户(0非vip,1vip贵族)
     * @param nick 昵称
     * @param content 聊天内容
     * @param mOnItemClickListenter 点击事件
     */
    public void addBarrage(int activityType, int vip, RoomHonor honor, int costLevel, int honorLevel,
        final int level, int sex, String nick,
        String content, OnClickListener mOnItemClickListenter) {
        // Remainder 0 (the first, third, fifth call and so on) goes to the right lane, and 1 goes
        // to the left lane.
        int layout = barrageCount % 2;
        Message msg = handler.obtainMessage();
        msg.what = layout;
        View barrageView = createBarrageView(activityType, vip, honor, costLevel, honorLevel,
            level, sex, nick, content, mOnItemClickListenter);
        msg.obj = barrageView;
        // The view is created now but only attached after 1000 ms, on the handler's thread.
        handler.sendMessageDelayed(msg, 1000);
        barrageCount++;
    }

    /**
     * 清除弹幕
     */
    public void clearBarrages() {
        // Removes only barrages that are already attached. A barrage posted by addBarrage less
        // than a second earlier is still queued and is added afterwards.
        if (leftContainer.getChildCount() > 0) {
            leftContainer.removeAllViews();
        }
        if (rightContainer.getChildCount() > 0) {
            rightContainer.removeAllViews();
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs this view. msg.what selects the lane and msg.obj carries the prebuilt view.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            final int layout = msg.what;
            final View barrageView = (View) msg.obj;
            if (layout == 0) {
                rightContainer.addView(barrageView);
            } else {
                leftContainer.addView(barrageView);
            }
            // Measured without constraints to get the full row width, so the slide ends only when
            // the row's right edge has passed the lane's left edge. For example, a 300 px row
            // moves from the inset value to -300 px.
            barrageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int width = barrageView.getMeasuredWidth();
            ValueAnimator animator = ObjectAnimator.ofFloat(barrageView, "translationX", screenWidth, -width);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Exceptions from removal are logged, not thrown, so the end callback still
                    // reaches the superclass call.
                    try {
                        // the barrage sits in one of the two containers, not in this layout
                        if (layout == 0) {
                            rightContainer.removeView(barrageView);
                        } else {
                            leftContainer.removeView(barrageView);
                        }
                    } catch (Exception e) {
                        Logger.getInstance().debugException(e);
                    }
                    super.onAnimationEnd(animation);
                }

            });
            // The whole distance takes eight seconds at constant speed, so wider rows move faster.
            animator.setDuration(8000);
            animator.start();
        }

    };

}
