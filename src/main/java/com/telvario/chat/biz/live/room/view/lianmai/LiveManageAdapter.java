/*
 * Binds link-mic user entries to list rows showing an avatar, a nickname, and sex and level
 * badges. Users with mystery equal to 1 get no badges. An avatar tap opens a MysteryDialog for
 * such users and a profile screen for everyone else. The remove control hands only the row
 * position to OnRemoveClickListener, which does the actual removal against the list it shares with
 * this adapter. The list is held by reference, so callers change it and then call
 * notifyDataSetChanged.
 */
package com.telvario.chat.biz.live.room.view.lianmai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvario.chat.bean.LiveManageBean;
import com.telvario.chat.biz.dialog.MysteryDialog;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class LiveManageAdapter extends BaseAdapter {

    /**
     * The caller's list object is kept without copying.
     */
    private List<LiveManageBean> list;
    private Context context;
    private OnRemoveClickListener removeListener;

    public LiveManageAdapter(Context context, List<LiveManageBean> list, OnRemoveClickListener removeListener) {
        this.list = list;
        this.context = context;
        this.removeListener = removeListener;
    }

    /**
     * Gets the row position only, and the implementer resolves the item from its own copy of the
     * list reference.
     */
    public interface OnRemoveClickListener {
        public void onRemoveClick(int position);
    }


    private void openUserProfile(final LiveManageBean bean) {
        // Mystery users get a MysteryDialog instead of a profile screen.
        if (bean.getMystery() == 1) {
            MysteryDialog dialog = new MysteryDialog(context);
            dialog.show();
        } else {
            Intent intent = new Intent(context, TELVARIOUserInfoActivity.class);
            // The profile screen gets the uid under "touid" and the avatar under "appface".
            intent.putExtra("touid", bean.getUid());
            intent.putExtra("appface", bean.getAppface());
            context.startActivity(intent);
        }
    }

    private void onAvatarClick(LiveManageBean bean, View v) {
        openUserProfile(bean);
    }

    private void loadAvatar(LiveManageBean bean, ImageView target) {
        String avatar = bean.getAppface();
        // A null or empty avatar sets the default drawable directly. Any other value is loaded
        // with that same drawable as the fallback.
        if (avatar != null && avatar.length() > 0) {
            CommonUtils.loadRoundAvatarFallback(context, avatar, R.drawable.default_newblogfaceico, target);
        } else {
            target.setImageDrawable(context.getResources().getDrawable(R.drawable.default_newblogfaceico));
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the item id.
        return arg0;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder = null;
        // A row is inflated only when no recycled view is offered, and its child views are cached
        // in the tag for reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.live_lianmai_list_item_layout, null);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.lianmai_list_item_photo);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.lianmai_list_item_name);
            viewHolder.sexView = (TextView) convertView.findViewById(R.id.lianmai_list_item_sex);
            viewHolder.levelView = (TextView) convertView.findViewById(R.id.lianmai_list_item_level);
            viewHolder.removeView = (TextView) convertView.findViewById(R.id.lianmai_list_item_remove);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        final LiveManageBean item = list.get(position);
        loadAvatar(item, viewHolder.photoView);

        // Listeners are reattached on every bind because a recycled row would otherwise still act
        // on its previous item.
        viewHolder.photoView.setOnClickListener((v) -> onAvatarClick(item, v));

        viewHolder.nameView.setText(item.getNickname());

        // Badges must be made visible again in the else branch, since a recycled row may have
        // hidden them for a mystery user.
        if (item.getMystery() == 1) {
            viewHolder.sexView.setVisibility(View.GONE);
            viewHolder.levelView.setVisibility(View.GONE);
        } else {
            viewHolder.sexView.setVisibility(View.VISIBLE);
            viewHolder.levelView.setVisibility(View.VISIBLE);
            CommonUtils.setSexBadge(viewHolder.sexView, item.getSex(), item.getAge());
            CommonUtils.setLevelBadgeFallback(viewHolder.levelView, item.getSex(), item.getWealthLevel(), item.getCharmLevel());
        }

        viewHolder.removeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, and it indexes the adapter's
                // list at click time.
                removeListener.onRemoveClick(position);
            }
        });
        return convertView;
    }

    class ViewHolder2 {
        ImageView photoView;
        TextView nameView;
        TextView sexView;
        TextView levelView;
        TextView removeView;
    }

}
