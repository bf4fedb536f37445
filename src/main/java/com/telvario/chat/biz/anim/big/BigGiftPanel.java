/*
 * Queues and plays large gift animations one at a time, sending each gift to a Fresco animated
 * image, an SVGA file or URL, an alpha MP4 player or a FlashView, and runs a separate queue of
 * count effects drawn by a GiftSurfaceView. playGift adds to pendingGifts whenever flash, SVGA
 * state or a running Fresco animatable shows a gift on screen. cleanupTask stops the image views
 * and plays the next entry; the SVGA, MP4 player and download callbacks post it. loadGift holds
 * count effects in pendingDownloads while loadingGift is set, and onFinished releases the next
 * through downloadNextTask. Level-up and win banners hide after timed delays.
 */
package com.telvario.chat.biz.anim.big;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.belroVio.ContextApplication;
import com.belroVio.glide.GlideRequestFactory;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.ss.ugc.android.alpha_player.controller.PlayerController;
import com.telvario.chat.biz.anim.big.cache.AnimCacheConfig;
import com.telvario.chat.biz.anim.big.cache.GiftDownloader;
import com.telvario.chat.biz.anim.flash.FlashController;
import com.telvario.chat.biz.anim.flash.FlashView;
import com.telvario.chat.biz.live.state.RideEffectTexts;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Deque;
import java.util.LinkedList;

/**
 * 主要用于展示主播或者用户被赠送的礼物
 * <p/>
 * 展示方式有 webp、svga、mp4 和 flash
 */
public class BigGiftPanel extends FrameLayout implements GiftSurfaceView.GiftListener {

    /**
     * Built in init on mp4Container; playMp4 hands it each file configuration, and reset passes
     * the container to n and then calls C.
     */
    private PlayerController playerController;
    /**
     * Used instead of webpView for gift ids 48 and 50; package-private so GiftImageLoader can set
     * its controller and cleanupTask can clear it.
     */
    SimpleDraweeView nobleView;
    /**
     * Cleared in reset and stopAnimations; showFlash skips playback when it is null.
     */
    private FlashView flashView;

    /**
     * Built in init with scheduleCleanup as its callback; while its isPlaying returns true,
     * playGift queues new gifts.
     */
    private FlashController flashController;
    /**
     * MP4 动画的容器
     */
    private ViewGroup mp4Container;

    /**
     * 待播放的礼物队列
     */
    private Deque<GiftInfo> pendingGifts = new LinkedList<>();
    /**
     * 待加载的数字动画队列，播放完一个后再加载下一个
     */
    private Deque<GiftInfo> pendingDownloads = new LinkedList<>();
    /**
     * 动画下载器
     */
    private GiftDownloader downloader;
    /**
     * Default Fresco target for gift images; playGift treats a running animatable on it as busy.
     */
    SimpleDraweeView webpView;

    /**
     * Kept for creating the GiftDownloader and resolving the win-tips format string.
     */
    private Context context;


    /**
     * Holds the single GiftSurfaceView; loadGift adds it only while this layout is empty.
     */
    private FrameLayout numEffectLayout;
    /**
     * Created lazily by the first count effect and reused afterwards; reset and stopAnimations
     * release its surface and null it, so the next effect builds a new one.
     */
    private GiftSurfaceView surfaceView;

    /**
     * Set before an SVGA, MP4 or download starts, because parsing and downloading finish
     * asynchronously and playGift must already see the panel as busy; the finish and error
     * callbacks clear it again, and while it stays true every new gift is queued.
     */
    private boolean svgaPlaying;

    /**
     * All three constructors defer to init, so inflation and player wiring are the same whether
     * the panel is built in code or from XML.
     */
    public BigGiftPanel(Context context) {
        super(context);
        init(context);
    }

    public BigGiftPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BigGiftPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs on the main thread, posted by onFinished or after point parsing, and feeds the head of
     * pendingDownloads back into loadGift.
     */
    private Runnable downloadNextTask = new Runnable() {
        @Override
        public void run() {
            // An empty queue yields null and nothing happens; an entry without a URL or JSON name
            // is dropped without moving on to the next one.
            GiftInfo giftInfo = pendingDownloads.pollFirst();
            if (giftInfo != null && giftInfo.getGiftUrl() != null && giftInfo.getGiftNumJsonFileName() != null)
                loadGift(giftInfo.getGiftId(), giftInfo.getGiftUrl(), giftInfo.getGiftNumJsonFileName());

        }
    };

