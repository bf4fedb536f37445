/*
 * Binds a list of tags to rows that show a name and a selection icon. Each row's styling follows
 * that tag's isClick flag. Rows are reused through a view holder stored in the row's tag, so only
 * new rows are inflated and looked up.
 */
package com.telvario.chat.my.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvario.chat.bean.http.my.TagResponse;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class TagAdapter extends BaseAdapter {

	private Context context;
	private List<TagResponse.Tags> tags;
	private int selectedIndex = -1;


	public TagAdapter(Context context, List<TagResponse.Tags> tags) {
		this.context = context;
		// The list is held directly, not copied, so changes to it show after notifyDataSetChanged.
		this.tags = tags;
	}
	
	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagViewHolder holder = null;
		// A fresh row is inflated with no parent, its child views are found once, and the holder
		// is attached for reuse.
		if (convertView == null) {
			holder = new TagViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tags_item_layout, null);
			holder.label = (TextView) convertView.findViewById(R.id.tagsText);
			holder.icon = (ImageView) convertView.findViewById(R.id.selectedimg);
			convertView.setTag(holder);
		} else {
			holder = (TagViewHolder) convertView.getTag();
		}
		
		TagResponse.Tags tag = tags.get(position);
		// A null tag gets no label text and is styled as unselected below.
		if (tag != null) {
			holder.label.setText(tag.getName());
		}

		// Both branches set the text colour and the icon, so a recycled row never keeps the
		// styling of its previous tag.
		if(tag != null && tag.isClick()){
			holder.label.setTextColor(Color.BLACK);
			holder.icon.setImageResource(R.drawable.cb_select);
		}else {
			holder.label.setTextColor(context.getResources().getColor(R.color.gray_99));
			holder.icon.setImageResource(R.drawable.choice_no);
		}
		return convertView;
	}

	class TagViewHolder{
		TextView label;
		ImageView icon;
	}
}
