/*
 * Modal rating dialog. The user picks one of three mood options, may toggle tag chips, and submits
 * a score and a tag list for a target user and room. initViews wires the option views to
 * selectOption, which records selectedIndex and swaps the three option images. It builds the tag
 * grid only when tags is non-empty. submit reads selectedIndex and the adapter's selected tags,
 * posts them, and dismisses only when the server result is 1. Back presses and outside taps are
 * turned off, so the close button and a successful submit are the exits.
 */
package com.telvario.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.base.ui.view.GridSpacingItemDecoration;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JudgeDialog extends Dialog {
	
	private Context context;
	private int targetUserId;
	private int roomId;
	private List<String> tags;
	private JudgeTagAdapter tagAdapter;

	/**
	 * Index order matches option order everywhere: the layouts wired in initViews, the images
	 * swapped in selectOption and the score formula in submit all use 0, 1 and 2 for the same
	 * three options.
	 */
	private View[] optionViews = new View[3];
	private ImageView[] optionImages = new ImageView[3];
	
	/**
	 * -1 means no option has been chosen yet, and submit then sends a score of 0.
	 */
	private int selectedIndex = -1;
	
	public JudgeDialog(Context context, int targetUserId, int roomId, List<String> tags) {
		super(context, R.style.msDialogTheme);
        this.context = context;
        this.targetUserId = targetUserId;
        this.roomId = roomId;
        this.tags = tags;
        init();
	}

	private void init(){
        Window window = getWindow();

        if (window != null) {
            window.setContentView(R.layout.dialog_judge);
            WindowManager.LayoutParams params =  window.getAttributes();
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            
            initViews();
        
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
	}
	
	private void initViews(){
	    optionViews[0] = findViewById(R.id.dialog_judge_kaixin_layout);
	    optionViews[1] = findViewById(R.id.dialog_judge_yiban_layout);
	    optionViews[2] = findViewById(R.id.dialog_judge_nanshou_layout);
	   
	    optionViews[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOption(0);
			}
		});
	    optionViews[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOption(1);
			}
		});
	    optionViews[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOption(2);
			}
		});
	   
	    optionImages[0] = (ImageView)findViewById(R.id.dialog_judge_kaixin_img);
	    optionImages[1] = (ImageView)findViewById(R.id.dialog_judge_yiban_img);
	    optionImages[2] = (ImageView)findViewById(R.id.dialog_judge_nanshou_img);
	    
	    findViewById(R.id.dialog_judge_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	    
	    findViewById(R.id.dialog_judge_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    
	    // With null or empty tags the recycler view keeps the visibility set in its layout and
	    // tagAdapter stays null, and submit checks for that before reading selected tags.
	    if (tags != null && tags.size() > 0) {
			RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dialog_judge_recyclerview);
			recyclerView.setVisibility(View.VISIBLE);
			int spanCount = 3;
			RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, spanCount);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setHasFixedSize(true);

			tagAdapter = new JudgeTagAdapter(context);
			tagAdapter.setItems(tags);
			recyclerView.setAdapter(tagAdapter);

			recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, 0, 16, 12));
		}
	}
	
	private void selectOption(int index){
		// Tapping the current option again returns early, so once an option is chosen it can be
		// changed but not cleared.
		if (selectedIndex == index) {
			return;
		}
		
		selectedIndex = index;
		
		// Each pass sets every image: the chosen one gets its click drawable and the others their
		// normal drawable, so the previously chosen image is reset.
		for (int i = 0; i < optionImages.length; i++) {
			if (i == 0) {
				if (i == index) {
					optionImages[i].setImageResource(R.drawable.dialog_judge_kaixin_click);
				} else {
					optionImages[i].setImageResource(R.drawable.dialog_judge_kaixin_normal);
				}
			} else if (i == 1) {
				if (i == index) {
					optionImages[i].setImageResource(R.drawable.dialog_judge_yiban_click);
				} else {
					optionImages[i].setImageResource(R.drawable.dialog_judge_yiban_normal);
				}
			} else if (i == 2) {
				if (i == index) {
					optionImages[i].setImageResource(R.drawable.dialog_judge_nanguo_click);
				} else {
					optionImages[i].setImageResource(R.drawable.dialog_judge_nanguo_normal);
				}
			}
		}
		
		
	}
	
	private void submit(){
		// 提交
		HashMap<String, String> bodyContent = CommonUtils.getAuthParams();
		// Starts from the shared auth parameters and adds the target user id and room id as
		// decimal strings.
		bodyContent.put("tuid", targetUserId + "");
		bodyContent.put("rt_id", roomId + "");
		// no selection scores 0, otherwise the options score 5, 3 and 1
		bodyContent.put("score", (selectedIndex == -1 ? 0 : 5 - selectedIndex * 2) + "");
		
		// Tags are joined in the order they were tapped, with a comma after each, and the trailing
		// comma is then cut off, e.g. A and B give "A,B". With no adapter or no selected tags,
		// rate is an empty string.
		StringBuilder rateBuilder = new StringBuilder();
		if (tagAdapter != null) {
			List<String> selectedTags = tagAdapter.getSelectedTags();
			for (String rate : selectedTags) {
				rateBuilder.append(rate).append(",");
			}
		}
		bodyContent.put("rate", rateBuilder.toString().length() == 0 ? "" : rateBuilder.toString().substring(0, rateBuilder.toString().length()-1));
		
		// On result 1 a success toast shows and the dialog closes. Any other result shows the
		// server's message and leaves the dialog open so the user can submit again. onFailure has
		// an empty body, so on a failed request the dialog stays as it is.
		HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/im/rate"), new RequestParams(bodyContent), new BaseJsonHandler(HttpBaseResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (response.getResult() == 1) {
					ToastHelper.showText("提交成功");
					JudgeDialog.this.dismiss();
				} else {
					ToastHelper.showText(response.getMsg());
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				
			}
		});
	}
	
	/**
	 * Adapter for the tag chips. Selection is kept in selectedTags by tag text, so tag strings
	 * that appear more than once share one selected state.
	 */
	private class JudgeTagAdapter extends RecyclerView.Adapter<JudgeTagViewHolder> {
        private List<String> items;
        private LayoutInflater inflater;
        private Context context;
        private List<String> selectedTags = new ArrayList<>();

        JudgeTagAdapter(Context context) {
        	this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Returns the adapter's own list, not a copy, in tap order.
         */
        List<String> getSelectedTags() {
            return selectedTags;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(final JudgeTagViewHolder holder, int position) {
            try {
                final String tag = items.get(position);
                // A tap toggles the tag's membership and calls notifyDataSetChanged, so every chip
                // is bound again with its new colors.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selectedTags.contains(tag)) {
							selectedTags.remove(tag);
							notifyDataSetChanged();
						} else {
							selectedTags.add(tag);
							notifyDataSetChanged();
						}
					}
				});
                
                holder.textView.setText(tag);
                // Both branches set both the background and the text color, so a recycled holder
                // never keeps the look of the tag it showed before.
                if(selectedTags.contains(tag)){
                	holder.itemLayout.setBackgroundResource(R.drawable.main_btn_color_click);
        			holder.textView.setTextColor(context.getResources().getColor(R.color.main_btn_text_color));
                } else {
                	holder.itemLayout.setBackgroundResource(R.drawable.shape_rect_corners_50_transparent_stroke_1dp_dddddd);
                	holder.textView.setTextColor(context.getResources().getColor(R.color.gray_99));
                }
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        }

        @Override
        public JudgeTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.avchat_judge_item_layout, parent, false);
            JudgeTagViewHolder holder = new JudgeTagViewHolder(v);
            // Child views are looked up once per holder here, so binding only sets text, colors
            // and the click handler.
            holder.itemLayout = v.findViewById(R.id.avchat_judge_item_layout);
            holder.textView = (TextView) v.findViewById(R.id.avchat_judge_item_text);
            return holder;
        }

        @Override
        public int getItemCount() {
            // A null items list counts as zero rows.
            return items == null ? (0) : items.size();
        }
    }
	
	private class JudgeTagViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView textView;

        public JudgeTagViewHolder(View itemView) {
            super(itemView);
        }
    }
	
}
