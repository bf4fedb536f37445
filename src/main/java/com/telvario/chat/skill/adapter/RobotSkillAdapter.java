/*
 * Displays skill names in a RecyclerView, one inflated row per Skill. The list is supplied through
 * setSkills, and each bound row shows only the skill's name.
 */
package com.telvario.chat.skill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvario.chat.bean.Skill;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class RobotSkillAdapter extends RecyclerView.Adapter<RobotSkillAdapter.RobotSkillViewHolder> {

    private List<Skill> skills;
    private Context context;
    private LayoutInflater inflater;

    public RobotSkillAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RobotSkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_robot_skill3, parent, false);
        RobotSkillViewHolder viewHolder = new RobotSkillViewHolder(view);
        viewHolder.nameView = (TextView) view.findViewById(R.id.tv);
        // Both views are looked up once per holder here and reused on every later bind.
        viewHolder.parentLayout = (FrameLayout) view.findViewById(R.id.rlParent);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RobotSkillViewHolder holder, int position) {
        Skill skill = skills.get(position);
        holder.nameView.setText(skill.getName());
    }

    /**
     * Swaps the list reference without notifying, so callers must trigger a refresh afterwards.
     */
    public void setSkills(List<Skill> skills) {
        this.skills = skills;
    }

    @Override
    public int getItemCount() {
        // Before setSkills is called the adapter reports no rows, so onBindViewHolder never reads
        // the null list.
        if(skills == null){
            return 0;
        }
        return skills.size();
    }

    public static class RobotSkillViewHolder extends RecyclerView.ViewHolder{
        FrameLayout parentLayout;
        TextView nameView;

        public RobotSkillViewHolder(View itemView) {
            super(itemView);
        }
    }
}
