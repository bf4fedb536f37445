/*
 * Displays room-entry banners for ranked users or room honors, choosing one of two child layouts
 * per entry and sliding the view in from the left. Entries arrive through addRank, which either
 * shows an entry at once or, when queueEnabled is true, appends it to a queue that holds one entry
 * per uid. Each shown entry schedules nextRunnable after displayDuration; that runnable pops the
 * next queued entry and shows it, or hides the view when the queue is empty. Because showItem
 * first removes any pending nextRunnable, a newly shown entry gets its full display time.
 */
package com.telvario.chat.biz.live.room.view.roomin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroVio.glide.GlideRequestFactory;
import com.telvario.chat.bean.RoomHonor;
import com.telvario.chat.bean.RoomIn;
import com.telvario.chat.biz.anim.gift.GiftAnimHelper;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.Deque;
import java.util.LinkedList;

public class RoomInRankLayout extends LinearLayout {

    private Context context;
    /**
     * Waiting entries in arrival order, at most one per uid, because addRank removes an earlier
     * entry with the same uid before appending.
     */
    private Deque<RoomIn> queue;
    private int displayDuration = 3000;
    /**
     * Defaults to false, in which case addRank bypasses the queue and each new entry replaces the
     * content on screen.
     */
    private boolean queueEnabled;   // 是否启用队列

    private RelativeLayout rankParent;//普通排行榜
    private LinearLayout rankBgLayout;
    private TextView rankTips;
    private TextView rankNickname;
    private ImageView rankImage;

    private RelativeLayout honorParent;//勋章展示
    private ImageView honorBg;
    private ImageView honorImage;
    private TextView honorTips;
    private TextView honorNickname;
    public RoomInRankLayout(final Context context) {
        super(context);
        this.initView(context);
    }

    /**
     * Linear scan that returns the first queued entry whose uid equals the argument, or null when
     * none matches or the queue is empty.
     */
    private RoomIn findByUid(String uid) {
        for (RoomIn item : this.queue) {
            if (item.getUid().equals(uid)) {
                return item;
            }
        }

        return null;
    }

    private void initView(final Context context) {
        this.context = context;
        final View view = LayoutInflater.from(context).inflate(R.layout.roomin_rank_layout, this, true);

       rankParent = view.findViewById(R.id.room_in_rank_parent);
       rankBgLayout = view.findViewById(R.id.room_in_rank_playout);
        this.rankTips = view.findViewById(R.id.room_in_rank_tips);
        this.rankNickname = view.findViewById(R.id.room_in_rank_nickname);
        this.rankImage = view.findViewById(R.id.room_in_rank_img);

        honorParent =  view.findViewById(R.id.room_in_honor_parent);
        honorBg =  view.findViewById(R.id.room_in_honor_bg);
        honorImage = (ImageView) view.findViewById(R.id.room_in_honor_img);
        honorTips = (TextView) view.findViewById(R.id.room_in_honor_tips);
        honorNickname = (TextView) view.findViewById(R.id.room_in_honor_nickname);
        // The queue is created here, so every constructor path has it before addRank or
        // nextRunnable can read it.
        this.queue = new LinkedList<>();
    }

