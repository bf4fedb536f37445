/*
 * Binds a list of Friends into rows of follow_fans_item_layout, reusing recycled rows through a
 * FriendViewHolder stored in each view's tag. Every row shows the friend's circle-cropped avatar,
 * nickname, sex and age badge, and level badge. The sign line is always the same fixed text,
 * "已被你拉黑", and the click container is hidden. The list is held by reference, so changes to it show
 * only after the owner refreshes the adapter.
 */
package com.telvario.chat.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.belroVio.glide.GlideRequestFactory;
import com.telvario.chat.bean.Friends;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class FriendsAdapter extends BaseAdapter {
    private List<Friends> friends;
    private Context context;

    public FriendsAdapter(List<Friends> friends, Context context) {
        this.friends = friends;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView, which index the list directly, are
        // never reached for it.
        return friends != null ? friends.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return friends.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FriendViewHolder viewHolder;
        if (view == null) {
            // Inflating with a null parent drops the root's layout_* attributes, so the ListView
            // supplies its default row layout params.
            view = LayoutInflater.from(context).inflate(R.layout.follow_fans_item_layout, null);
            viewHolder = new FriendViewHolder(view);
            view.setTag(viewHolder);
        } else {
            // Every recycled view was inflated in the branch above, so its tag is always a
            // FriendViewHolder.
            viewHolder = (FriendViewHolder) view.getTag();
        }

        Friends friend = friends.get(i);

        // The avatar is reloaded on every bind, including for recycled rows, and is not written to
        // Glide's disk cache.
        GlideRequestFactory.withContext(context)
                .load(friend.getAppface())
            .transform(new CircleCrop())
                .placeholder(0)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(viewHolder.avatar);

        viewHolder.nickname.setText(friend.getNickname());
        CommonUtils.setSexBadge(viewHolder.age, friend.getSex(), friend.getAge());

        // The wealth and charm levels are both handed to CommonUtils along with the sex, and it
        // decides which badge fills the level view.
        CommonUtils.setLevelBadgeFallback(viewHolder.level, friend.getSex(), friend.getWealthLevel(), friend.getCharmLevel());

        // The sign text is a constant, not a field of the Friends item.
        viewHolder.sign.setText("已被你拉黑");

        // INVISIBLE hides the container but keeps its space, so the row layout does not shift.
        viewHolder.clickContainer.setVisibility(View.INVISIBLE);

        return view;
    }

    /**
     * Looks up each row widget once, at inflation, so getView avoids findViewById on every bind.
     */
    class FriendViewHolder {
        TextView nickname;
        TextView age;
        ImageView avatar;
        ImageView stateIcon;
        TextView sign;
        TextView level;
        LinearLayout clickContainer;

        public FriendViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.follow_and_fans_item_portrait);
            nickname = (TextView) view.findViewById(R.id.follow_and_fans_item_nickname);
            age = (TextView) view.findViewById(R.id.follow_and_fans_item_age);
            level = (TextView) view.findViewById(R.id.follow_and_fans_item_level);
            stateIcon = (ImageView) view.findViewById(R.id.follow_and_fans_item_state);
            sign = (TextView) view.findViewById(R.id.follow_and_fans_item_sign);
            clickContainer = (LinearLayout) view.findViewById(R.id.click_container);
        }
    }
}
