/*
 * Shows a row of skill chips and reacts to taps. Sid -1 is a search chip that opens the
 * search-by-skill screen, sid 100 needs coarse and fine location permission before it is handled,
 * and other chips are handled directly. Handling tells the listener and, outside girl mode, marks
 * the chip selected, which rebinds every chip so only the selected sid is highlighted. In girl
 * mode a female session sees each skill's girl_name. setSkills does not refresh the list, so the
 * caller must notify or set a selection afterwards.
 */
package com.telvario.chat.biz.search;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.bean.Skill;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.session.SessionState;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class SkillAdapter extends RecyclerView.Adapter<SkillAdapter.SkillViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    private List<Skill> skills;
    /**
     * Starts at 0, so a skill with sid 0 is highlighted until another selection is made.
     */
    private int selectedSid;
    private OnSkillClickListener listener;
    /**
     * When true, taps do not change the selection, and female sessions see girl names.
     */
    private boolean girlMode;

    public SkillAdapter(Context context, OnSkillClickListener listener, boolean girlMode) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.girlMode = girlMode;
    }

    /**
     * On success the permission-checking listener is put back and the click is replayed; this time
     * it finds permission granted and handles the skill. Until a request succeeds the view keeps
     * this requesting listener, so each later tap asks again.
     */
    private void requestLocationThenClick(View v, Skill item, View view) {
        PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {
                setPermissionClick(v, item);
                v.performClick();
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void onSkillClickWithPermission(Skill item, View v, View view) {
        // Without permission, the view's listener is swapped for one that requests it, and the
        // click is replayed at once to start that request.
        if (com.yanzhenjie.permission.AndPermission.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            handleSkill(item);
        } else {
            v.setOnClickListener(vv -> requestLocationThenClick(v, item, vv));
            v.performClick();
        }
    }

    private void onSkillClickDirect(Skill item, View view) {
        handleSkill(item);
    }

    private void handleSkill(Skill item) {
        // The search chip opens its own screen and never reaches the listener or the selection.
        if (item.getSid() == -1) {
            Intent intent = new Intent(context, TELVARIOSearchUserBySkillActivity.class);
            context.startActivity(intent);
        } else {
            if (listener != null) {
                listener.onSkillClick(item);
            }

            if (!girlMode) {
                setSelectedSid(item.getSid());
            }
        }
    }

    private void setPermissionClick(View v, Skill item) {
        v.setOnClickListener(vv -> onSkillClickWithPermission(item, v, vv));
    }

    private void setDirectClick(View v, Skill item) {
        v.setOnClickListener(vv -> onSkillClickDirect(item, vv));
    }

    @Override
    public int getItemCount() {
        if (skills == null) return 0;

        return skills.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SkillViewHolder holder, int position) {
        try {
            Skill item = skills.get(position);

            if (item.getSid() == -1) {
                // 显示搜索图标
                holder.searchIcon.setVisibility(View.VISIBLE);
            } else {
                holder.searchIcon.setVisibility(View.GONE);
            }

            boolean needPermission = false;

            // Only sid 100 needs location permission; the search chip and all other chips are
            // handled directly.
            if (item.getSid() != -1) {
                if (item.getSid() == 100) {
                    needPermission = true;
                }
            }

            // The listener is reset on every bind, which also replaces any requesting listener
            // left on this view by an earlier bind.
            if (needPermission) {
                setPermissionClick(holder.v, item);
            } else {
                setDirectClick(holder.v, item);
            }

            if (girlMode && SessionState.getInstance().isFemale()) {
                holder.label.setText(item.getGirl_name());
            } else {
                holder.label.setText(item.getName());
            }

            // The chip whose sid matches selectedSid is filled with white text; the others are
            // outlined with gray text.
            if (item.getSid() == selectedSid) {
                holder.v.setBackgroundResource(R.drawable.shape_rect_corners_50_ff346f);
                holder.label.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.v.setBackgroundResource(R.drawable.shape_rect_corners_50_transparent_stroke_1dp_dddddd);
                holder.label.setTextColor(context.getResources().getColor(R.color.gray_99));
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Chips from position 4 onward get an 11 dp top margin, and the first four get none.
            // All chips get 10 dp at each side.
            if (position >= 4) {
                layoutParams.setMargins(ScreenUtil.dip2px(10), ScreenUtil.dip2px(11), ScreenUtil.dip2px(10), 0);
            } else {
                layoutParams.setMargins(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
            }

            holder.itemView.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }
    }

    @NonNull
    @Override
    public SkillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.new_like_top_skill_item_layout, parent, false);
        SkillViewHolder holder = new SkillViewHolder(itemView);

        holder.v = itemView.findViewById(R.id.new_like_top_skill_item_layout);
        holder.searchIcon = itemView.findViewById(R.id.new_like_top_skill_item_search);
        holder.label = itemView.findViewById(R.id.new_like_top_skill_item_text);

        return holder;
    }

    /**
     * Does not notify the list; the new skills appear on the next refresh.
     */
    public void setSkills(List<Skill> skills) {
        this.skills = skills;
    }

    public void setSelectedSid(int sid) {
        // A sid of -1 is ignored, so the search chip can never become selected.
        if (sid == -1) return;

        selectedSid = sid;

        // Every chip is rebound so the old selection loses its highlight.
        notifyDataSetChanged();
    }

    public static class SkillViewHolder extends RecyclerView.ViewHolder {

        View v;
        ImageView searchIcon;
        TextView label;

        public SkillViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnSkillClickListener {
        void onSkillClick(Skill skill);
    }
}
