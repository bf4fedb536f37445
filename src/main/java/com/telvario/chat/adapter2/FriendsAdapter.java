/*
 * Binds a list of Friends beans to list rows, reusing each inflated row through a holder stored in
 * the view's tag. Each row shows a circle-cropped avatar, the nickname, the sweet level and an
 * HTML hint line. The hint's wording depends on whether that level is below levelLimit. Calling
 * setLevelLimit redraws the list against the new limit.
 */
package com.telvario.chat.adapter2;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belroVio.glide.GlideRequestFactory;
import com.telvario.chat.bean.Friends;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class FriendsAdapter extends BaseAdapter{

    class ViewHolder2 {
        ImageView icon;
        TextView nicknameView;
        TextView sweetLevelView;
        TextView signView;
    }

    private List<Friends> friends;
    private Context context;

    /**
     * Rows whose sweet level is below this value get the next-level hint, and rows at or above it
     * get maxLevelText; the default is 10.
     */
    private int levelLimit = 10;
    /**
     * The first %d takes the next level and the second the remaining diamond count; the second
     * sits inside a font tag so that Html.fromHtml colors it.
     */
    private String levelHintFormat = "距Lv.%d还差<font color='#ff8b7b'>%d</font>钻石";
    private String maxLevelText = "已达最高级";

    public FriendsAdapter(List<Friends> friends, Context context){
        this.friends = friends;
        this.context = context;
    }

    public void setLevelLimit(int levelLimit) {
        this.levelLimit = levelLimit;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return friends != null ? friends.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View mView, ViewGroup container) {
        ViewHolder2 holder = null;
        if (mView == null) {
            holder = new ViewHolder2();
            mView = LayoutInflater.from(context).inflate(R.layout.study_friend_list_item_layout, null);

            holder.icon = (ImageView) mView.findViewById(R.id.study_friend_list_item_icon);
            holder.nicknameView = (TextView) mView.findViewById(R.id.study_friend_list_item_nickname);
            holder.sweetLevelView = (TextView) mView.findViewById(R.id.study_friend_list_item_qingmidu);
            holder.signView = (TextView) mView.findViewById(R.id.study_friend_list_item_sign);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder2) mView.getTag();
        }

        // The position must lie in 0 to getCount()-1. The avatar load that follows circle-crops
        // the image, stores nothing in Glide's disk cache, passes placeholder id 0 and skips the
        // fade animation.
        Friends bean = friends.get(position);

        // 加载头像
        GlideRequestFactory.withContext(context).load(bean.getAppface()).
                transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).placeholder(0).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(holder.icon);
        holder.nicknameView.setText(bean.getNickname());

        // The level is turned into a String first, because passing an int to TextView.setText
        // would be read as a string resource id.
        holder.sweetLevelView.setText(""+bean.getSweetLevel());
        holder.sweetLevelView.setVisibility(View.VISIBLE);

        // Example: with levelLimit 10, sweet level 3, next level 4 and differ 120, the text is the
        // format filled with 4 and 120. A level of 10 or more shows maxLevelText, which has no
        // format specifiers, so the consume argument does not appear.
        String showText = bean.getSweetLevel() < levelLimit ? String.format(levelHintFormat, bean.getNextSweetLevel(), bean.getDiffer()) : String.format(maxLevelText, bean.getConsume());
        holder.signView.setText(Html.fromHtml(showText));
        return mView;
    }

}
