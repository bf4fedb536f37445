/*
 * Lists sweet-circle entries where SweetCircleEmpty items become divider rows that bind nothing,
 * and every other item is cast to SweetCircleDynamic and shown as a post. A post row shows the
 * author's avatar, name and time together with a cover picture. Tapping the row opens the author's
 * profile. Tapping the picture opens TELVARIOSweetCircleListActivity in detail mode for that post.
 * The list is kept as passed and is not changed here.
 */
package com.telvario.chat.biz.sweetcircle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belroVio.ContextApplication;
import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;
import com.telvario.chat.bean.sweetcircle.SweetCircleEmpty;
import com.telvario.chat.bean.sweetcircle.SweetCircleImg;
import com.telvario.chat.biz.sweetcircle.holder.EmptyViewHolder;
import com.telvario.chat.biz.sweetcircle.holder.MessageViewHolder;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.List;

/**
 * 消息列表：分隔项与动态项两种类型
 *
 */
public class DynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SweetCircleItem> items;


    public DynamicAdapter(Context c, List<SweetCircleItem> items) {
        this.context = c;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // View type 0 means divider and 1 means post. onCreateViewHolder and onBindViewHolder rely
        // on these two values, so any item that is not SweetCircleEmpty must be a
        // SweetCircleDynamic or the cast in binding throws.
        if (items.get(position) instanceof SweetCircleEmpty)
            return 0;
        else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Divider rows need no binding.
        if (getItemViewType(position) != 0) {
            /**
             * bindHolder
             */
            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            SweetCircleDynamic item = (SweetCircleDynamic) items.get(position);

            CommonUtils.loadRoundAvatarFallback(ContextApplication.getAppContext(), item.getAppface(), R.drawable.default_newblogfaceico, viewHolder.photo);

            viewHolder.nickname.setText(item.getUname());
            viewHolder.time.setText(item.getTime());

            viewHolder.image.setVisibility(View.VISIBLE);
            String post = "";
            // A "video" post takes its cover from its video's poster. Any other post takes the URL
            // of its first image, so it needs at least one image.
            if (item.getType().equals("video")) {
                post = item.getVideo().getPost();
            } else {
                post = ((SweetCircleImg) item.getImgs().get(0)).getUrl();
            }
            CommonUtils.loadImageCrossFade(ContextApplication.getAppContext(), post, R.drawable.default_dynamic_bg, viewHolder.image);

            // Both listeners are set again on every bind, so a recycled row acts on the item now
            // bound, which the closures capture.
            viewHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TELVARIOUserInfoActivity.class);
                    SensorsTracker.getInstance().trackUserMainPage("me", "sweet_circle", item.getUid());
                    // touid is sent as an Integer, so the post's uid must be numeric or
                    // Integer.valueOf throws.
                    intent.putExtra("touid", Integer.valueOf(item.getUid()));
                    context.startActivity(intent);
                }
            });

            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TELVARIOSweetCircleListActivity.class);
                    // Opens the list activity with isDetail set to true and this post's
                    // dynamic_id.
                    intent.putExtra("isDetail", true);
                    intent.putExtra("dynamic_id", item.getDynamic_id());
                    context.startActivity(intent);
                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Type 0 inflates the divider layout into EmptyViewHolder; any other type inflates the
        // post layout into MessageViewHolder.
        if (viewType == 0) {
            /**
             * Empty ViewHolder
             */
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sweet_circle_msg_list_item_diver, parent, false);
            holder = new EmptyViewHolder(view);
        } else {
            // normal ViewHolder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sweet_circle_msg_list_item, parent, false);
            holder = new MessageViewHolder(view);
        }
        return holder;
    }

}
