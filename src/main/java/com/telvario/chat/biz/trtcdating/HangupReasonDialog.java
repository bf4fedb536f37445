/*
 * A bottom-anchored dialog with a title, a subtitle, a cancel control and a vertical list of
 * hang-up reasons. The constructor normalises its arguments, copies the reasons and builds the
 * views; ReasonAdapter reads the outer dialog's reasons to fill the rows. Tapping a reason reports
 * it through ReasonListener without dismissing, and the cancel control only dismisses. The
 * listener must be set before a reason can be tapped.
 */
package com.telvario.chat.biz.trtcdating;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvario.chat.base.ui.view.dialog.BaseDialog;
import com.telvario.chat.common.utils.Logger;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.List;

public class HangupReasonDialog extends BaseDialog {
    private final String title;
    private final String subtitle;
    private final String cancelText;
    private final Context context;
    private final List<String> reasons;
    private ReasonListener listener;

    public HangupReasonDialog(final Context context, final String title, final String subtitle, final String cancelText, final List<String> reasons) {
        super(context, R.style.msDialogTheme);
        // A null argument becomes an empty string or an empty list, so the text views never
        // receive null.
        List<String> valueReasons = reasons == null ? new ArrayList<String>() : reasons;
        String valuesubtitle = subtitle == null ? "" : subtitle;
        String valuetitle = title == null ? "" : title;
        String valuecancelText = cancelText == null ? "" : cancelText;
        this.context = context;
        this.title = valuetitle;
        this.subtitle = valuesubtitle;
        this.cancelText = valuecancelText;
        // A copy, so later changes to the caller's list do not reach the rows.
        this.reasons = new ArrayList<>();
        this.reasons.addAll(valueReasons);
        this.setupWindow();
    }

    private void setupWindow() {
        final Window window = this.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_hangup_reason);
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            this.bindViews();
        }
    }

    private void bindViews() {
        TextView tvTitle = findViewById(R.id.dialog_hangup_reason_title);
        TextView tvSubtitle = findViewById(R.id.dialog_hangup_reason_subtitle);
        TextView tvCancelText = findViewById(R.id.txt_hangup_reason_cancel);
        View cancel = findViewById(R.id.dialog_hangup_reason_cancel);
        tvCancelText.setText(cancelText);
        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);
        cancel.setOnClickListener(this::onCancelClick);
        final RecyclerView rv = this.findViewById(R.id.dialog_hangup_reason_recyclerview);
        rv.setVisibility(View.VISIBLE);
        final LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        // Reasons do not change after construction, so the list's size does not depend on item
        // changes.
        rv.setHasFixedSize(true);
        rv.setAdapter(new ReasonAdapter(context));
    }

    private void onCancelClick(final View view) {
        this.dismiss();
    }

    /**
     * The listener decides whether to dismiss; choosing a reason leaves the dialog open.
     */
    private void notifyReason(final String reason) {
        listener.onReasonSelected(reason);
    }

    public void setListener(final ReasonListener listener) {
        this.listener = listener;
    }

    public interface ReasonListener {
        void onReasonSelected(String reason);
    }

    /**
     * Both fields are filled in onCreateViewHolder, right after the holder is built.
     */
    private static class ReasonViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        View divider;

        public ReasonViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Non-static, so it can read the dialog's reasons and call notifyReason.
     */
    private class ReasonAdapter extends RecyclerView.Adapter<ReasonViewHolder> {
        private final LayoutInflater inflater;

        ReasonAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        private void onItemClick(final String reason, final View view) {
            HangupReasonDialog.this.notifyReason(reason);
        }

        @Override
        public void onBindViewHolder(final ReasonViewHolder holder, final int position) {
            try {
                final String reason = HangupReasonDialog.this.reasons.get(position);
                // The click handler is set again on each bind because holders are recycled and
                // would otherwise report a stale reason.
                holder.contentView.setOnClickListener(view -> ReasonAdapter.this.onItemClick(reason, view));
                holder.contentView.setText(reason);
                try {
                    // Only the last row hides its divider. For three reasons, rows 0 and 1 show
                    // one and row 2 does not. Both branches are set because recycled holders keep
                    // their old visibility.
                    if (position == getItemCount() - 1) {
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // A failed bind is logged and the row keeps whatever it showed before.
                Logger.getInstance().debugException(e);
            }
        }

        @Override
        public ReasonViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View convertView = inflater.inflate(R.layout.videodating_hangup_reason_item, parent, false);
            ReasonViewHolder holder = new ReasonViewHolder(convertView);
            holder.contentView = convertView.findViewById(R.id.videodating_hangup_reason_content);
            // The divider is the item layout's line view.
            holder.divider = convertView.findViewById(R.id.line);
            return holder;
        }

        @Override
        public int getItemCount() {
            if (HangupReasonDialog.this.reasons == null) {
                return 0;
            } else {
                return HangupReasonDialog.this.reasons.size();
            }
        }
    }
}
