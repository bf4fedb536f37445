/*
 * Binds a RecyclerView of room users, where each row is either a user cell with avatar and a
 * ranked score badge or a count-only cell. onCreateViewHolder finds the child views once, and
 * onBindViewHolder picks the cell kind by uid, shows or hides layouts, formats the score through
 * bindRank and attaches clicks. Clicks go to one OnItemClickListener, which either setter can
 * store. A listener takes effect only for rows bound after it is set.
 */
package com.telvario.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvario.chat.biz.live.room.bean.RoomUserInfo;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class RoomUserAdapter extends RecyclerView.Adapter<RoomUserAdapter.RoomUserViewHolder> {
	private LayoutInflater inflater;
	private List<RoomUserInfo> users;
	private Context context;
	private RoomUserAdapter.OnItemClickListener itemClickListener;
	
	public RoomUserAdapter(Context context, List<RoomUserInfo> users) {
		this.inflater = LayoutInflater.from(context);
		this.users = users;
		this.context = context;
	}

	@Override
	public RoomUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent but not attaching it gives the row the RecyclerView's layout
		// params.
		final View view = inflater.inflate(R.layout.room_user_item, parent, false);
        RoomUserViewHolder holder = new RoomUserViewHolder(view);
		holder.userLayout = view.findViewById(R.id.room_user_layout);
		holder.numLayout = view.findViewById(R.id.room_user_num_layout);
        holder.photo = view.findViewById(R.id.room_user_photo);
        holder.score = view.findViewById(R.id.room_user_score);
		holder.numText = view.findViewById(R.id.room_user_num);
        return holder;
	}

	@Override
	public void onBindViewHolder(final RoomUserViewHolder holder, final int position) {
		// Any exception thrown while binding is caught and dropped, so the row stays as far as it
		// got.
		try {
			RoomUserInfo userInfo = users.get(position);

            // A row whose uid is "-10001" hides the user cell, shows the count layout only for a
            // positive score, and clears its click listener.
            if (userInfo.getUid().equals("-10001")) {
				holder.userLayout.setVisibility(View.GONE);
				if (userInfo.getScore() <= 0) {
					holder.numLayout.setVisibility(View.GONE);
				} else {
					holder.numLayout.setVisibility(View.VISIBLE);
					// The count text is formatted by CommonUtils.formatPopulation.
					holder.numText.setText(CommonUtils.formatPopulation(userInfo.getScore(),false));
				}
				holder.itemView.setOnClickListener(null);
			} else {
				holder.userLayout.setVisibility(View.VISIBLE);
				holder.numLayout.setVisibility(View.GONE);
				bindRank(holder,position,userInfo.getScore());
				loadAvatar(userInfo, holder.photo);
				if (itemClickListener != null) {
					// The lambda captures the position at bind time and passes it to the listener
					// as it is.
					holder.itemView.setOnClickListener((v) -> {
						dispatchItemClick(holder, position, v);
					});
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * With no URL, the view is left untouched and keeps any image it already had.
	 */
	private void loadAvatar(RoomUserInfo userInfo, ImageView photo) {
		final String url = userInfo.getAppface();
		if (url == null || url.length() <= 0) {
			return;
		}
		CommonUtils.loadRoundAvatarFallback(context, url, R.drawable.default_newblogfaceico, photo);
	}

	private void bindRank(RoomUserViewHolder holder,
						  int position,
						  int score) {
		// Scores of zero or less hide the badge. Positions 0, 1 and 2 get their own backgrounds,
		// and every later position shares a fourth one.
		if (score > 0) {
            holder.score.setVisibility(View.VISIBLE);
			if (position == 0) {
                holder.score.setBackgroundResource(R.drawable.room_user_no1);
			} else if (position == 1) {
                holder.score.setBackgroundResource(R.drawable.room_user_no2);
			} else if (position == 2) {
                holder.score.setBackgroundResource(R.drawable.room_user_no3);
			} else {
                holder.score.setBackgroundResource(R.drawable.room_user_no4);
			}
            if (score < 10000) {
            	String str = "";
            	str += (score);
                holder.score.setText(str);
            } else if (score == 10000) {
            	String str = "";
                str += (1) + "万";
                holder.score.setText(str);
            } else if (score < 100000) {
                String str = "";
                float t = (float)score/10000;
                double e = Math.round(t * 10) / 10.0;
                str += (e) + "万";
                holder.score.setText(str);
            } else if (score < 10000000){
                String str = "";
                str += (score/10000) + "万";
                holder.score.setText(str);
            } else if (score < 100000000){
                String str = "";
                str += (score/10000/1000) + "千万";
                holder.score.setText(str);
            } else {
                String str = "";
                str += (score/10000/10000)+"亿";
                holder.score.setText(str);
            }
		} else {
            holder.score.setVisibility(View.GONE);
		}
	}

	/**
	 * setItemClickListener below writes the same field, so the listener from whichever setter ran
	 * last is used.
	 */
	public void setOnItemClickListener(RoomUserAdapter.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private void dispatchItemClick(RoomUserViewHolder holder, int position, View v) {
		itemClickListener.onItemClick(holder.itemView, position);
	}

	public void setItemClickListener(RoomUserAdapter.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return users.size();
	}
	
	/**
	 * The child view fields are filled in by onCreateViewHolder, not by this constructor.
	 */
	public static class RoomUserViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout userLayout,numLayout;
		ImageView photo;
		TextView score,numText;

		public RoomUserViewHolder(View view) {
			super(view);
		}
	}
	
	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
}
