package com.telvario.chat.biz.recent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.msg.activity.TAOLIAOIMStrangerActivity;
import com.telvario.chat.t.manager.UnreadManager;
import com.telvario.chat.t.manager.UnreadStats;

/**
 * The single header item above the contact rows: the notification tip (while system notifications
 * are off), the system-notice row and the strangers row with their unread counts. Tapping the tip
 * opens the app's notification settings and hides it for today (ContactList reads the close time).
 */
public class StrangerHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int layoutId;
    private boolean showNotifyTip;
    private int strangeUnreadCount = UnreadStats.getInstance().getUnread(UnreadStats.STRANGER);

    public StrangerHeaderAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void updateNotifyPermission(boolean show) {
        showNotifyTip = show;
        notifyItemChanged(0);
    }

    public void updateSysNotify() {
        notifyItemChanged(0);
    }

    public void setStrangeUnreadCount(int count) {
        strangeUnreadCount = count;
    }

    public void updateStrangeNotify() {
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, parent, false);
        TextView tip = row(root, "系统通知未开启，点击开启");
        tip.setOnClickListener(v -> {
            SpHelper.of(context, "file_settings").put("sp_last_close_notify_check", String.valueOf(System.currentTimeMillis()));
            updateNotifyPermission(false);
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
        row(root, null);
        row(root, null).setOnClickListener(v ->
                context.startActivity(new Intent(context, TAOLIAOIMStrangerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        return new RecyclerView.ViewHolder(root) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewGroup root = (ViewGroup) holder.itemView;
        root.getChildAt(0).setVisibility(showNotifyTip ? View.VISIBLE : View.GONE);
        int sysCount = UnreadManager.getInstance().getUnreadCount(UnreadStats.OTHER);
        ((TextView) root.getChildAt(1)).setText(sysCount > 0 ? "系统通知 (" + sysCount + ")" : "系统通知");
        ((TextView) root.getChildAt(2)).setText(strangeUnreadCount > 0 ? "陌生人消息 (" + strangeUnreadCount + ")" : "陌生人消息");
    }

    private static TextView row(LinearLayout root, String text) {
        TextView view = new TextView(root.getContext());
        int pad = (int) (12 * root.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        root.addView(view);
        return view;
    }
}