    /**
     * 停止当前的图片动画，并播放队列中的下一个礼物
     */
    Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            // Both controllers are stopped and detached before the next gift starts, because
            // playGift queues whenever either view still holds a running animatable; without this
            // the next gift would just be queued again.
            DraweeController controller = webpView.getController();
            if (controller != null) {
                Animatable anim = controller.getAnimatable();

                if (anim != null)
                    anim.stop();
            }
            webpView.setController(null);
            controller = nobleView.getController();
            if (controller != null) {
                Animatable anim = controller.getAnimatable();

                if (anim != null)
                    anim.stop();
            }
            nobleView.setController(null);
            // Takes one queued gift and replays it with num 1, since queueGifts already split
            // counts into single entries; an empty queue or a giftId of 0 ends the chain, and
            // entries from showGift's special-gift path carry only the id, so appface and svgaurl
            // arrive null.
            GiftInfo info = pendingGifts.pollFirst();

            if (info != null && info.getGiftId() != 0) {
                // If something is still busy, playGift puts the entry back at the tail of the
                // queue.
                playGift(info.getGiftId(), 1, info.getAppface(), info.getSvgaurl());

            }
        }
    };

    /**
     * 出现城堡照片
     */

    Runnable fadeInTask = new Runnable() {
        @Override
        public void run() {
            // Posted 7000 ms after gift 46's animation starts (see LoadListener); both photos go
            // from alpha 0 to 1 together over 2000 ms, so they are fully shown at about 9000 ms.
            ObjectAnimator fadeInAnim1 = ObjectAnimator.ofFloat(castlePhoto1, "alpha", 0f, 1f);
            fadeInAnim1.setInterpolator(new OvershootInterpolator());
            fadeInAnim1.setDuration(2000);

            ObjectAnimator fadeInAnim2 = ObjectAnimator.ofFloat(castlePhoto2, "alpha", 0f, 1f);
            fadeInAnim2.setInterpolator(new OvershootInterpolator());
            fadeInAnim2.setDuration(2000);

            AnimatorSet set = new AnimatorSet();
            set.play(fadeInAnim1).with(fadeInAnim2);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // fadeOutTask leaves the photos GONE, so visibility must be restored here or
                    // the fade-in would not be seen.
                    castlePhoto1.setVisibility(VISIBLE);
                    castlePhoto2.setVisibility(VISIBLE);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }
    };
    /**
     * 城堡照片消失
     */
    Runnable fadeOutTask = new Runnable() {
        @Override
        public void run() {
            // Posted at 11500 ms for gift 46; the 2000 ms fade ends near 13500 ms, and the photos
            // are hidden only once it ends.
            ObjectAnimator fadeOutAnim1 = ObjectAnimator.ofFloat(castlePhoto1, "alpha", 1f, 0f);
            fadeOutAnim1.setInterpolator(new OvershootInterpolator());
            fadeOutAnim1.setDuration(2000);

            ObjectAnimator fadeOutAnim2 = ObjectAnimator.ofFloat(castlePhoto2, "alpha", 1f, 0f);
            fadeOutAnim2.setInterpolator(new OvershootInterpolator());
            fadeOutAnim2.setDuration(2000);

            AnimatorSet set = new AnimatorSet();
            set.play(fadeOutAnim1).with(fadeOutAnim2);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE after the fade removes the photos from layout; fadeInTask makes them
                    // visible again on its next start.
                    castlePhoto1.setVisibility(GONE);
                    castlePhoto2.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }
    };

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the inflated views become children of this panel and v is the
        // panel itself, so the lookups below search its own tree.
        View v = inflater.inflate(R.layout.big_gift_layout, this, true);

        webpView = (SimpleDraweeView) v.findViewById(R.id.room_gift_webp);
        nobleView = (SimpleDraweeView) v.findViewById(R.id.room_gift_noble);
        svgaView = (SVGAImageView) v.findViewById(R.id.room_gift_svga_image);
        // The SVGA view is told to clear itself after stopping, so one gift's last frame is not
        // left under the next.
        svgaView.setClearsAfterStop(true);
        // Only c() acts: it clears svgaPlaying and posts cleanupTask, which is how an SVGA turn
        // hands over to the next queued gift.
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void c() {
                svgaPlaying = false;
                post(cleanupTask);
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void b() {

            }
        });
        numEffectLayout = (FrameLayout) v.findViewById(R.id.room_gift_num_effect);
        castlePhoto1 = (ImageView) v.findViewById(R.id.room_castle_photo1);
        castlePhoto2 = (ImageView) v.findViewById(R.id.room_castle_photo2);

        flashView = (FlashView) v.findViewById(R.id.room_card_flashview);
        // scheduleCleanup is the flash controller's callback, so when the controller calls it the
        // queue advances the same way as after SVGA or MP4.
        flashController = new FlashController(flashView, () -> scheduleCleanup());
        flashController.init();

        levelUpTipsLayout = (LinearLayout) v.findViewById(R.id.room_level_up_tips_layout);
        levelUpContentLayout = (LinearLayout) v.findViewById(R.id.room_level_up_tips_content_layout);
        levelUpPhoto = (ImageView) v.findViewById(R.id.room_level_up_tips_photo);
        levelUpTitle = (TextView) v.findViewById(R.id.room_level_up_tips_title);
        levelUpNickname = (TextView) v.findViewById(R.id.room_level_up_tips_nickname);
        levelUpContent = (TextView) v.findViewById(R.id.room_level_up_tips_content);

        winTipsView = (TextView) v.findViewById(R.id.room_win_tips);

        // The context is cast to LifecycleOwner, so the panel must be created from such a context
        // or init throws ClassCastException.
        com.ss.ugc.android.alpha_player.c.b_2 config =
                new com.ss.ugc.android.alpha_player.c.b_2(context, (LifecycleOwner) context);
        config.d(com.ss.ugc.android.alpha_player.c.a_2.GL_TEXTURE_VIEW);
        playerController = PlayerController.b.a(config, new com.ss.ugc.android.alpha_player.d.b_2());
        // Of the three listener methods only b() has an effect, clearing svgaPlaying and posting
        // cleanupTask.
        playerController.G(new com.ss.ugc.android.alpha_player.b_2() {
            @Override
            public void c(int width, int height, com.ss.ugc.android.alpha_player.c.d_2 scaleType) {

            }

            @Override
            public void a() {

            }

            @Override
            public void b() {
                svgaPlaying = false;
                post(cleanupTask);
            }


        });
        // Each monitor report goes to logMonitor, which clears svgaPlaying but posts nothing.
        playerController.F((code, errorType, errorName, extraMsg, duration) -> {
            logMonitor(code, errorType, errorName, extraMsg, duration);
        });
        mp4Container = (ViewGroup) v.findViewById(R.id.room_gift_mp4_image);
        playerController.m(mp4Container);

    }

    /**
     * Whatever values are reported, the lasting effect is clearing svgaPlaying, which lets the
     * next playGift call start instead of queueing.
     */
    private void logMonitor(boolean code, String errorType, int errorName, int extraMsg, String duration) {
        String trash = "monitor: " + errorType + "=====" + duration;
        svgaPlaying = false;
    }

    /**
     * Full teardown: clears both queues and the count layer, passes the container to
     * playerController.n and calls C, stops flash and SVGA, and removes the six delayed tasks this
     * panel posts by name.
     */
    public void reset() {
        pendingGifts.clear();
        pendingDownloads.clear();
        numEffectLayout.removeAllViews();
        // Releasing the surface and dropping the reference makes the next count effect build a new
        // GiftSurfaceView.
        if (surfaceView != null && surfaceView.getHolder() != null) {
            surfaceView.getHolder().getSurface().release();
            surfaceView = null;
        }
        if (playerController != null) {
            playerController.n(mp4Container);
            playerController.C();
        }

        flashView.clear();
        // h(true) is called only when svgaView.b() returns true.
        if (svgaView.b()) {
            svgaView.h(true);
        }


        if (flashController != null) {
            flashController.stop();
        }

        // Removing these keeps pending banner hides, queue steps and castle fades from running
        // after the reset.
        removeCallbacks(hideWinTipsTask);
        removeCallbacks(hideLevelUpTask);
        removeCallbacks(cleanupTask);
        removeCallbacks(downloadNextTask);
        removeCallbacks(fadeInTask);
        removeCallbacks(fadeOutTask);
    }

    /**
     * Assigned in init; together with svgaPlaying, its b() result decides whether playGift queues.
     */
    private SVGAImageView svgaView;

    /**
     * 下载完成后，在主线程播放下载的 MP4 动画
     */
    private void playDownloaded(AnimCacheConfig data) {
        // Runs on the thread started by onDownloadResult; when the cache folder does not exist it
        // returns without playing.
        File cacheFolder = data.getCacheDir();
        if (!cacheFolder.exists()) {
            return;
        }
        // The one-element array carries the folder into the anonymous Runnable; the folder's own
        // path reaches playMp4, which splits it into parent directory and name.
        final File[] grabedFile = {null};
        grabedFile[0] = cacheFolder;
        // Only the player call moves to the main looper; the existence check above stays on the
        // worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                playMp4(grabedFile[0].getPath());
            }
        });

    }

    /**
     * 显示flash动图片
     */
    private void showFlash(String name) {
        // A null flashView skips playback; otherwise the name goes to flashController.play.
        if (flashView == null) {
            return;
        }

        flashController.play(name);
    }

    /**
     * 下载动画并播放
     */
    private void downloadAndPlay(String url) {
        // Created on first use and reused for later downloads.
        if (downloader == null) {
            downloader = new GiftDownloader(context);
        }

        try {
            // new URL throws for a malformed address, which lands in the catch below; the third
            // argument is passed as null.
            downloader.download(new URL(url), new GiftDownloader.DownloadListener() {
                @Override
                public void onSuccess(AnimCacheConfig data) {
                    onDownloadResult(data);
                }

                @Override
                public void onError() {
                    svgaPlaying = false;
                    post(cleanupTask);
                }
            }, null);
        } catch (Exception ex) {
            // Same recovery as onError: clearing svgaPlaying and posting cleanupTask keeps the
            // queue moving after a failed start.
            svgaPlaying = false;
            post(cleanupTask);
        }

    }

    /**
     * Each result gets its own new thread, and playDownloaded later posts back to the main looper.
     */
    private void onDownloadResult(AnimCacheConfig data) {
        Runnable r = () -> playDownloaded(data);
        new Thread(r).start();

    }

    private void playGift(final int giftId, final int num, final String appface, final String svgaurl) {
        // While flash, svgaPlaying or svgaView.b() reports a gift on screen, the whole count is
        // queued: num 3 adds three entries to pendingGifts.
        if ((flashController != null && flashController.isPlaying())
                || (svgaView != null && (svgaPlaying || svgaView.b()))) {
            // 当前贴图正在播放，缓存
            queueGifts(giftId, num, appface, svgaurl);
        } else {

            // Fresco animations never touch svgaPlaying, so both image views are checked here; a
            // running animatable on either queues the full count and returns.
            DraweeController controller = webpView.getController();
            if (controller != null) {
                Animatable anim = controller.getAnimatable();
                if (anim != null && anim.isRunning()) {
                    // 当前图片正在跳动中
                    queueGifts(giftId, num, appface, svgaurl);
                    return;
                }
            }
            controller = nobleView.getController();
            if (controller != null) {
                Animatable anim = controller.getAnimatable();
                if (anim != null && anim.isRunning()) {
                    // 当前图片正在跳动中
                    queueGifts(giftId, num, appface, svgaurl);
                    return;
                }
            }

            // Gift 4 plays on the flash view with the text from RideEffectTexts.getText(5); an
            // empty text plays nothing.
            if (giftId == 4) {
                // 礼物 4 使用 FlashView 播放
                String txt = RideEffectTexts.getText(5);
                if (!TextUtils.isEmpty(txt)) {
                    showFlash(txt);
                }
            } else if (GiftHelper.shouldDownload(giftId) || giftId == 632) {
                post(new GiftImageLoader(this, giftId, appface));
            } else {
                try {
                    // A non-empty local path wins over svgaurl; its ending picks the SVGA parser
                    // or playMp4.
                    String path = GiftHelper.getSvgaPath(giftId, ContextApplication.getAppContext());

                    if (!TextUtils.isEmpty(path)) {
                        // Set before the asynchronous decode so gifts arriving meanwhile are
                        // queued rather than started on top.
                        svgaPlaying = true;

                        if (path.endsWith("svga")) {

                            SVGAParser parser = new SVGAParser(ContextApplication.getAppContext());


                            try {
                                // The stream is decoded under the gift id as key; the outcome
                                // arrives in onComplete or onError below.
                                parser.decodeFromInputStream(
                                        new FileInputStream(path),
                                        String.valueOf(giftId),
                                        new SVGAParser.ParseCompletion() {
                                            @Override
                                            public void onError() {
                                                svgaPlaying = false;
                                                post(cleanupTask);
                                            }

                                            @Override
                                            public void onComplete(SVGAVideoEntity videoItem) {
                                                // Gift 6011 starts FLY_MUSIC and gift 84
                                                // SHOUHU_MUSIC just before the animation is set.
                                                if (giftId == 6011) {
                                                    BigGiftManager.getInstance().play(BigGiftManager.MusicType.FLY_MUSIC);
                                                } else if (giftId == 84) {
                                                    BigGiftManager.getInstance().play(BigGiftManager.MusicType.SHOUHU_MUSIC);
                                                }
                                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                                svgaView.setImageDrawable(drawable);
                                                // After svgaView.e() the turn ends through the c()
                                                // callback registered in init.
                                                svgaView.e();

                                            }
                                        },
                                        true);
                            } catch (Exception ex) {
                                // Exceptions such as FileNotFoundException from opening the file
                                // are logged, then svgaPlaying is cleared and cleanupTask posted.
                                Logger.getInstance().debugException(ex);
                                svgaPlaying = false;
                                post(cleanupTask);
                            }
                        } else if (path.endsWith("mp4")) {
                            playMp4(path);
                        }
                    } else if (svgaurl != null) {
                        // With no local path, svgaurl decides: a URL ending in svga is parsed
                        // remotely through parser.w, anything else goes to downloadAndPlay.
                        svgaPlaying = true;
                        if (svgaurl.endsWith("svga")) {
                            SVGAParser parser = new SVGAParser(ContextApplication.getAppContext());
                            parser.w(
                                    new URL(svgaurl),
                                    new SVGAParser.ParseCompletion() {
                                        @Override
                                        public void onError() {
                                            svgaPlaying = false;
                                            post(cleanupTask);
                                        }

                                        @Override
                                        public void onComplete(SVGAVideoEntity videoItem) {
                                            if (giftId == 6011) {
                                                BigGiftManager.getInstance().play(BigGiftManager.MusicType.FLY_MUSIC);
                                            } else if (giftId == 84) {
                                                BigGiftManager.getInstance().play(BigGiftManager.MusicType.SHOUHU_MUSIC);
                                            }
                                            SVGADrawable drawable = new SVGADrawable(videoItem);
                                            svgaView.setImageDrawable(drawable);
                                            svgaView.e();

                                        }
                                    }
                            );
                        } else {
                            downloadAndPlay(svgaurl);
                        }


                    } else {
                        // Neither a local path nor a URL: nothing plays, so cleanupTask moves on
                        // to the next queued gift.
                        post(cleanupTask);
                    }
                } catch (Exception ex) {
                    // Exceptions here, such as a malformed svgaurl, are only logged.
                    Logger.getInstance().debugException(ex);
                }
            }

            // Once one gift has started, the rest of the count is queued: num 3 plays one now and
            // queues two; the early returns above skip this because they already queued the full
            // count.
            if (num > 1) {
                queueGifts(giftId, num - 1, appface, svgaurl);
            }
        }
    }

    /**
     * Splits the path into directory and file name for the player configuration; for
     * "/x/gifts/a.mp4" dirPath becomes "/x/gifts/" and both names are "a.mp4".
     */
    private void playMp4(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File tmp = new File(path);
        String dirPath = tmp.getParent();
        String dataSource = tmp.getName();
        String rgbFileName = tmp.getName();
        // getParent carries no trailing separator, so one is appended; the path needs a parent
        // directory, since getParent returns null for a bare name.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        com.ss.ugc.android.alpha_player.c.c_2 configuration = new com.ss.ugc.android.alpha_player.c.c_2();
        configuration.a = dirPath; // 文件所在目录
        configuration.g(dataSource, 2);
        configuration.e(rgbFileName, 2);
        configuration.f(com.ss.ugc.android.alpha_player.c.d_2.ScaleAspectFitCenter);
        configuration.d(com.ss.ugc.android.alpha_player.c.d_2.ScaleAspectFitCenter);

        // playerController.K runs only when configuration.c() returns true; otherwise nothing
        // plays.
        if (configuration.c()) {

            playerController.K(configuration);
        }

    }

    /**
     * 将礼物动画放入礼物队列
     */
    private void queueGifts(int giftId, int num, String appface, String svgaurl) {
        // One entry per unit of num, each carrying only id, appface and svgaurl; num 0 or less
        // adds nothing.
        for (int i = 0; i < num; i++) {
            GiftInfo info = new GiftInfo();
            info.setGiftId(giftId);
            info.setAppface(appface);
            info.setSvgaurl(svgaurl);
            pendingGifts.add(info);
        }

    }

    /********************* 城堡 **********************/

    ImageView castlePhoto1;
    ImageView castlePhoto2;

    /**
     * Passed to FlashController as its callback in init.
     */
    private void scheduleCleanup() {
        post(cleanupTask);
    }


    /********************* 升级提示 **********************/

    private LinearLayout levelUpTipsLayout;
    private LinearLayout levelUpContentLayout;
    private ImageView levelUpPhoto;
    private TextView levelUpTitle;
    private TextView levelUpNickname;
    private TextView levelUpContent;

    /**
     * Posted 5000 ms after the latest level-up banner.
     */
    private Runnable hideLevelUpTask = new Runnable() {
        @Override
        public void run() {
            levelUpTipsLayout.setVisibility(GONE);
        }
    };

    /**
     * 显示升级信息：钻石和魅力
     */
    public void showLevelUp(GiftDownloadInfo info) {
        // getFileName selects the banner: "cost" gives the diamond level text with the
        // room_level_up_tips_boy background, "rcost" the charm text with room_level_up_tips_girl;
        // any other name shows nothing. getFilePath fills the nickname and getVersion the level
        // number.
        String name = info.getFileName();
        if ("cost".equals(name)) {
            // The old hide is removed before reposting, so a second level-up within 5000 ms stays
            // up a full 5000 ms from its own arrival.
            removeCallbacks(hideLevelUpTask);
            postDelayed(hideLevelUpTask, 5000);

            levelUpTipsLayout.setVisibility(VISIBLE);
            levelUpTitle.setText("钻石等级升级");

            levelUpContentLayout.setBackgroundResource(R.drawable.room_level_up_tips_boy);

            levelUpNickname.setText(info.getFilePath());
            levelUpContent.setText("钻石等级升级至" + info.getVersion() + "级");


            // The avatar from info.getUrl is loaded round into levelUpPhoto, with
            // default_newblogfaceico as fallback.
            CommonUtils.loadRoundAvatarFallback(ContextApplication.getAppContext(), info.getUrl(), R.drawable.default_newblogfaceico, levelUpPhoto);
        } else if ("rcost".equals(name)) {
            removeCallbacks(hideLevelUpTask);
            postDelayed(hideLevelUpTask, 5000);

            levelUpTipsLayout.setVisibility(VISIBLE);
            levelUpTitle.setText("魅力等级升级");

            levelUpContentLayout.setBackgroundResource(R.drawable.room_level_up_tips_girl);
            levelUpNickname.setText(info.getFilePath());
            levelUpContent.setText("魅力等级升级至" + info.getVersion() + "级");
            CommonUtils.loadRoundAvatarFallback(ContextApplication.getAppContext(), info.getUrl(), R.drawable.default_newblogfaceico, levelUpPhoto);
        }
    }

    /********************* 获胜跑马灯 **********************/

    private TextView winTipsView;

    /**
     * Posted by showWinTips 3000 ms after the latest tip.
     */
    private Runnable hideWinTipsTask = new Runnable() {
        @Override
        public void run() {
            winTipsView.setVisibility(GONE);
        }
    };

    /**
     * The live_win_tips format receives the nickname plus times and the formatWan-formatted coins,
     * each wrapped in a font color tag that Html.fromHtml turns into colored text.
     */
    public void showWinTips(String nickname, int times, int coins) {
        String text = String.format(
                context.getString(R.string.live_win_tips),
                nickname,
                "<font color='#ff5676'>" + times + "</font>",
                "<font color='#ff5676'>" + CommonUtils.formatWan(coins) + "</font>");
        winTipsView.setText(Html.fromHtml(text));
        winTipsView.setVisibility(VISIBLE);

        // Restarting the timer keeps a newer tip visible for its full 3000 ms.
        removeCallbacks(hideWinTipsTask);
        postDelayed(hideWinTipsTask, 3000);
    }

    /**
     * Set when a bitmap arrives and the surface view starts, cleared in onFinished; while true,
     * loadGift only queues jobs.
     */
    private boolean loadingGift;

    /**
     * 加载数字动画，多点赠送出现数字
     */
    public void loadGift(final int giftId, final String url, final String jsonFile) {
        // A null JSON name has no points to play, so the call is ignored and nothing is queued.
        if (jsonFile == null) {
            return;
        }
        // Busy: the job waits at the tail of pendingDownloads until onFinished posts
        // downloadNextTask.
        if (loadingGift) {
            GiftInfo info = new GiftInfo();
            info.setGiftId(giftId);
            info.setGiftUrl(url);
            info.setGiftNumJsonFileName(jsonFile);
            pendingDownloads.add(info);
        } else if (GiftPointCache.getCachedPoints(jsonFile) != null) {
            // Cached points: the bitmap is loaded with Glide on the main thread and the effect
            // starts when it arrives.
            post(new Runnable() {
                @Override
                public void run() {
                    // HIGH priority, no disk cache and placeholder 0.
                    GlideRequestFactory.withContext(ContextApplication.getAppContext()).asBitmap()
                            .load(url).placeholder(0)
                            .priority(Priority.HIGH)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {


                                /**
                                 * 拿到图片后开始播放数字动画
                                 */
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    try {
                                        // loadingGift is set only once a bitmap arrives, so calls
                                        // made while a bitmap is still loading start their own
                                        // loads.
                                        if (resource != null) {
                                            loadingGift = true;
                                            if (surfaceView == null) {
                                                // Reused across effects; the bitmap scale passed
                                                // below is bottomInset * 0.5 / 1920, e.g. 0.5 when
                                                // bottomInset is 1920.
                                                surfaceView = new GiftSurfaceView(ContextApplication.getAppContext());
                                            }
                                            //设置基本参数
                                            surfaceView.setImageBitmap(
                                                    resource,
                                                    ScreenInsets.bottomInset * 0.5f / 1920f
                                            );
                                            // The panel listens so its onFinished, when called,
                                            // clears loadingGift and releases the next queued job.
                                            surfaceView.setListener(BigGiftPanel.this);

                                            // Each known JSON asset sets run time, point scale and
                                            // point list; v66 runs 4500 ms with rightInset/10 and
                                            // a true flag, e.g. rightInset 1080 and bottomInset
                                            // 1920 give 1.0, 108 and 505 (1920/3.8 truncated).
                                            if (jsonFile.equals("assets/json/v66.json")) {
                                                surfaceView.setRunTime(4500);
                                                surfaceView.setPointScale(
                                                        ScreenInsets.bottomInset / 1920f,
                                                        (int) (ScreenInsets.rightInset / 10f),
                                                        (int) (ScreenInsets.bottomInset / 3.8f)
                                                );
                                                surfaceView.setListPoint(
                                                        GiftPointParser.loadPoints(
                                                                ContextApplication.getAppContext(),
                                                                "assets/json/v66.json"
                                                        ),
                                                        true
                                                );
                                            } else if (jsonFile.equals("assets/json/v188.json")) {
                                                // v188 and v520 run 3500 ms with rightInset/6 (180
                                                // for 1080); v1314 uses /7 (154) and v9999 /5 (216).
                                                // A JSON name matching none of these keeps the
                                                // reused view's previous settings.
                                                surfaceView.setRunTime(3500);
                                                surfaceView.setPointScale(
                                                        ScreenInsets.bottomInset / 1920f,
                                                        (int) (ScreenInsets.rightInset / 6f),
                                                        (int) (ScreenInsets.bottomInset / 3.8f)
                                                );

                                                surfaceView.setListPoint(
                                                        GiftPointParser.loadPoints(
                                                                ContextApplication.getAppContext(),
                                                                "assets/json/v188.json"
                                                        )
                                                );
                                            } else if (jsonFile.equals("assets/json/v520.json")) {
                                                surfaceView.setRunTime(3500);
                                                surfaceView.setPointScale(
                                                        ScreenInsets.bottomInset / 1920f,
                                                        (int) (ScreenInsets.rightInset / 6f),
                                                        (int) (ScreenInsets.bottomInset / 3.8f)
                                                );

                                                surfaceView.setListPoint(
                                                        GiftPointParser.loadPoints(
                                                                ContextApplication.getAppContext(),
                                                                "assets/json/v520.json"
                                                        )
                                                );
                                            } else if (jsonFile.equals("assets/json/v1314.json")) {
                                                surfaceView.setRunTime(3500);
                                                surfaceView.setPointScale(
                                                        ScreenInsets.bottomInset / 1920f,
                                                        (int) (ScreenInsets.rightInset / 7f),
                                                        (int) (ScreenInsets.bottomInset / 3.8f)
                                                );

                                                surfaceView.setListPoint(
                                                        GiftPointParser.loadPoints(
                                                                ContextApplication.getAppContext(),
                                                                "assets/json/v1314.json"
                                                        )
                                                );
                                            } else if (jsonFile.equals("assets/json/v9999.json")) {
                                                surfaceView.setRunTime(3500);
                                                surfaceView.setPointScale(
                                                        ScreenInsets.bottomInset / 1920f,
                                                        (int) (ScreenInsets.rightInset / 5f),
                                                        (int) (ScreenInsets.bottomInset / 3.8f)
                                                );

                                                surfaceView.setListPoint(
                                                        GiftPointParser.loadPoints(
                                                                ContextApplication.getAppContext(),
                                                                "assets/json/v9999.json"
                                                        )
                                                );
                                            }

                                            // A reused surfaceView is already a child, and adding
                                            // a view that has a parent throws
                                            // IllegalStateException, so it is added only to an
                                            // empty layout.
                                            if (numEffectLayout.getChildCount() == 0) {
                                                numEffectLayout.addView(surfaceView);
                                            }
                                            surfaceView.play();

                                        }
                                    } catch (Exception ex) {
                                        Logger.getInstance().debugException(ex);
                                    }
                                }

                                // A failed load never set loadingGift, so the busy flag is
                                // unaffected.
                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                }


                            });

                }
            });
        } else {
            // No cached points: the job is queued first, then its points are parsed on a
            // background thread.
            GiftInfo info = new GiftInfo();
            info.setGiftId(giftId);
            info.setGiftUrl(url);
            info.setGiftNumJsonFileName(jsonFile);
            pendingDownloads.add(info);

            // 点位数据未缓存时，先在后台线程解析，再重新加载
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        GiftPointParser.loadPoints(ContextApplication.getAppContext(), jsonFile);
                        // View.post works from this background thread; downloadNextTask then feeds
                        // the head of pendingDownloads, which may be an older job, back into
                        // loadGift.
                        post(downloadNextTask);
                    } catch (IOException e) {
                        // On IOException nothing is posted, so the job waits until a later
                        // onFinished runs downloadNextTask.
                        e.printStackTrace();
                    }
                }
            };
            thread.start();

        }
    }

    /**
     * GiftSurfaceView listener callback: clears loadingGift and posts downloadNextTask on every
     * call to start the next queued count effect.
     */
    @Override
    public void onFinished() {
        if (loadingGift) {
            loadingGift = false;
        }

        post(downloadNextTask);
    }

    /**
     * 展示大礼物动画效果，并按数量加载数字动画
     */
    public void showGift(int giftId, int type, int num, String appface, String svgaurl) {

        // The big animation plays only for gifts GiftHelper.shouldDownload accepts or when type is
        // 1; any gift can still get the count effect below.
        if (GiftHelper.shouldDownload(giftId) || type == 1) {
            playGift(giftId, num, appface, svgaurl);

            if (GiftHelper.isSpecialGift(giftId)) {
                // 特殊礼物额外入队一次
                GiftInfo info = new GiftInfo();
                // A special gift gets one extra entry with only the id: num 3 while idle plays
                // one, queues two, plus this one, four plays in all.
                info.setGiftId(giftId);
                pendingGifts.add(info);
            }
        }

        // getAssetPath maps the count to a point-file asset or null; only counts with a file get a
        // count effect, using the gift image URL from ApiUrls.
        String path = GiftPointCache.getAssetPath(num);
        if (path != null) {

            final int giftRealId = giftId;
            String url = ApiUrls.getGiftImageUrl(giftRealId);
            loadGift(giftRealId, url, path);
        }

    }

    /**
     * 停止贴图动画播放
     * <p/>
     * 1. 清空礼物队列
     * 2. 清空数字队列
     * 3. 清空数字动画层
     * 4. 停止SVGA播放
     * 5. 停止WebP播放
     */
    public void stopAnimations() {
        // Like reset it clears both queues, the count layer, flash and SVGA, but it also stops
        // running Fresco animatables and leaves the MP4 player and posted tasks alone, so an
        // already scheduled cleanupTask still runs.
        pendingGifts.clear();
        pendingDownloads.clear();
        numEffectLayout.removeAllViews();
        if (surfaceView != null && surfaceView.getHolder() != null) {
            surfaceView.getHolder().getSurface().release();
            surfaceView = null;
        }
        flashView.clear();
        if (flashController != null) {
            flashController.stop();
        }

        if (svgaView.b()) {
            svgaView.h(true);
        }

        // Only running animatables are stopped; the controllers stay attached.
        if (webpView != null) {
            DraweeController controller = webpView.getController();
            if (controller != null) {
                Animatable anim = controller.getAnimatable();
                if (anim != null && anim.isRunning()) {
                    anim.stop();
                }
            }
        }
        if (nobleView != null) {
            DraweeController controller = nobleView.getController();
            if (controller != null) {
                Animatable anim = controller.getAnimatable();
                if (anim != null && anim.isRunning()) {
                    anim.stop();
                }
            }
        }
    }


}
