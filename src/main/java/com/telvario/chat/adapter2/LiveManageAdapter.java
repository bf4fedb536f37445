/*
 * Renders a list of LiveManageBean users with an avatar, a verification badge, sex and level
 * badges and an optional remove button. Two flags are fixed at construction: showRemove controls
 * whether the button is visible, and isManager picks its label. isManager is also passed back to
 * OnRemoveListener together with the row position. Tapping an avatar either shows a MysteryDialog
 * for hidden users or starts a user-info activity with the uid and avatar URL. Rows are recycled
 * through a holder kept in the view tag, so each branch below sets both the visible and the gone
 * state.
 */
package com.telvario.chat.adapter2;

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

    class ViewHolder2 {
        ImageView avatar;
        ImageView authIcon;
        TextView nameView;
        TextView sexView;
        TextView levelView;
        TextView removeView;
    }

    private Context context;
    private List<LiveManageBean> beans;
    private OnRemoveListener listener;
    /**
     * When false, the remove button is hidden, but its click listener is still attached on every
     * bind.
     */
    private boolean showRemove;
    /**
     * Picks the button label ("解除管理" or "解除禁言") and is passed to onRemoveClick, so the caller
     * knows which kind of list the removal belongs to.
     */
    private boolean isManager;

    public LiveManageAdapter(boolean showRemove, boolean isManager, List<LiveManageBean> beans, Context context, OnRemoveListener listener) {
        this.showRemove = showRemove;
        this.isManager = isManager;
        this.beans = beans;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // beans must not be null, because size() is called on it without a check.
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View mView, ViewGroup container) {
        ViewHolder2 holder = null;
        if (mView == null) {
            holder = new ViewHolder2();
            mView = LayoutInflater.from(context).inflate(R.layout.live_manage_list_item_layout, null);

            holder.avatar = (ImageView) mView.findViewById(R.id.live_manage_list_item_photo);
            holder.authIcon = (ImageView) mView.findViewById(R.id.live_manage_list_item_auth);
            holder.nameView = (TextView) mView.findViewById(R.id.live_manage_list_item_name);
            holder.sexView = (TextView) mView.findViewById(R.id.live_manage_list_item_sex);
            holder.levelView = (TextView) mView.findViewById(R.id.live_manage_list_item_level);
            holder.removeView = (TextView) mView.findViewById(R.id.live_manage_list_item_remove);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder2) mView.getTag();
        }

        final LiveManageBean bean = beans.get(position);
        loadAvatar(bean, holder.avatar);
        // The avatar listener is replaced on each bind, so a recycled row never opens the bean
        // that was shown there before.
        holder.avatar.setOnClickListener(view -> onAvatarClick(bean, view));
        holder.nameView.setText(bean.getNickname());
        // Only a value of exactly 1 shows the badge; any other value hides it.
        if (bean.getVideoverify() == 1) {
            holder.authIcon.setVisibility(View.VISIBLE);
        } else {
            holder.authIcon.setVisibility(View.GONE);
        }

        if (bean.getMystery() == 1) {
            //隐身用户不展示性别和等级
            holder.sexView.setVisibility(View.GONE);
            holder.levelView.setVisibility(View.GONE);
        } else {

            // Both badges are set back to VISIBLE here, because a recycled row may have hidden
            // them for an earlier mystery user.
            holder.sexView.setVisibility(View.VISIBLE);
            holder.levelView.setVisibility(View.VISIBLE);

            CommonUtils.setSexBadge(holder.sexView, bean.getSex(), bean.getAge());
            CommonUtils.setLevelBadgeFallback(holder.levelView, bean.getSex(), bean.getWealthLevel(), bean.getCharmLevel());
        }

        if (showRemove) {
            //显示解除管理/禁言按钮
            holder.removeView.setVisibility(View.VISIBLE);
            if (isManager) {
                holder.removeView.setText("解除管理");
            } else {
                holder.removeView.setText("解除禁言");
            }
        } else {
            //隐藏解除管理/禁言按钮
            holder.removeView.setVisibility(View.GONE);
        }

        // The listener is rebound each time with this bind's position, which is an index into the
        // beans list given to this adapter.
        holder.removeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onRemoveClick(isManager, position);
            }
        });

        return mView;
    }

    /**
     * Callback for the remove button. It receives the adapter's isManager flag and the row's index
     * into the bean list.
     */
    public interface OnRemoveListener {
        void onRemoveClick(boolean isManager, int position);
    }

    private void onAvatarClick(LiveManageBean bean, View view) {
        openUserInfo(bean);
    }

    /**
     * Mystery users (value 1) get a dialog instead of the profile, so their uid and avatar are
     * never sent on.
     */
    private void openUserInfo(LiveManageBean bean) {
        if (bean.getMystery() == 1) {
            MysteryDialog dialog = new MysteryDialog(context);
            dialog.show();
        } else {
            Intent intent = new Intent(context, TELVARIOUserInfoActivity.class);
            intent.putExtra("touid", bean.getUid());
            intent.putExtra("appface", bean.getAppface());
            context.startActivity(intent);
        }
    }

    private void loadAvatar(LiveManageBean bean, ImageView view) {
        String url = bean.getAppface();
        // A null or empty URL goes straight to the default drawable. Otherwise the loader gets
        // that same drawable as its fallback.
        if (url != null && url.length() > 0) {
            CommonUtils.loadRoundAvatarFallback(context, url, R.drawable.default_newblogfaceico, view);
        } else {
            // Setting the default image explicitly keeps a recycled row from showing the previous
            // user's avatar.
            view.setImageDrawable(context.getResources().getDrawable(R.drawable.default_newblogfaceico));
        }
    }
}
