/*
 * Renders live room chat messages in a RecyclerView, sorting each message type into one of five
 * view types, each with its own item layout and holder fields. For user messages, level and honor
 * badges sit in a separate layout in front of the text. bindHonorAndCost returns the dp width they
 * take, and the nickname is prefixed with enough spaces to cover that width, so the text flows
 * after the badges. Clickable spans send taps to the shared OnSpanClickListener through
 * SpanClickHandler. The tags set on the target TextView (uid, mystery, nickname, or an action
 * marker in the uid slot) tell the listener what was tapped. An exception while binding a row is
 * logged and binding of that row stops.
 */
package com.telvario.chat.biz.live;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belroVio.glide.GlideRequestFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.view.CustomTextViewLayout;
import com.telvario.chat.bean.HonorRoom;
import com.telvario.chat.biz.live.state.RoomMsgType;
import com.telvario.chat.biz.live.room.bean.RoomMsgBean;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import ext.text.span.SpanBuilder;
import ext.text.span.listener.OnSpanClickListener;
import ext.text.span.unit.SpanClickHandler;
import ext.text.span.unit.TextUnit;

import java.util.List;

public class RoomMsgAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<RoomMsgBean> messages;
    private OnSpanClickListener clickListener;
    /**
     * Width in dp reserved for the cost level badge when it is shown.
     */
    private int baseIndent;
    private RequestOptions glideOptions;
    /**
     * Pixel width of one space at 13sp, which dipToSpaces uses to turn a dp indent into padding
     * characters; the padding lines up only for text drawn in the same font at that size.
     */
    private float spaceWidth;

    public RoomMsgAdapter(Context context, List<RoomMsgBean> messages, OnSpanClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.messages = messages;
        this.clickListener = clickListener;
        baseIndent = 35;
        // placeholder(0) sets no placeholder image, and DiskCacheStrategy.ALL keeps both the
        // downloaded and the decoded image on disk.
        glideOptions = new RequestOptions().placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);

        //width of one space character at 13sp
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        spaceWidth = tv.getPaint().measureText(" ");
    }

    /**
     * Returns the fewest spaces whose total width covers value dp, rounding the pixel width up to
     * whole spaces. For example, if 69 dp were 207 px and a space were 10 px, (207 + 9) / 10 =
     * 21.6 truncates to 21 spaces, or 210 px. A value of 0 gives an empty string.
     */
    private String dipToSpaces(int value) {
        float width = ScreenUtil.dip2px(value);
        int spaces = (int) ((width + spaceWidth - 1) / spaceWidth);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < spaces; i ++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Puts the built text into whichever TextView the holder's layout has: the share text, the
     * gift or thumbs-up content text, or the plain text. For the last two it first stores uid,
     * mystery and nickname as tags for the click listener to read, and the content layout also
     * gets leftIndent in pixels as its left margin. The share branch sets no tags, so callers set
     * them beforehand.
     */
    private void bindMessageText(boolean isShareLayout, boolean isContentLayout, CharSequence cs, int leftIndent, RoomMsgBean bean, MsgViewHolder holder) {
        if (isShareLayout) {
            holder.shareText.setText(cs);
        } else if (isContentLayout) {
            holder.contentText.setTag(R.id.room_msg_tag_uid, bean.getUid());
            holder.contentText.setTag(R.id.room_msg_tag_mystery, bean.getMystery());
            holder.contentText.setTag(R.id.room_msg_tag_nickname, bean.getNickname());
            holder.contentText.setText(cs);
            holder.textLayout.setLeftMargin(leftIndent);
        } else {
            holder.plainText.setTag(R.id.room_msg_tag_uid, bean.getUid());
            holder.plainText.setTag(R.id.room_msg_tag_mystery, bean.getMystery());
            holder.plainText.setTag(R.id.room_msg_tag_nickname, bean.getNickname());
            holder.plainText.setText(cs);
        }
    }

    /**
     * Sets up the badge row for a user message and returns its width in dp. Mystery 1 hides both
     * level badges and adds nothing; otherwise the cost badge is shown and 35 dp are added. Each
     * honor takes half its reported width in dp plus a 4 dp right margin, so mystery 0 with one
     * honor of width 60 gives 35 + 30 + 4 = 69. Only holders of view type 0 or 2 have these views.
     */
    private int bindHonorAndCost(MsgViewHolder holder, RoomMsgBean bean) {
        int indent = 0;
        if (bean.getMystery() == 1) {
            holder.costLevel.setVisibility(View.GONE);
            holder.rcostLevel.setVisibility(View.GONE);
        } else {
            holder.costLevel.setVisibility(View.VISIBLE);
            holder.rcostLevel.setVisibility(View.GONE);
            indent += baseIndent;
            CommonUtils.setLevelBadgeBySex(holder.costLevel, 1, bean.getCostlevel());
        }
        if (bean.getHonor() != null && bean.getHonor().size() > 0) {
            holder.honorLayout.setVisibility(View.VISIBLE);
            // Holders are recycled, so badges from an earlier message are cleared before this
            // message's badges are added.
            holder.honorLayout.removeAllViews();
            for (HonorRoom honor : bean.getHonor()) {
                int width = honor.getWidth();
                int w = width / 2;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(w),
                        ScreenUtil.dip2px(15));
                lp.rightMargin = ScreenUtil.dip2px(4);
                ImageView iv = new ImageView(context);
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.honorLayout.addView(iv);
                GlideRequestFactory.withContext(context).load(ApiUrls.getHonorImageUrlById("user", honor.getHid())).apply(glideOptions).into(iv);
                indent += w + 4;//4: honor view right margin
            }
        } else {
            holder.honorLayout.setVisibility(View.GONE);
        }
        return indent;
    }

    /**
     * Unlike getItemCount, tolerates a null list by reporting 0.
     */
    public int getMessageCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each returned value selects one of the room_msg_item layouts in onCreateViewHolder.
        // Every type not listed here, including Normal, Danmu, Win and Follow, gets 0.
        RoomMsgType type = messages.get(position).getType();
        if (type == RoomMsgType.System || type == RoomMsgType.SystemNoble || type == RoomMsgType.Master || type == RoomMsgType.InRoom) {
            return 1;
        } else if (type == RoomMsgType.Gift || type == RoomMsgType.Thumbsup) {
            return 2;
        } else if (type == RoomMsgType.Share || type == RoomMsgType.WheelSurfAward) {
            return 3;
        } else if (type == RoomMsgType.RedBagSended || type == RoomMsgType.WheelSurfBao) {
            return 4;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        try {
            int type = getItemViewType(position);
            MsgViewHolder holder = (MsgViewHolder) vh;
            RoomMsgBean bean = messages.get(position);
            int nickColor;
            // An empty color string falls back to a fixed default. A string that parseColor
            // rejects throws, and the catch below ends this row's binding.
            if (TextUtils.isEmpty(bean.getNicknameColor())) {
                nickColor = -2171170;
            } else {
                nickColor = Color.parseColor(bean.getNicknameColor());
            }
            if (type == 0) {
                // Type 0 rows put the badge indent before the clickable nickname and the message
                // after it. Win and Follow replace the message with fixed text, and Win inserts
                // the coin amount formatted by formatWan.
                if (bean.getType() == RoomMsgType.Normal || bean.getType() == RoomMsgType.Danmu) {
                    int indent = bindHonorAndCost(holder, bean);
                    SpanBuilder builder = new SpanBuilder();
                    builder.append(new TextUnit(dipToSpaces(indent) + bean.getNickname() + ": ", nickColor).setOnClick(new SpanClickHandler(holder.plainText, clickListener)))
                            .append(new TextUnit(bean.getMsg(), -1));
                    bindMessageText(false, false, builder.build(), ScreenUtil.dip2px(indent), bean, holder);
                } else if (bean.getType() == RoomMsgType.Win) {
                    int indent = bindHonorAndCost(holder, bean);
                    SpanBuilder builder = new SpanBuilder();
                    builder.append(new TextUnit(dipToSpaces(indent) + bean.getNickname() + ": ", nickColor).setOnClick(new SpanClickHandler(holder.plainText, clickListener)))
                            .append(new TextUnit("中奖啦！"
                                    + CommonUtils.formatWan(bean.getWinCoin())
                                    + "钻石已入账！", -8851713));
                    bindMessageText(false, false, builder.build(), ScreenUtil.dip2px(indent), bean, holder);
                } else if (bean.getType() == RoomMsgType.Follow) {
                    int indent = bindHonorAndCost(holder, bean);
                    SpanBuilder builder = new SpanBuilder();
                    builder.append(new TextUnit(dipToSpaces(indent) + bean.getNickname() + ": ", nickColor).setOnClick(new SpanClickHandler(holder.plainText, clickListener)))
                            .append(new TextUnit("关注了主播", -8851713));
                    bindMessageText(false, false, builder.build(), ScreenUtil.dip2px(indent), bean, holder);
                }
            } else if (type == 1) {
                // Type 1 rows have no badge views, so no indent is computed. Only SystemNoble and
                // InRoom make the nickname clickable.
                if (bean.getType() == RoomMsgType.System) {
                    SpanBuilder builder = new SpanBuilder();
                    builder.append(new TextUnit(bean.getNickname() + ": ", -5307))
                            .append(new TextUnit(bean.getMsg(), -8851713));
                    bindMessageText(false, false, builder.build(), 0, bean, holder);
                } else if (bean.getType() == RoomMsgType.SystemNoble) {
                    SpanBuilder builder = new SpanBuilder();
                    // Reads the room title from the message; a message with a null room throws
                    // here and the catch logs it.
                    builder.append(new TextUnit("系统消息: ", -5307))
                            .append(new TextUnit(bean.getRoom().getTitle(), -1))
                            .append(new TextUnit(bean.getNickname(), nickColor).setOnClick(new SpanClickHandler(holder.plainText, clickListener)))
                            .append(new TextUnit(bean.getMsg(), -1));
                    bindMessageText(false, false, builder.build(), 0, bean, holder);
                } else if (bean.getType() == RoomMsgType.Master) {
                    SpanBuilder builder = new SpanBuilder();
                    builder.append(new TextUnit(bean.getNickname() + ": ", -5307))
                            .append(new TextUnit(bean.getMsg(), -8851713));
                    bindMessageText(false, false, builder.build(), 0, bean, holder);
                } else if (bean.getType() == RoomMsgType.InRoom) {
                    SpanBuilder builder = new SpanBuilder();
                    builder.append(new TextUnit(bean.getNickname() + "  ", -5307).setOnClick(new SpanClickHandler(holder.plainText, clickListener)))
                            .append(new TextUnit("进入房间", -12583757));
                    bindMessageText(false, false, builder.build(), 0, bean, holder);
                }
            } else if (type == 2) {
                if (bean.getType() == RoomMsgType.Gift) {
                    int indent = bindHonorAndCost(holder, bean);
                    // setOldController lets Fresco reuse the recycled view's controller, and
                    // autoplay starts animated gift images.
                    DraweeController ctrl = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(ApiUrls.getGiftImageUrl(bean.getGiftId()))
                            .setOldController(holder.contentImage.getController())
                            .build();
                    holder.contentImage.setController(ctrl);
                    SpanBuilder builder = new SpanBuilder();
                    // The click handler is bound to contentText, the view that bindMessageText
                    // tags for this layout.
                    builder.append(new TextUnit(dipToSpaces(indent) + bean.getNickname() + ": ", nickColor).setOnClick(new SpanClickHandler(holder.contentText, clickListener)))
                            .append(new TextUnit(bean.getMsg(), -131230));
                    bindMessageText(false, true, builder.build(), ScreenUtil.dip2px(indent), bean, holder);

                } else if (bean.getType() == RoomMsgType.Thumbsup) {
                    int indent = bindHonorAndCost(holder, bean);
                    Uri uri = Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.room_msg_thumbsup_icon);
                    holder.contentImage.setImageURI(uri);
                    SpanBuilder builder = new SpanBuilder();
                    builder.append(new TextUnit(dipToSpaces(indent) + bean.getNickname() + ": ", nickColor).setOnClick(new SpanClickHandler(holder.contentText, clickListener)))
                            .append(new TextUnit("我点亮了", -8851713));
                    bindMessageText(false, true, builder.build(), ScreenUtil.dip2px(indent), bean, holder);
                }
            } else if (type == 3) {
                if (bean.getType() == RoomMsgType.Share) {
                    GlideRequestFactory.withContext(context).load(R.drawable.room_msg_item_share_icon).apply(glideOptions).into(holder.shareImage);
                    SpanBuilder builder = new SpanBuilder();
                    // Compares the sender's uid with the session uid as strings. For the user's
                    // own share the prompt is shown without a click handler or tags.
                    if (bean.getUid().equals(SessionState.getInstance().getUid() + "")) {
                        builder.append(new TextUnit(bean.getNickname() + "分享了直播间  ", -7340227))
                                .append(new TextUnit("我也要分享", -590079));
                    } else {
                        builder.append(new TextUnit(bean.getNickname() + "分享了直播间  ", -7340227))
                                .append(new TextUnit("我也要分享", -590079).setOnClick(new SpanClickHandler(holder.shareText, clickListener)));
                        // The uid tag carries an action marker instead of a user id, so the
                        // listener can tell this tap apart from a nickname tap.
                        holder.shareText.setTag(R.id.room_msg_tag_uid, "unit_share");
                        holder.shareText.setTag(R.id.room_msg_tag_mystery, bean.getMystery());
                    }
                    bindMessageText(true, false, builder.build(), 0, bean, holder);
                } else if (bean.getType() == RoomMsgType.WheelSurfAward) {
                    GlideRequestFactory.withContext(context).load(R.drawable.room_msg_item_to_award).apply(glideOptions).into(holder.shareImage);
                    SpanBuilder builder = new SpanBuilder();
                    builder.append(new TextUnit(bean.getMsg(), -131230).setOnClick(new SpanClickHandler(holder.shareText, clickListener)));
                    holder.shareText.setTag(R.id.room_msg_tag_uid, "unit_wheel_surf_award");
                    bindMessageText(true, false, builder.build(), 0, bean, holder);
                }
            } else if (type == 4) {
                // Type 4 rows are clickable as a whole. The text is set directly rather than
                // through bindMessageText, and only the uid tag is set, holding an action marker.
                SpanBuilder builder = new SpanBuilder();
                builder.append(new TextUnit(bean.getMsg(), -1).setOnClick(new SpanClickHandler(holder.plainText, clickListener)));
                if (bean.getType() == RoomMsgType.RedBagSended) {
                    holder.plainText.setTag(R.id.room_msg_tag_uid, "unit_red_bag_get");
                } else if (bean.getType() == RoomMsgType.WheelSurfBao) {
                    holder.plainText.setTag(R.id.room_msg_tag_uid, "unit_wheel_surf_bao");
                }
                holder.plainText.setText(builder.build());
            }
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // View types outside 1 to 4 get the type 0 layout, matching the default in
        // getItemViewType.
        if (viewType == 1) {
            itemView = inflater.inflate(R.layout.room_msg_item_1, parent, false);
        } else if (viewType == 2) {
            itemView = inflater.inflate(R.layout.room_msg_item_2, parent, false);
        } else if (viewType == 3) {
            itemView = inflater.inflate(R.layout.room_msg_item_3, parent, false);
        } else if (viewType == 4) {
            itemView = inflater.inflate(R.layout.room_msg_item_4, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.room_msg_item_0, parent, false);
        }

        return new MsgViewHolder(itemView, viewType);
    }

    /**
     * Looks up only the views that exist in its view type's layout and leaves the other fields
     * null. Binding code must therefore touch only the fields that match the row's type.
     */
    public class MsgViewHolder extends RecyclerView.ViewHolder {
        LinearLayout iconLayout;
        TextView plainText;
        CustomTextViewLayout textLayout;
        TextView contentText;
        SimpleDraweeView contentImage;
        CustomTextViewLayout shareLayout;
        TextView shareText;
        ImageView shareImage;
        LinearLayout honorLayout;
        TextView costLevel;
        TextView rcostLevel;

        public MsgViewHolder(View itemView, int type) {
            super(itemView);
            if (type == 1) {
                plainText = itemView.findViewById(R.id.room_msg_item_text);
            } else if (type == 2) {
                textLayout = itemView.findViewById(R.id.room_msg_item_text_layout);
                contentText = itemView.findViewById(R.id.room_msg_item_content);
                contentImage = itemView.findViewById(R.id.room_msg_item_img);
            } else if (type == 3) {
                shareLayout = itemView.findViewById(R.id.room_msg_item_share_layout);
                shareText = itemView.findViewById(R.id.room_msg_item_share_content);
                shareImage = itemView.findViewById(R.id.room_msg_item_share_img);
            } else if (type == 4) {
                plainText = itemView.findViewById(R.id.room_msg_item_text);
            } else {
                plainText = itemView.findViewById(R.id.room_msg_item_text);
            }

            // Only types 0 and 2 carry the badge views that bindHonorAndCost fills.
            if (type == 0 || type == 2) {
                iconLayout = itemView.findViewById(R.id.room_msg_item_icon_layout);
                honorLayout = itemView.findViewById(R.id.room_msg_item_honor_layout);
                costLevel = itemView.findViewById(R.id.room_msg_item_cost_level);
                rcostLevel = itemView.findViewById(R.id.room_msg_item_rcost_level);
            }
        }
    }
}
