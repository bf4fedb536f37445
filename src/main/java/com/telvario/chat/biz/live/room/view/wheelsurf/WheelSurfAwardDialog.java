/*
 * Shows the result of a wheel draw in a dialog that picks one of three layouts from the award
 * list. A null or empty list shows a sorry image and message. A single award fills one large icon,
 * name and optional tips block. Two or more awards fill a vertical RecyclerView, through the inner
 * AwardAdapter and AwardItemHolder, under a count header. All content is bound once from the
 * constructor, so each result needs a new dialog, and the confirm button closes it with dismiss.
 */
package com.telvario.chat.biz.live.room.view.wheelsurf;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telvario.chat.bean.http.GetGiftListResponse.Gift;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class WheelSurfAwardDialog extends Dialog {

    private TextView titleView, numView, tipsView, nameView;
    private View bottomTipsView;
    private SimpleDraweeView iconView;
    private RecyclerView listView;
    private ViewGroup oneLayout;
    private View confirmButton;
    private View lineView;

    /**
     * Kept only to build the list's LinearLayoutManager in the multi-award case.
     */
    private Context context;

    /**
     * awards may be null or empty for a no-win result. total is shown only when there are two or
     * more awards and is not checked against the list size, so awards of size 2 with total 15
     * renders 15.
     */
    public WheelSurfAwardDialog(Context context, List<Gift> awards, int total) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setupWindow(awards, total);
    }

    private void setupWindow(List<Gift> awards, int total) {
        Window window = getWindow();
        // With no window, no layout is set and the cancel flags at the end of this method are
        // skipped too.
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.dialog_wheel_surf_award);
        WindowManager.LayoutParams params = window.getAttributes();
        // WRAP_CONTENT in both directions sizes the dialog to its layout.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Binding must follow setContentView, because the dialog's findViewById looks up views in
        // the window content set just above.
        bindContent(awards, total);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Looks up the views, then chooses a layout by awards size (null or 0, exactly 1, or more) and
     * sets text, images and visibility for that case. The confirm button is wired after the
     * branches, so it works in every case.
     */
    private void bindContent(List<Gift> awards, int total) {
        titleView = findViewById(R.id.dialog_wheel_surf_award_title);
        numView = findViewById(R.id.dialog_wheel_surf_award_num);
        bottomTipsView = findViewById(R.id.dialog_wheel_surf_award_bottom_tips);
        oneLayout = findViewById(R.id.dialog_wheel_surf_award_one_layout);
        iconView = findViewById(R.id.dialog_wheel_surf_award_icon);
        nameView = findViewById(R.id.dialog_wheel_surf_award_name);
        tipsView = findViewById(R.id.dialog_wheel_surf_award_tips);
        listView = findViewById(R.id.dialog_wheel_surf_award_list);
        lineView = findViewById(R.id.dialog_wheel_surf_award_line);

        // Null is treated the same as an empty list, so a draw with no awards can pass either.
        if (awards == null || awards.size() == 0) {
            // 未中奖
            titleView.setVisibility(View.GONE);
            numView.setVisibility(View.GONE);
            oneLayout.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.dialog_wheel_surf_sorry);
            nameView.setText("“手气不佳，本次没中奖”");
            tipsView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            // INVISIBLE keeps the bottom tips' space in the layout while hiding it; GONE would
            // remove that space.
            bottomTipsView.setVisibility(View.INVISIBLE);
        } else if (awards.size() == 1) {
            // 只有一个奖品的单独显示
            Gift gift = awards.get(0);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("恭喜中奖");
            numView.setVisibility(View.GONE);
            oneLayout.setVisibility(View.VISIBLE);
            // With no picture the icon keeps what the layout sets. setOldController lets Fresco
            // reuse the previous controller, and auto-play runs animated pictures.
            if (gift.getPic() != null) {
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(gift.getPic())
                        .setOldController(iconView.getController())
                        .build();
                iconView.setController(controller);
            }
            // The name is wrapped in Chinese quotation marks, e.g. a gift named Rose shows as
            // “Rose”.
            nameView.setText("“" + gift.getName() + "”");
            // Tips are optional; a null or empty string hides the line instead of leaving a blank
            // row.
            if (!TextUtils.isEmpty(gift.getTips())) {
                tipsView.setText(gift.getTips());
            } else {
                tipsView.setVisibility(View.GONE);
            }
            listView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            bottomTipsView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("恭喜中奖");
            numView.setVisibility(View.VISIBLE);
            // The header uses the caller's total, not awards.size(); e.g. total 12 shows （共12个礼物）.
            numView.setText("（共" + total + "个礼物）");
            oneLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            bottomTipsView.setVisibility(View.VISIBLE);

            // A fresh manager and adapter are built here, and bindContent runs once per dialog
            // from the constructor.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(layoutManager);
            AwardAdapter adapter = new AwardAdapter();
            // The adapter keeps the caller's list reference, so changing that list later without
            // notifying the adapter leaves the rows stale.
            adapter.setGifts(awards);
            listView.setAdapter(adapter);
        }
        confirmButton = findViewById(R.id.dialog_wheel_surf_award_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Adapter over the award list with a single view type; every row is an AwardItemHolder.
     */
    private class AwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Gift> gifts;

        public void setGifts(List<Gift> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of throwing.
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns AwardItemHolder.
            AwardItemHolder myHolder = (AwardItemHolder) holder;
            Gift gift = gifts.get(position);
            // setOldController hands over the controller already attached to this recycled row's
            // icon.
            if (gift.getPic() != null) {
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(gift.getPic())
                        .setOldController(myHolder.iconView.getController())
                        .build();
                myHolder.iconView.setController(controller);
            }
            // Rows show name and quantity, e.g. Rose with count 3 renders Rose x 3.
            myHolder.nameView.setText(gift.getName() + " x " + gift.getCount());
            // Visibility is set in both branches because a recycled row may still carry the other
            // state from an earlier gift.
            if (!TextUtils.isEmpty(gift.getTips())) {
                myHolder.tipsView.setVisibility(View.VISIBLE);
                myHolder.tipsView.setText(gift.getTips());
            } else {
                myHolder.tipsView.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_wheel_surf_award_item_layout, parent, false);
            return new AwardItemHolder(view);
        }
    }

    /**
     * Caches the three row views once per inflated row, so binding does no repeated lookups.
     */
    private class AwardItemHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView iconView;
        TextView nameView;
        TextView tipsView;

        AwardItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.dialog_wheel_surf_award_item_icon);
            nameView = itemView.findViewById(R.id.dialog_wheel_surf_award_item_name);
            tipsView = itemView.findViewById(R.id.dialog_wheel_surf_award_item_tips);
        }
    }
}
