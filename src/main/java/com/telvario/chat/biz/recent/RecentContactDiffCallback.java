package com.telvario.chat.biz.recent;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.netease.nimlib.sdk.msg.model.RecentContact;

@Deprecated
public class RecentContactDiffCallback extends DiffUtil.ItemCallback<RecentContact> {
    /**
     * Treats null and "" as equal only when the first argument is null.
     */
    private boolean equalsNullSafe(String s1, String s2) {
        if (s1 == null) {
            return TextUtils.isEmpty(s2);
        } else {
            return s1.equals(s2);
        }
    }

    @Override
    public boolean areContentsTheSame(RecentContact oldItem, RecentContact newItem) {
        // The comparison includes the ext flags and the remark, so changing a pin, mute or alias
        // setting re-binds the row even when the message fields match.
        return oldItem.getUnreadCount() == newItem.getUnreadCount()
            && oldItem.getSessionType() == newItem.getSessionType()
            && oldItem.getMsgStatus() == newItem.getMsgStatus()
            && equalsNullSafe(oldItem.getFromAccount(), newItem.getFromAccount())
            && oldItem.getTime() == newItem.getTime()
            && RecentContactExt.isUp(oldItem) == RecentContactExt.isUp(newItem)
            && RecentContactExt.isNoPush(oldItem) == RecentContactExt.isNoPush(newItem)
            && RecentContactExt.getRemark(oldItem).equals(RecentContactExt.getRemark(newItem));
    }

    @Override
    public boolean areItemsTheSame(RecentContact oldItem, RecentContact newItem) {
        // Throws if the old contact id is null.
        return oldItem.getContactId().equals(newItem.getContactId());
    }
}
