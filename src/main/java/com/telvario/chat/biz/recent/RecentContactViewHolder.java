package com.telvario.chat.biz.recent;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;

/**
 * One row of a recent contact list: avatar, name, last message, time, unread count and the
 * intimacy marker. A tap opens the contact, a long press asks the listener; unless markers are
 * off, the marker of the contact is requested on the adapter's marker thread.
 */
public class RecentContactViewHolder extends RecyclerView.ViewHolder {
    private final RecentContactAdapter adapter;
    private final RelativeLayout layout;
    private final HeadImageView avatar;
    private final TextView name;
    private final TextView content;
    private final TextView time;
    private final TextView unread;

    private RecentContactViewHolder(RecentContactAdapter adapter, RelativeLayout layout, HeadImageView avatar,
                                    TextView name, TextView content, TextView time, TextView unread) {
        super(layout);
        this.adapter = adapter;
        this.layout = layout;
        this.avatar = avatar;
        this.name = name;
        this.content = content;
        this.time = time;
        this.unread = unread;
    }

    public static RecentContactViewHolder create(RecentContactAdapter adapter, ViewGroup parent) {
        android.content.Context c = parent.getContext();
        int pad = ScreenUtil.dip2px(12);
        RelativeLayout row = new RelativeLayout(c);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        HeadImageView avatar = new HeadImageView(c);
        avatar.setId(View.generateViewId());
        int size = ScreenUtil.dip2px(48);
        row.addView(avatar, new RelativeLayout.LayoutParams(size, size));
        TextView name = text(c, 16, Color.BLACK);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.END_OF, avatar.getId());
        lp.setMarginStart(pad);
        name.setId(View.generateViewId());
        row.addView(name, lp);
        TextView content = text(c, 13, Color.GRAY);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.END_OF, avatar.getId());
        lp.addRule(RelativeLayout.BELOW, name.getId());
        lp.setMarginStart(pad);
        content.setSingleLine(true);
        content.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(content, lp);
        TextView time = text(c, 12, Color.GRAY);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        row.addView(time, lp);
        TextView unread = text(c, 11, Color.WHITE);
        unread.setBackgroundColor(Color.RED);
        unread.setGravity(Gravity.CENTER);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        row.addView(unread, lp);
        ImageView marker = new ImageView(c);
        marker.setId(R.id.markerIv);
        marker.setVisibility(View.GONE);
        lp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(16), ScreenUtil.dip2px(16));
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, avatar.getId());
        lp.addRule(RelativeLayout.ALIGN_END, avatar.getId());
        row.addView(marker, lp);
        FrameLayout levelFl = new FrameLayout(c);
        levelFl.setId(R.id.levelFl);
        levelFl.setVisibility(View.GONE);
        TextView levelTv = text(c, 10, Color.RED);
        levelTv.setId(R.id.levelTv);
        levelFl.addView(levelTv);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.END_OF, name.getId());
        lp.setMarginStart(pad / 2);
        row.addView(levelFl, lp);
        return new RecentContactViewHolder(adapter, row, avatar, name, content, time, unread);
    }

    private static TextView text(android.content.Context c, int sp, int color) {
        TextView t = new TextView(c);
        t.setTextSize(sp);
        t.setTextColor(color);
        return t;
    }

    public void bind(final RecentContact contact) {
        layout.setTag(contact.getContactId());
        avatar.loadBuddyAvatar(contact.getContactId());
        String nick = UserInfoHelper.getUserTitleName(contact.getContactId(), contact.getSessionType());
        name.setText(!TextUtils.isEmpty(nick) ? nick : contact.getFromNick());
        content.setText(contact.getContent());
        time.setText(TimeUtil.getTimeShowString(contact.getTime(), true));
        int count = contact.getUnreadCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        layout.setOnClickListener(v -> {
            if (adapter.listener != null) adapter.listener.onContactClick(contact);
        });
        layout.setOnLongClickListener(v -> adapter.listener != null && adapter.listener.onContactLongClick(contact));
        if (!adapter.markerDisabled && adapter.markerHandler != null) {
            Message msg = adapter.markerHandler.obtainMessage();
            msg.obj = new WeakReference<Object>(new MarkerQueue.Entry(contact, layout, adapter.markerLevels));
            adapter.markerHandler.sendMessage(msg);
        }
    }
}
