/*
 * Binds a mixed feed list to a RecyclerView: spacer rows, a like-count banner, standalone comment
 * rows, and posts with a single image, a video or several images. Each item class maps to an int
 * view type, and that type picks both the layout and the holder. Each post row wires its buttons
 * to private handlers. These post to the server through HttpRestClient with CommonUtils auth
 * params and, on a result of 1, change the shared items list or the item's flags and ask the
 * RecyclerView to rebind. Handlers capture the adapter index at bind time, so a deletion also
 * rebinds the rows after it. One GiftPanelDialog is kept and reused across all rows.
 */
package com.telvario.chat.biz.sweetcircle;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.bean.http.CoinResponse;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.bean.sweetcircle.SweetCircleComment;
import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;
import com.telvario.chat.bean.sweetcircle.SweetCircleEmpty;
import com.telvario.chat.bean.sweetcircle.SweetCircleImg;
import com.telvario.chat.bean.sweetcircle.SweetCircleLove;
import com.telvario.chat.biz.gift.panel.GiftPanelDialog;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.biz.sweetcircle.holder.BaseSweetCircleViewHolder;
import com.telvario.chat.biz.sweetcircle.holder.CommentViewHolder;
import com.telvario.chat.biz.sweetcircle.holder.EmptyViewHolder;
import com.telvario.chat.biz.sweetcircle.holder.GridImageViewHolder;
import com.telvario.chat.biz.sweetcircle.holder.LoveViewHolder;
import com.telvario.chat.biz.sweetcircle.holder.MultiImageViewHolder;
import com.telvario.chat.biz.sweetcircle.holder.NineImageViewHolder;
import com.telvario.chat.biz.sweetcircle.holder.SingleImageViewHolder;
import com.telvario.chat.biz.sweetcircle.view.MultiImageView;
import com.telvario.chat.biz.sweetcircle.view.SweetCircleOptionsDialog;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.jump.JumpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIOReportActivity;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.telvario.chat.utils.TextLinkifier;
import com.xmbtaoliao.chat.R;

import e.b.a.b.c_2;
import e.b.a.c.f_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 甜蜜圈Adapter
 */