    /**
     * Runs displayDuration after a slide-in starts. It moves on to the oldest queued entry, or
     * hides the view when nothing is waiting.
     */
    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            RoomIn top = queue.pollFirst();
            if (top != null) {
                showItem(top);
            } else {
                setVisibility(View.GONE);
            }
        }
    };

    private void showItem(final RoomIn item) {
        this.setVisibility(View.VISIBLE);
        this.cancelHide();

        // Show types other than 0 and 1 change neither child's visibility, so whichever layout was
        // shown last stays visible with its old content while the slide still runs.
        if(item.getShowType()==0){//普通排行榜
            rankParent.setVisibility(View.VISIBLE);
            honorParent.setVisibility(View.GONE);

            // Only ranks 1 to 3 have an image; any other rank keeps the image set by the previous
            // entry.
            if(item.getRank()==1){
                this.rankImage.setImageResource(R.drawable.roomin_rank_no1);
            }else if(item.getRank()==2){
                this.rankImage.setImageResource(R.drawable.roomin_rank_no2);
            }else if(item.getRank()==3){
                this.rankImage.setImageResource(R.drawable.roomin_rank_no3);
            }
            this.rankTips.setText(item.getTips());
            this.rankNickname.setText(item.getNickname());
            // Likewise, only bgType 1 to 3 change the background; other values keep the previous
            // one.
            if(item.getBgType()==1){
                rankBgLayout.setBackgroundResource(R.drawable.roomin_rank_boy);
            }else if(item.getBgType()==2){
                rankBgLayout.setBackgroundResource(R.drawable.roomin_rank_girl);
            }else if(item.getBgType()==3){
                rankBgLayout.setBackgroundResource(R.drawable.roomin_rank_local);
            }
            this.rankNickname.setTextColor(context.getResources().getColor(R.color.color_fff608));
        }else if(item.getShowType()==1){//勋章展示
            rankParent.setVisibility(View.GONE);
            honorParent.setVisibility(View.VISIBLE);


            // Both images use placeholder 0 and DiskCacheStrategy.NONE, so they are never stored
            // on disk. The background URL adds "_bg" to the honor id; for example, id 7 becomes
            // "7_bg".
            GlideRequestFactory.withContext(context).load(ApiUrls.getHonorImageUrlById("room", item.getHonorId())).placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(honorImage);
            GlideRequestFactory.withContext(context).load(ApiUrls.getHonorImageUrl("room", item.getHonorId()+"_bg")).placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(honorBg);



            this.honorTips.setText(item.getHonorTitle());
            this.honorNickname.setText(item.getNickname());

            // The honor's own color wins when present. Color.parseColor accepts forms such as
            // #RRGGBB and throws IllegalArgumentException for a string it cannot parse.
            if(item.getHonor()!=null&& !TextUtils.isEmpty(item.getHonor().getColor())){
                     honorNickname.setTextColor(Color.parseColor(item.getHonor().getColor()));
            }else {
                  honorNickname.setTextColor(context.getResources().getColor(R.color.color_fff608));
            }
        }


       // Slides from minus ScreenInsets.rightInset to 0 over 350 ms with overshoot; the next-entry
       // timer is scheduled when this animation starts.
       ObjectAnimator animator = GiftAnimHelper.slideIn(this, -ScreenInsets.rightInset, 0.0F, 350, new OvershootInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override

            public void onAnimationStart(final Animator animation) {
                super.onAnimationStart(animation);
                // Alpha is reset to fully opaque, and displayDuration is then counted from the
                // start of the slide, so the 3000 ms includes the 350 ms animation.
                RoomInRankLayout.this.setAlpha(1f);
                postDelayed(nextRunnable, displayDuration);
            }
        });
        animator.start();
    }

    /**
     * Drops the pending nextRunnable. showItem calls this so that a new entry restarts the timer;
     * queued entries then wait until that new timer fires.
     */
    public void cancelHide() {
        this.removeCallbacks(this.nextRunnable);
    }

    /**
     * showType 0普通排行 1勋章
     * */
    public void addRank(int showType,String uid,int rank, String tips, String nickname,int bgType, RoomHonor honor) {
        // A fresh entry is built for every call. Honor id and title are filled only when both
        // honor and its room part are non-null; otherwise they keep RoomIn's defaults.
        final RoomIn item = new RoomIn();
        item.setShowType(showType);
        item.setUid(uid);
        item.setTips(tips);
        item.setNickname(nickname);
        item.setRank(rank);
         item.setBgType(bgType);
        if(null!=honor){
            item.setHonor(honor);
            if(null!=honor.getRoom()){
                item.setHonorId(honor.getRoom().getHid());
                item.setHonorTitle(honor.getRoom().getTitle());
            }
        }


        // With the queue on, a user who enters twice keeps a single queued entry, moved to the
        // tail with the newer data. Nothing here starts the display of a queued entry; it waits
        // for nextRunnable.
        if (this.queueEnabled) {
            RoomIn existsItem = this.findByUid(uid);
            if (existsItem != null) {
                this.queue.remove(existsItem);
            }
            this.queue.add(item);
        } else {
            this.showItem(item);
        }
    }

    public RoomInRankLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public RoomInRankLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }
}
