/*
 * Shows skill tags as toggleable chips and tracks up to three selected skill ids as strings. Each
 * bind sets the chip's text, its selected or unselected style and a click handler that toggles
 * that skill. Each toggle redraws all rows and tells the listener whether the selection is full.
 * LoginManager's isSmsLoginDisabled flag picks one of two layouts and style sets, and only the
 * mode with the flag off shows the search icon.
 */
package com.telvario.chat.skill.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belroVio.helper.ToastHelper;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.bean.Skill;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.List;

public class SkillTagAdapter extends RecyclerView.Adapter<SkillTagAdapter.SkillTagViewHolder> {

    private List<Skill> skills;
    /**
     * Holds sids as strings. getSelectedIds returns this same list and setSelectedIds replaces it,
     * so outside edits change which chips show as selected.
     */
    private List<String> selectedIds = new ArrayList<>();
    private Context context;
    private OnSelectListener listener;
    private LayoutInflater inflater;

    public interface OnSelectListener{
        void onSelectionChanged(boolean full);
    }

    public SkillTagAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SkillTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view ;
        // The same flag is checked again during binding, so layout and styling stay in one mode as
        // long as the flag does not change between creation and bind.
        if (LoginManager.getInstance().isSmsLoginDisabled()) {
            view = inflater.inflate(R.layout.new_like_top_skill_item_layout_neighbor, parent, false);
        } else {
            view = inflater.inflate(R.layout.new_like_top_skill_item_layout, parent, false);
        }
        SkillTagViewHolder viewHolder = new SkillTagViewHolder(view);
        viewHolder.itemLayout = view.findViewById(R.id.new_like_top_skill_item_layout);
        viewHolder.icon = (ImageView) view.findViewById(R.id.new_like_top_skill_item_search);
        viewHolder.label = (TextView) view.findViewById(R.id.new_like_top_skill_item_text);
        return viewHolder;
    }

    // At most three skills can be selected at once
    private void toggleSelection(Skill item,View view){
        // Passing a String calls remove(Object), so the matching id is removed rather than the
        // entry at some index.
        if (selectedIds.contains(String.valueOf(item.getSid()))){
            selectedIds.remove(String.valueOf(item.getSid()));
            notifyDataSetChanged();
        }else {
            // A fourth pick is refused with a toast and nothing changes. For example, with "4",
            // "7" and "9" selected, tapping sid 12 leaves the same three ids.
            if (selectedIds.size()>=3){
                ToastHelper.showText("请选择最适合你的3项");
            }else {
                selectedIds.add(String.valueOf(item.getSid()));
                notifyDataSetChanged();
            }
        }
        // Called after every tap, including a refused one, so a listener must be set before any
        // chip is clicked. The value is true once three ids are selected.
        listener.onSelectionChanged(selectedIds.size()>2);
    }

    @Override
    public void onBindViewHolder(SkillTagViewHolder holder, int position) {
        Skill skill;
        // Any exception during binding is caught and dropped, leaving the row only as far bound as
        // it had got.
        try {
            skill = skills.get(position);
            if(!LoginManager.getInstance().isSmsLoginDisabled()){
                // A sid of -1 shows the search icon. The icon is only touched when the flag is
                // off.
                if (skill.getSid() == -1) {
                    holder.icon.setVisibility(View.VISIBLE);
                }else {
                    holder.icon.setVisibility(View.GONE);
                }
            }

            // Set again on each bind so a recycled row toggles the skill it now shows.
            holder.itemLayout.setOnClickListener((v) -> toggleSelection(skill,v));
            holder.label.setText(skill.getName());
            // Styling follows selectedIds, which is why each toggle refreshes every row.
            if (selectedIds.contains(String.valueOf(skill.getSid()))) {
                if (LoginManager.getInstance().isSmsLoginDisabled()) {
                    holder.itemLayout.setBackgroundResource(R.drawable.circle_gradient);
                    holder.label.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.itemLayout.setBackgroundResource(R.drawable.shape_rect_corners_50_main_btn_color);
                    holder.label.setTextColor(context.getResources().getColor(R.color.main_btn_text_color));
                }
            } else {
                if (LoginManager.getInstance().isSmsLoginDisabled()){
                    holder.itemLayout.setBackgroundResource(R.drawable.circle_stroke);
                    holder.label.setTextColor(Color.parseColor("#ffff708e"));
                }else {
                    holder.itemLayout.setBackgroundResource(R.drawable.shape_rect_corners_50_transparent_stroke_1dp_dddddd);
                    holder.label.setTextColor(Color.parseColor("#222222"));

                }
            }
        }catch (Exception e){

        }

    }

    /**
     * Replaces the list reference without notifying, so callers must refresh afterwards.
     */
    public void setSkills(List<Skill> skills){
        this.skills = skills;
    }

    public void setOnSelectListener(OnSelectListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if(skills == null){
            return 0;
        }
        return skills.size();
    }

    public List<String> getSelectedIds(){
        return selectedIds;
    }

    public void setSelectedIds(List<String> ids){
        this.selectedIds = ids;
    }

    public static class SkillTagViewHolder extends RecyclerView.ViewHolder{
        View itemLayout;
        ImageView icon;
        TextView label;

        public SkillTagViewHolder(View itemView) {
            super(itemView);
        }
    }
}