public class SweetCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list reference passed to the constructor is stored as is, so deletes, banner removal and
     * added comments change the caller's list too. Positions in it are the adapter positions.
     */
    private List<SweetCircleItem> items;
    private WeakReference<Activity> activityRef;//当前activity的弱引用，防止内存泄露
    /**
     * Only passed on to the single-image and nine-image holders during binding; this adapter never
     * calls it itself.
     */
    private OnImgsSelectedListener imageClickListener;
    /**
     * Created on the first gift tap and reused afterwards. showGiftDialog replaces its send
     * listener on every show, so a gift always targets the row tapped last.
     */
    private GiftPanelDialog giftDialog;

    /**
     * The activity is wrapped at once; every later navigation, dialog and startActivity call reads
     * it back through activityRef.get().
     */
    public SweetCircleAdapter(Activity activity, List<SweetCircleItem> items, OnImgsSelectedListener listener) {
        activityRef = new WeakReference<>(activity);
        this.items = items;
        this.imageClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sweet_circle_list_item_empty, parent, false);
            holder = new EmptyViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sweet_circle_list_item_love, parent, false);
            holder = new LoveViewHolder(itemView);
        } else if (viewType == 4) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sweet_circle_comment_item, parent, false);
            holder = new CommentViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sweet_circle_list_item, parent, false);
            if (viewType == 2) {
                holder = new SingleImageViewHolder(itemView, viewType);
            } else if (viewType == 3) {
                holder = new NineImageViewHolder(itemView, viewType);
            } else {
                holder = new MultiImageViewHolder(itemView, viewType);
            }

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        int itemType = getItemViewType(index);
        if (itemType == 0) {//分隔条
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //里面不需要写任何代码, 防止 点击 item穿透, 点击在点子列表页面的下层
                }
            });
        } else if (itemType == 1) {//点赞消息
            final LoveViewHolder typeHolder = (LoveViewHolder) holder;
            // Shows the avatar and the text "N条点赞信息", for example 5 → "5条点赞信息". A tap removes this
            // banner from the list before opening the message page.
            SweetCircleLove love = (SweetCircleLove) items.get(index);
            CommonUtils.loadRoundAvatarFallback(ContextApplication.getAppContext(), love.getAppface(),
                    R.drawable.default_newblogfaceico,
                    typeHolder.photo);
            typeHolder.content.setText(love.getNum() + "条点赞信息");
            typeHolder.itemView.setOnClickListener(view -> openMessageList(view));
        } else if (itemType == 4) {//评论
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            SweetCircleComment comment = (SweetCircleComment) items.get(index);

            String text;
            int color;
            // A comment with type "gift" is shown in pink as 送你“name”XN, for example giftname rose
            // and giftnum 3 give 送你“rose”X3, with an animated gift image. A null or other type
            // shows the plain content in grey and hides the image. Both cases must set visibility
            // because holders are recycled between the two kinds.
            if (comment.getType() != null && comment.getType().equals("gift")) {
                text = "送你“" + comment.getGiftname() + "”X" + comment.getGiftnum();
                color = 0xFFFF3473;

                //异步加载礼物
                commentViewHolder.image.setVisibility(View.VISIBLE);
                // The image URL comes from Integer.valueOf(giftid), which throws
                // NumberFormatException on a non-numeric id. Passing the old controller lets
                // Fresco reuse what the recycled view already holds.
                com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                        .setUri(ApiUrls.getGiftImageUrl(Integer.valueOf(comment.getGiftid())))
                        .setOldController(commentViewHolder.image.getController()).build();
                commentViewHolder.image.setController(controller);

            } else {
                text = comment.getContent();
                color = 0xFF999999;
                commentViewHolder.image.setVisibility(View.GONE);
            }
            f_2 textV = new f_2(text, color);

            // The row text is assembled from two pieces: the commenter name followed by a colon
            // and two spaces in dark grey, then the text in the colour chosen above. Each piece is
            // given the content TextView and spanClickListener.
            e.b.a.a_2 builder = new e.b.a.a_2();
            builder.b(new f_2(comment.getUname() + ":  ", 0xFF333333)
                    .n(new e.b.a.c.b_2(commentViewHolder.content, spanClickListener, false)))
                    .b(textV
                            .n(new e.b.a.c.b_2(commentViewHolder.content, spanClickListener, false)));

            // Uid and nickname are stored as view tags because spanClickListener receives only the
            // TextView and reads them back from it. They must be reset on every bind since the
            // view is recycled.
            commentViewHolder.content.setTag(R.id.room_msg_tag_uid, comment.getUid());
            commentViewHolder.content.setTag(R.id.room_msg_tag_nickname, comment.getUname());
            commentViewHolder.content.setText(builder.c());
        } else {//个人随笔
            final BaseSweetCircleViewHolder typeHolder = (BaseSweetCircleViewHolder) holder;
            // Post rows: avatar, name, badges and status are filled first; then click handlers are
            // chosen by whether the post is the user's own; then text, media and the nested
            // comment list follow.
            SweetCircleDynamic dynamic = (SweetCircleDynamic) items.get(index);
            CommonUtils.loadRoundAvatarFallback(ContextApplication.getAppContext(), dynamic.getAppface(),
                    R.drawable.default_newblogfaceico,
                    typeHolder.photo);
            // A null uname is shown as an empty name, not "null".
            String nickname = "";
            if (dynamic.getUname() != null) {
                nickname = dynamic.getUname();
            }
            typeHolder.name.setText(nickname);

            // The level badge appears only when isBoy is true; otherwise it is hidden so a
            // recycled row does not keep an old badge.
            if (dynamic.isBoy()) {
                typeHolder.level.setVisibility(View.VISIBLE);
                CommonUtils.setLevelBadgeDefault(typeHolder.level, 1, dynamic.getLevel());
            } else {
                typeHolder.level.setVisibility(View.GONE);
            }

            // Only a tjflg of exactly 1 shows the recommend marker; any other value hides it.
            if (dynamic.getTjflg() == 1) {
                typeHolder.recommend.setVisibility(View.VISIBLE);
            } else {
                typeHolder.recommend.setVisibility(View.GONE);
            }

            // A null uid becomes "" so the equals check cannot throw. The own-post test compares
            // it with the session uid turned into a string, for example 10086 + "" gives "10086".
            String uid = dynamic.getUid() == null ? "" : dynamic.getUid();
            // Status is made visible here, and each branch below then hides it or sets its text
            // and background. This way no label from a recycled row survives.
            typeHolder.status.setVisibility(View.VISIBLE);
            //我自己的随笔
            if (uid.equals(SessionState.getInstance().getUid() + "")) {
                // On the user's own posts, tapping the avatar or name opens their own profile.
                View.OnClickListener listener = view -> onSelfAvatarClick(dynamic, view);
                typeHolder.photo.setOnClickListener(listener);
                typeHolder.name.setOnClickListener(listener);

                // For an own post with visible 1, the grey "仅自己可见" label shows and the read count
                // is hidden. Any other value hides the label and shows the count, for example 12 →
                // "12阅读".
                if (dynamic.getVisible() == 1) {//仅自己可见
                    typeHolder.status.setVisibility(View.VISIBLE);
                    typeHolder.status.setBackgroundResource(R.drawable.shape_rect_corners_8_48333333);
                    typeHolder.status.setText("仅自己可见");
                    typeHolder.viewNum.setVisibility(View.GONE);
                } else {//所有人可见
                    typeHolder.status.setVisibility(View.GONE);
                    typeHolder.viewNum.setVisibility(View.VISIBLE);
                    typeHolder.viewNum.setText(dynamic.getViewnum() + "阅读");
                }

                // A zero like count uses INVISIBLE rather than GONE, so the row keeps its layout
                // space while the number is hidden.
                if (dynamic.getZannum() == 0) {
                    typeHolder.loveNum.setVisibility(View.INVISIBLE);
                } else {
                    typeHolder.loveNum.setVisibility(View.VISIBLE);
                    typeHolder.loveNum.setText(String.valueOf(dynamic.getZannum()));
                }

                // Own posts never show the follow button. The heart is reset to the unliked icon
                // because the handlers below only show a toast and never change it.
                typeHolder.follow.setVisibility(View.GONE);
                typeHolder.viewNum.setVisibility(View.VISIBLE);
                typeHolder.love.setImageResource(R.drawable.sweet_circle_icon_love);

                //不支持对自己点赞、送礼、评论
                typeHolder.love.setOnClickListener(view -> ToastHelper.showText("不支持对自己点赞"));

                typeHolder.gift.setOnClickListener(view -> ToastHelper.showText("不支持对自己送礼"));

                typeHolder.msg.setOnClickListener(view -> ToastHelper.showText("不支持对自己评论"));
            } else {
                //别人的随笔
                View.OnClickListener listener = view -> onOtherAvatarClick(dynamic, view);
                // On others' posts, tapping the avatar or name enters their live room when liveflg
                // is 1, and opens their profile otherwise.
                typeHolder.photo.setOnClickListener(listener);
                typeHolder.name.setOnClickListener(listener);

                typeHolder.status.setVisibility(View.VISIBLE);
                // The status label favours live over online: liveflg 1 shows the red "直播中" even if
                // the user is also online. With neither flag set, the label is hidden.
                if (dynamic.getLiveflg() == 1) {//直播中
                    typeHolder.status.setBackgroundResource(R.drawable.shape_rect_corners_8_ff346f);
                    typeHolder.status.setText("直播中");
                } else if (dynamic.getOnlineflg() == 1) {//在线
                    typeHolder.status.setBackgroundResource(R.drawable.shape_rect_corners_8_31dda2);
                    typeHolder.status.setText("在线");
                } else {//离线
                    typeHolder.status.setVisibility(View.GONE);
                }

                // The follow handler is bound only while noticeflg is not 1. After a successful
                // follow, the flag is set and the row is rebound, which hides the button.
                if (dynamic.getNoticeflg() == 1) {
                    //已经关注
                    typeHolder.follow.setVisibility(View.GONE);
                } else {
                    //没有关注
                    typeHolder.follow.setVisibility(View.VISIBLE);
                    typeHolder.follow.setOnClickListener(view -> onFollowClick(dynamic, view));
                }

                // Others' posts hide both the like count and the read count; only the heart state
                // reflects the user's own like.
                typeHolder.loveNum.setVisibility(View.INVISIBLE);
                typeHolder.viewNum.setVisibility(View.GONE);

                // zanflg picks both the icon and the handler: 1 binds unlike, anything else binds
                // like. Each handler re-checks the flag when tapped. The flag changes only after a
                // server success, and the rebind that follows swaps the handler.
                if (dynamic.getZanflg() == 1) {
                    typeHolder.love.setImageResource(R.drawable.sweet_circle_icon_love_click);
                    typeHolder.love.setOnClickListener(view -> onUnlikeClick(dynamic, index, view));
                } else {
                    typeHolder.love.setImageResource(R.drawable.sweet_circle_icon_love);
                    typeHolder.love.setOnClickListener(view -> onLikeClick(dynamic, typeHolder, index, view));
                }

                // The poster's uid is passed as the receiver for both gift and comment actions,
                // along with the bound index used to refresh this row later.
                typeHolder.gift.setOnClickListener(view -> onGiftButtonClick(uid, index, dynamic, view));

                typeHolder.msg.setOnClickListener(view -> onCommentButtonClick(uid, index, dynamic, view));
            }

            //随笔文字
            String time = "";
            // A null time is shown as empty text.
            if (dynamic.getTime() != null) {
                time = dynamic.getTime();
            }
            typeHolder.time.setText(time);
            String content = dynamic.getContent();
            // Text is set only when content is non-empty. The expand listener writes the user's
            // toggle back into the dynamic, so a recycled row reopens expanded or collapsed as it
            // was left.
            if (!TextUtils.isEmpty(content)) {
                typeHolder.content.setExpand(dynamic.isExpand());
                typeHolder.content.setExpandStatusListener(isExpand -> {
                    dynamic.setExpand(isExpand);
                });

                //文字中包含的路径处理成超链接
                typeHolder.content.setText(TextLinkifier.linkify(content));
            }
            // Null or empty content hides the text view entirely.
            typeHolder.content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

            //更多选项
            typeHolder.option.setOnClickListener(view -> showOptionsMenu(dynamic, index, view));

            // A holder made for type 2 binds one item. For "pic" it is the first image, which
            // exists because getItemViewType gives 2 to a picture post only when imgs has exactly
            // one entry. Otherwise it binds the video with true as the video flag. A holder made
            // for type 3 binds the image list through whichever multi-image holder class it is.
            switch (typeHolder.type) {
                case 2:
                    //单图或视频
                    if (typeHolder instanceof SingleImageViewHolder && dynamic.getType() != null) {
                        if (dynamic.getType().equals("pic")) {//图片
                            ((SingleImageViewHolder) typeHolder).bind(dynamic.getImgs().get(0), false, imageClickListener);
                        } else {//视频
                            ((SingleImageViewHolder) typeHolder).bind(dynamic.getVideo(), true, imageClickListener);
                        }
                    }
                    break;
                case 3:
                    //多图
                    if (typeHolder instanceof MultiImageViewHolder) {
                        List<SweetCircleImg> imgs = dynamic.getImgs();
                        // An empty or null image list hides the image view so a recycled row shows
                        // no stale pictures.
                        if (imgs != null && imgs.size() > 0) {
                            ((MultiImageViewHolder) typeHolder).multiImageView.setVisibility(View.VISIBLE);
                            ((MultiImageViewHolder) typeHolder).multiImageView.setList(imgs);
                            ((MultiImageViewHolder) typeHolder).multiImageView.setOnItemClickListener(new MultiImageView.ItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {

                                }
                            });
                        } else {
                            ((MultiImageViewHolder) typeHolder).multiImageView.setVisibility(View.GONE);
                        }
                    } else if (typeHolder instanceof GridImageViewHolder) {
                        List<SweetCircleImg> imgs = dynamic.getImgs();
                        if (imgs != null && imgs.size() > 0) {
                            ((GridImageViewHolder) typeHolder).recyclerView.setVisibility(View.VISIBLE);
                            ((GridImageViewHolder) typeHolder).bindImages(imgs);
                        } else {
                            ((GridImageViewHolder) typeHolder).recyclerView.setVisibility(View.GONE);
                        }
                    } else if (typeHolder instanceof NineImageViewHolder) {
                        // With a null or empty list, nothing is bound to this holder and its views
                        // keep whatever they last showed.
                        List<SweetCircleImg> imgs = dynamic.getImgs();
                        if (imgs != null && imgs.size() > 0) {
                            ((NineImageViewHolder) typeHolder).bindImages(imgs, imageClickListener);
                        }
                    }
                    break;
            }

            //评论列表
            List<SweetCircleComment> comments = dynamic.getComments();
            // Null or empty comments hide the whole comment block. Otherwise the nested
            // CommentAdapter, if the holder has one, receives the poster uid and the list.
            if (comments == null || comments.size() <= 0) {
                typeHolder.commentLayout.setVisibility(View.GONE);
            } else {
                typeHolder.commentLayout.setVisibility(View.VISIBLE);
                if (typeHolder.commentList != null && typeHolder.commentList.getAdapter() != null) {
                    ((CommentAdapter) typeHolder.commentList.getAdapter()).updateComments(dynamic.getUid(), comments);
                }
                if (typeHolder.commentMore != null) {
                    // commentsflg 1 shows a "more" button that opens the list activity in detail
                    // mode for this dynamic_id; any other value hides it.
                    if (dynamic.getCommentsflg() == 1) {
                        //评论列表添加评论详情按钮
                        typeHolder.commentMore.setVisibility(View.VISIBLE);
                        typeHolder.commentMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activityRef.get(), TELVARIOSweetCircleListActivity.class);
                                intent.putExtra("isDetail", true);
                                intent.putExtra("dynamic_id", dynamic.getDynamic_id());
                                activityRef.get().startActivity(intent);
                            }
                        });
                    } else {
                        typeHolder.commentMore.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    /**
     * A single instance is shared by every comment row. h reads uid and nickname from the tags set
     * during binding. If the span text contains the nickname, it opens that user's profile,
     * parsing uid with Integer.valueOf, which throws on a non-numeric uid. For any other span it
     * opens a private chat, but returns early on the user's own comment. g and f have empty
     * bodies.
     */
    private c_2 spanClickListener = new c_2() {
        @Override
        public void h(TextView textView, String span) {
            String uid = (String) textView.getTag(R.id.room_msg_tag_uid);
            String nickname = (String) textView.getTag(R.id.room_msg_tag_nickname);
            if (span.contains(nickname)) {
                //点击的玩家昵称
                Intent intent = new Intent(activityRef.get(), TELVARIOUserInfoActivity.class);
                SensorsTracker.getInstance().trackUserMainPage("me", "sweet_circle", uid);
                intent.putExtra("touid", Integer.valueOf(uid));
                activityRef.get().startActivity(intent);
            } else {
                //点击评论内容，不是自己的评论时发起私聊
                String myUid = SessionState.getInstance().getUid() + "";
                if (uid.equals(myUid + "")) {
                    return;
                }
                P2PMessageHelper.startP2PWithMessage(activityRef.get(), uid + "", null, nickname);
            }
        }

        @Override
        public void g(TextView textView) {

        }

        @Override
        public void f(TextView textView) {

        }
    };

    /**
     * Integer.valueOf throws NumberFormatException if the post's uid is not numeric.
     */
    private void onSelfAvatarClick(SweetCircleDynamic dynamic, View view) {
        //打开的是自己的主页
        openUserProfile(Integer.valueOf(dynamic.getUid()), dynamic.getAppface());
    }

    /**
     * 点击别人头像，直播中进入房间、否则和点击昵称作同等处理
     */
    private void onOtherAvatarClick(SweetCircleDynamic dynamic, View view) {
        // The poster's uid is what openChatRoom sends as the roomid parameter.
        if (dynamic.getLiveflg() == 1) {//直播中
            openChatRoom(dynamic.getUid());
        } else {
            //打开用户主页
            openUserProfile(Integer.valueOf(dynamic.getUid()), dynamic.getAppface());
        }
    }

    private void onFollowClick(SweetCircleDynamic dynamic, View view) {
        // 调用关注
        followUser(dynamic);
    }

    /**
     * The flag is checked again at tap time, so a tap cannot send an unlike for a post whose flag
     * is already 0.
     */
    private void onUnlikeClick(SweetCircleDynamic dynamic, int position, View view) {
        //取消赞
        if (dynamic.getZanflg() == 1) {
            unlikeDynamic(dynamic, position);
        }
    }

    /**
     * Runs only while zanflg is 0. The icon switches to liked and animates before the request
     * returns, so sendLike restores the plain icon on failure. loveAnim is first set unchecked
     * without animation and then toggled, so each like starts from the unchecked state.
     */
    private void onLikeClick(SweetCircleDynamic dynamic, BaseSweetCircleViewHolder viewHolder, int position, View view) {
        if (dynamic.getZanflg() == 0) {
            viewHolder.loveAnim.setCheckedWithoutAnimator(false);
            viewHolder.love.setImageResource(R.drawable.sweet_circle_icon_love_click);
            playLikeAnimation(viewHolder.love);
            sendLike(dynamic, viewHolder.love, position);
            viewHolder.loveAnim.toggle();
        }
    }

    private void onGiftButtonClick(String uid, int index, SweetCircleDynamic dynamic, View view) {
        showGiftDialog(uid, index, dynamic);
    }

    private void onCommentButtonClick(String uid, int index, SweetCircleDynamic dynamic, View view) {
        openCommentPage(uid, index, dynamic);
    }

    /**
     * The dialog receives the poster's uid. The chosen option comes back as the clicked view,
     * together with this row's dynamic and index.
     */
    private void showOptionsMenu(SweetCircleDynamic dynamic, int index, View view) {
        //更多选项
        SweetCircleOptionsDialog dialog = new SweetCircleOptionsDialog(activityRef.get(), dynamic.getUid());
        dialog.setOnOptionClickListener(view1 -> onOptionSelected(dialog, dynamic, index, view1));
        dialog.show();
    }

    /**
     * The dialog is dismissed first, then the action is chosen by the clicked view id. An id
     * matching none of the three only closes the dialog.
     */
    private void onOptionSelected(SweetCircleOptionsDialog dialog, SweetCircleDynamic dynamic, int index, View view) {
        dialog.dismiss();
        if (view.getId() == R.id.dialog_sweet_circle_item_options_noun) {//不看TA的动态
            confirmBlockUser(dynamic.getUid());
        } else if (view.getId() == R.id.dialog_sweet_circle_item_options_report) {//举报
            reportDynamic(dynamic.getDynamic_id(), dynamic.getUid());
        } else if (view.getId() == R.id.dialog_sweet_circle_item_options_delete) {//删除
            confirmDeleteDynamic(index, dynamic.getDynamic_id());
        }
    }

    /**
     * 点赞动画
     */
    private void playLikeAnimation(final View target) {
        // Scales the heart on both axes from 0 to full size over 700 ms, so it grows out of
        // nothing, easing in and out.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
        ObjectAnimator objAnim = ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY);
        objAnim.setDuration(700);
        objAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        objAnim.start();
    }

    /**
     * 点赞，成功后只刷新当前item
     */
    private void sendLike(final SweetCircleDynamic dynamic, final ImageView imageView, final int index) {
        // On result 1, zanflg becomes 1 and only this row is rebound, which swaps in the unlike
        // handler. Any other result or a network failure shows a message and restores the plain
        // icon. zanflg stays 0, so the like button works again.
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("dynamic_id", dynamic.getDynamic_id());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/feed/social/zan"), new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    //成功
                    dynamic.setZanflg(1);
                    notifyItemChanged(index);
                } else {
                    //失败
                    ToastHelper.showText(response.getMsg());
                    imageView.setImageResource(R.drawable.sweet_circle_icon_love);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showText(ContextApplication.getAppContext().getString(R.string.fail_to_net));
                imageView.setImageResource(R.drawable.sweet_circle_icon_love);
            }
        });
    }

    /**
     * 取消赞
     */
    private void unlikeDynamic(final SweetCircleDynamic dynamic, final int position) {
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("dynamic_id", dynamic.getDynamic_id());
        // Unlike changes nothing in the UI before the reply. A failure therefore only shows a
        // toast, and the heart stays liked until a successful reply and rebind.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/feed/social/unzan"), new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    //成功
                    dynamic.setZanflg(0);
                    notifyItemChanged(position);
                } else {
                    //失败
                    ToastHelper.showText(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showText(ContextApplication.getAppContext().getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * The shared gift dialog is closed before the request is sent, whatever the outcome of the
     * request.
     */
    private void onGiftSelected(int position, SweetCircleDynamic dynamic, String giftId, int giftNum, int money, String giftName, boolean isFree) {
        if (giftDialog != null) {
            giftDialog.dismiss();
        }
        sendGift(position, dynamic, giftId, giftNum, giftName, isFree);
    }

    /**
     * 送礼，成功后在本地评论中追加礼物记录并刷新当前item
     */
    private void sendGift(final int index, final SweetCircleDynamic dynamic, final String giftId, final int giftNum, final String giftName, boolean isFree) {
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("dynamic_id", dynamic.getDynamic_id());
        params.put("giftid", giftId);
        params.put("giftnum", giftNum + "");
        // Gifts flagged free are sent with from=bag; paid gifts omit the from parameter.
        if (isFree) {
            params.put("from", "bag");
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/feed/social/sendgift"), new RequestParams(params), new BaseJsonHandler(IMSendGiftNewResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Result 1 appends a local gift comment and rebinds the row. -5 opens recharge,
                // passing the dynamic id. -21 shows an upgrade prompt. Any other result shows the
                // server message. Network failure is ignored.
                if (response.getResult() == 1) {
                    //成功
                    ToastHelper.showText("礼物已送出");
                    // The comment is built from session data, so the row shows the new gift at
                    // once without refetching. The count is stored as text, for example 3 → "3".
                    SweetCircleComment comment = new SweetCircleComment();
                    comment.setType("gift");
                    comment.setUid(SessionState.getInstance().getUid() + "");
                    comment.setUname(SessionState.getInstance().getNickname());
                    comment.setGiftid(giftId);
                    comment.setGiftname(giftName);
                    comment.setGiftnum(giftNum + "");

                    List<SweetCircleComment> comments = dynamic.getComments();
                    // A missing list is created and stored on the dynamic, so the next bind and
                    // later additions see the same list.
                    if (comments == null) {
                        comments = new ArrayList<>();
                        dynamic.setComments(comments);
                    }
                    comments.add(comment);
                    notifyItemChanged(index);
                } else if (response.getResult() == -5) {
                    openRechargeDialog(dynamic.getDynamic_id());
                } else if (response.getResult() == -21) {
                    // The -21 prompt cannot be dismissed by back or an outside touch. 确定 closes
                    // it, and 去升级 closes it and opens the /event/royal web page titled 贵族中心.
                    ConfirmDialog commonDialog = new ConfirmDialog(activityRef.get());
                    commonDialog.setCancelable(false);
                    commonDialog.setCanceledOnTouchOutside(false);
                    commonDialog.addText(response.getMsg());
                    commonDialog.setPositiveButtonWithText("确定", view -> commonDialog.dismiss());
                    commonDialog.setNegativeButtonWithText("去升级", view -> {
                        commonDialog.dismiss();
                        Intent intent = new Intent(activityRef.get(), TELVARIOBannerWebViewActivity.class);
                        intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/event/royal"));
                        intent.putExtra("title", "贵族中心");
                        activityRef.get().startActivity(intent);
                    });
                    commonDialog.show();
                } else {
                    //失败
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    /**
     * The whole dynamic is serialized with Gson and passed with the receiver uid and row position,
     * using request code 101. The pending transition is overridden right after the start call, as
     * Android requires for it to apply.
     */
    private void openCommentPage(String senderId, final int position, SweetCircleDynamic dynamic) {
        Intent intent = new Intent(activityRef.get(), TELVARIOSweetCircleCommentActivity.class);
        intent.putExtra("receiverId", senderId);
        intent.putExtra("position", position);
        intent.putExtra("sweetCircleDynamic", new Gson().toJson(dynamic));
        activityRef.get().startActivityForResult(intent, 101);
        activityRef.get().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * The dialog is built once with the first receiver passed in; later calls only update it
     * through setUserInfo. The wallet is fetched after show, and the coin balance is filled in
     * only on result 1 with data present. Failures leave it unset.
     */
    private void showGiftDialog(String senderId, final int position, final SweetCircleDynamic dynamic) {
        if (giftDialog == null) {
            giftDialog = new GiftPanelDialog(activityRef.get(), senderId, true, true);
        }
        giftDialog.setSendListener((giftId, giftNum, money, giftName, isFree) -> onGiftSelected(position, dynamic, giftId, giftNum, money, giftName, isFree));
        giftDialog.setUserInfo(senderId, dynamic.getAppface());
        giftDialog.show();
        final Map<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/user/wallet"), new RequestParams(params), new BaseJsonHandler(CoinResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CoinResponse coinResponse = (CoinResponse) response;
                    if (coinResponse.getData() != null && giftDialog != null) {
                        giftDialog.setCoin(coinResponse.getData().getCoin());
                    }
                }
            }
        });

    }

    /**
     * 举报动态
     */
    private void reportDynamic(final String dynamic_id, final String uid) {
        // Opens the report screen with the poster uid, the dynamic id and the sweet-circle report
        // type.
        Activity activity = activityRef.get();
        Intent intent = new Intent(activity, TELVARIOReportActivity.class);
        intent.putExtra("touid", uid);
        intent.putExtra("dynamicId", dynamic_id);
        intent.putExtra("reportType", TELVARIOReportActivity.ReportType.CLOSECIRCLEDYNAMIC);
        activity.startActivity(intent);
    }

    /**
     * On result 1, every SweetCircleDynamic in the list with the same uid is marked followed, for
     * example three posts by uid 42 all lose their follow button. That is why the whole list is
     * refreshed instead of one row. Result 24 is silent, and other results show the server
     * message.
     */
    private void followUser(final SweetCircleDynamic dynamic) {
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("follow_uid", dynamic.getUid());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/fans/follow"), new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showText(activityRef.get().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(final HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ToastHelper.showText(activityRef.get().getString(R.string.follow_success));
                    dynamic.setNoticeflg(1);
                    if (items != null) {
                        for (SweetCircleItem item : items) {
                            if (item instanceof SweetCircleDynamic) {
                                SweetCircleDynamic dy = (SweetCircleDynamic) item;
                                if (dy.getUid().equals(dynamic.getUid())) {
                                    dy.setNoticeflg(1);
                                }
                            }
                        }
                    }
                    notifyDataSetChanged();
                } else if (response.getResult() == 24) {
                    // 24时不提示
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    /**
     * Nothing is sent until 确定 is pressed; 取消 only closes the dialog.
     */
    private void confirmBlockUser(final String touid) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activityRef.get());
        confirmDialog.addText("以后都不看TA的动态吗？");
        confirmDialog.setNegativeButtonWithText("取消", view -> confirmDialog.dismiss());
        confirmDialog.setPositiveButtonWithText("确定", view -> blockUser(touid, confirmDialog, view));
        confirmDialog.show();
    }

    /**
     * Any server reply shows its message. The dialog stays open unless the result is 1, so the
     * user can retry. The list is not changed here.
     */
    private void blockUser(String touid, final ConfirmDialog confirmDialog, View view) {
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("tuid", touid);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/feed/users/black"), new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showText(activityRef.get().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                //非正常状态也显示msg
                ToastHelper.showText(response.getMsg());
                if (response.getResult() == 1) {
                    //成功
                    confirmDialog.dismiss();
                }
            }
        });
    }

    /**
     * Deletion runs only after 确定; the index captured when the row was bound is passed through to
     * deleteDynamic.
     */
    private void confirmDeleteDynamic(final int index, final String dynamic_id) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(activityRef.get());
        confirmDialog.addText("确认删除这条动态吗？");
        confirmDialog.setNegativeButtonWithText("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setPositiveButtonWithText("确定", view -> deleteDynamic(dynamic_id, confirmDialog, index, view));
        confirmDialog.show();
    }

    private void deleteDynamic(String dynamic_id, final ConfirmDialog confirmDialog, final int index, View view) {
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("dynamic_id", dynamic_id);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/feed/dynamic/delete"), new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showText(activityRef.get().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // On success the item leaves the shared list; on failure the dialog stays open
                // with the server message.
                if (response.getResult() == 1) {
                    //成功
                    confirmDialog.dismiss();
                    items.remove(index);
                    notifyItemRemoved(index);
                    // Later rows are rebound because their handlers captured old indexes. For
                    // example, with 10 items and index 3, the list shrinks to 9 and positions 3 to
                    // 8 are rebound with their new indexes.
                    notifyItemRangeChanged(index, items.size() - index);
                } else {
                    //失败
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    private void openChatRoom(String roomid) {
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", roomid);
        // Only result 1 with data opens the room. Room fields are copied into a HallMasterData,
        // getPushStream into setPull_stream, and JumpHelper receives a new weak reference to the
        // same activity. Failures are ignored.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new BaseJsonHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse userInfoResponse = (ChatRoomUserInfoResponse) response;
                    if (userInfoResponse.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo info = userInfoResponse.getData();
                        HallMasterData data = new HallMasterData();
                        data.setRoomid(info.getRoomid());
                        data.setNumid(info.getNumid());
                        data.setAppface(info.getMasterIcon());
                        data.setNickname(info.getMasterName());
                        data.setRoomname(info.getRoomname());
                        data.setChatRoomid(info.getChatRoomid());
                        data.setPull_stream(info.getPushStream());
                        data.setRoombg(info.getRoombg());
                        JumpHelper.enterLiveRoom(new WeakReference<>(activityRef.get()), data, false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * The visit is tracked with source "sweet_circle" before the profile screen opens with the uid
     * and avatar.
     */
    private void openUserProfile(int touid, String appface) {
        Intent intent = new Intent(activityRef.get(), TELVARIOUserInfoActivity.class);
        SensorsTracker.getInstance().trackUserMainPage("me", "sweet_circle", touid + "");
        intent.putExtra("touid", touid);
        intent.putExtra("webappface", appface);
        activityRef.get().startActivity(intent);
    }

    /**
     * sendGift passes the dynamic id here. The recharge dialog opens in "1v1" mode and slides in
     * from the bottom.
     */
    private void openRechargeDialog(final String touid) {
        SensorsTracker.getInstance().trackRechargeAlert("sweet_circle", "send_gift_energy_shortage");
        Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(activityRef.get(), "1v1", touid);
        activityRef.get().startActivity(intent);
        activityRef.get().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    /**
     * The banner is removed only when it is the first item. The removal of position 0 is then
     * announced and the message page opened.
     */
    private void openMessageList(View view) {
        if (items.size() > 0 && items.get(0) instanceof SweetCircleLove) {
            items.remove(0);
        }
        notifyItemRemoved(0);
        Intent intent = new Intent(activityRef.get(), TELVARIOSweetCircleMsgActivity.class);
        activityRef.get().startActivity(intent);
    }

    /**
     * position is an adapter index. If it is out of range or not a SweetCircleDynamic, the
     * exception is logged and nothing changes. Otherwise a "comment" entry built from the session
     * is appended, creating the list if needed, and the row is rebound.
     */
    public void addComment(final int position, String text) {
        try {
            SweetCircleDynamic dynamic = (SweetCircleDynamic) items.get(position);
            SweetCircleComment comment = new SweetCircleComment();
            comment.setType("comment");
            comment.setUid(SessionState.getInstance().getUid() + "");
            comment.setUname(SessionState.getInstance().getNickname());
            comment.setContent(text);

            List<SweetCircleComment> comments = dynamic.getComments();
            if (comments == null) {
                comments = new ArrayList<>();
                dynamic.setComments(comments);
            }
            comments.add(comment);
            notifyItemChanged(position);
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter instead of a NullPointerException.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Returns only 0 to 3. Worked cases: SweetCircleEmpty or a post with null type gives 0; a love
     * banner gives 1; "pic" with exactly one image gives 2, while "pic" with three images or null
     * imgs gives 3; "video" gives 2; any other type string falls back to 0.
     */
    @Override
    public int getItemViewType(int position) {
        SweetCircleItem thing = items.get(position);
        int type = 0;
        if (thing instanceof SweetCircleEmpty) {
            type = 0;
        } else if (thing instanceof SweetCircleLove) {//点赞消息
            type = 1;
        } else if (thing instanceof SweetCircleDynamic) {
            SweetCircleDynamic dynamic = (SweetCircleDynamic) thing;
            if (dynamic.getType() == null) {
                type = 0;
            } else if (dynamic.getType().equals("pic")) {//图片随笔
                //1图
                if (dynamic.getImgs() != null && dynamic.getImgs().size() == 1) {
                    type = 2;
                } else {
                    //多图
                    type = 3;
                }
            } else if (dynamic.getType().equals("video")) {//视频随笔
                type = 2;
            }
        }
        return type;
    }
}
