package com.telvario.chat.biz.easy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.belroVio.glide.GlideRequestFactory;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telvario.chat.bean.EasyChatRecentContact;
import com.telvario.chat.biz.nim.api.NimUserApi;
import com.telvario.chat.biz.user.UserInfoCache;
import com.xmbtaoliao.chat.R;

import java.util.List;

// RecyclerView的adapter
public class EasyChatAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    private List<EasyChatRecentContact> contacts;

    /**
     * Compared against RecentContact.getContactId(). When it is null, no cell is highlighted.
     */
    private String selectedContactId;

    public EasyChatAdapter(Context context,List<EasyChatRecentContact> contacts){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.contacts = contacts;
    }

    private OnItemClickListener onItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContactViewHolder viewHolder = null;
        View view = inflater.inflate(R.layout.easy_chat_user_item,parent,false);
        viewHolder = new ContactViewHolder(view);
        viewHolder.layout = (RelativeLayout) view.findViewById(R.id.easy_chat_user_item_layout);
        viewHolder.avatar = (ImageView) view.findViewById(R.id.easy_chat_user_item_photo);
        viewHolder.unreadCount = (TextView) view.findViewById(R.id.easy_chat_user_item_unread_num);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception thrown while binding is swallowed, so a bad item leaves that cell showing
        // whatever the recycled view held before.
        try {
            EasyChatRecentContact contact = contacts.get(position);
            final ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
            if (contact != null) {
                RecentContact recentContact = contact.getRecentContact();
                if(recentContact != null){
                    int totalUnreadCount = contact.getUnReadCount();
                    // Zero and negative counts both hide the badge.
                    if (totalUnreadCount > 0) {
                        contactViewHolder.unreadCount.setVisibility(View.VISIBLE);
                        contactViewHolder.unreadCount.setText("" + totalUnreadCount);
                    } else {
                        contactViewHolder.unreadCount.setVisibility(View.GONE);
                    }
                    loadAvatar(contactViewHolder.avatar, recentContact.getContactId());
                    // Every branch resets the background, because recycled cells could otherwise
                    // keep the highlight of an earlier contact.
                    if(selectedContactId != null && recentContact.getContactId().equals(selectedContactId)){
                        contactViewHolder.layout.setBackgroundResource(R.drawable.easy_chat_select);
                    } else {
                        contactViewHolder.layout.setBackgroundResource(0);
                    }
                } else {
                    // A contact with no RecentContact still gets the default avatar and no badge.
                    // Without this, a recycled cell would keep the previous contact's image.
                    contactViewHolder.unreadCount.setVisibility(View.GONE);
                    GlideRequestFactory.withContext(context)
                            .load(R.drawable.default_newblogfaceico)
                            .transform(new RoundedCorners((int)context.getResources().getDimension(R.dimen.contact_list_avatar_corner)))
                            .into(contactViewHolder.avatar);
                    contactViewHolder.layout.setBackgroundResource(0);
                }
                // The listener captures the bind-time position. It goes stale if items move
                // without a rebind.
                contactViewHolder.layout.setOnClickListener(view->{
                    handleItemClick(contactViewHolder,position,view);
                });
            }
        } catch (Exception e){
        }
    }




    /**
     * The avatar URL comes from UserInfoCache first and from NimUserApi.getUserInfo2 second. If
     * both fail, url stays "" and the placeholder and error drawables are shown.
     */
    protected void loadAvatar(final ImageView avatarView, final String account) {
        String url = "";
        if (UserInfoCache.getInstance() != null && UserInfoCache.getInstance().getUserInfo(account) != null) {
            url = UserInfoCache.getInstance().getUserInfo(account).getAvatar();
        } else {
            try {
                url = NimUserApi.getUserInfo2(account).getAvatar();
            } catch (Exception e) {
            }
        }

        GlideRequestFactory.withContext(context)
                        .load(url)
                        .transform(new CircleCrop())
                        .placeholder(R.drawable.default_newblogfaceico)
                        .transform(new RoundedCorners((int)context.getResources().getDimension(R.dimen.contact_list_avatar_corner)))
                        .error(R.drawable.default_newblogfaceico)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(avatarView);
    }

    private void handleItemClick(ContactViewHolder viewHolder, int position, View view) {
        // This throws if no listener was set before a click, since onItemClickListener is not
        // null-checked.
        onItemClickListener.onItemClick(viewHolder.layout, position);
    }
    public static interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public String getSelectedContactId() {
        return selectedContactId;
    }

    public void setSelectedContactId(String selectedContactId) {
        this.selectedContactId = selectedContactId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }



    @Override
    public int getItemCount() {
        return contacts.size();
    }
    public static class ContactViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout layout;
        ImageView avatar;//头像
        TextView unreadCount;

        public ContactViewHolder(View itemView) {
            super(itemView);
        }
    }
}
