/*
 * Bottom-anchored wheel picker for heights from 130 to 229 that passes each height the wheel
 * reports, as an int, to the listener given to the constructor. It uses the same layout and view
 * ids as the age picker, and only the values differ. Cancel dismisses the dialog. The finish
 * button gets its handler from setOnFinishClickListener, and the dialog does not close by itself
 * on finish.
 */
package com.telvario.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.List;

public class HeightDialog extends Dialog {
	private Window window;

	private TextView cancelView;
	private TextView finishView;

	private WheelView wheelView;
	private OnHeightSelectListener listener;

	public HeightDialog(Context context,OnHeightSelectListener listener) {
		super(context, R.style.UserInfoMoreDialogStyleBottom);
		// Stored before init runs, because the wheel callback built there reads this field.
		this.listener = listener;
		init(context);
	}

	private void init(Context context) {
		window = getWindow();

		if (window != null) {
			window.setContentView(R.layout.pickerview_custom_age);
			WindowManager.LayoutParams params =  window.getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			window.setGravity(Gravity.BOTTOM);
			window.setAttributes(params);

	        cancelView = (TextView)  findViewById(R.id.tv_cancel);
			finishView = (TextView)findViewById(R.id.tv_finish);

			wheelView = (WheelView)findViewById(R.id.wheel_view_age);
			wheelView.setCyclic(false);//回滚不循环

			List<String> heights = new ArrayList<>();
			// The bound 230 is exclusive: the list holds 100 entries, index 0 is 130 and index 99
			// is 229.
			for (int i = 130; i < 230; i++) {
				heights.add(i + "");
			}

			wheelView.setAdapter(new ArrayWheelAdapter<>(heights));
			wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index) {
					// Index 40 maps to "170", which is parsed back to 170. The listener sees every
					// selection the wheel reports, not only the one the user confirms with finish.
					int height = Integer.parseInt(heights.get(index));
					listener.onHeightSelected(height);
				}
			});

			cancelView.setOnClickListener(view -> onCancelClick(view));

		}
	}

	private void onCancelClick(View view) {
		this.dismiss();
	}

	/**
	 * This only attaches the caller's handler, so the handler decides whether to dismiss.
	 */
	public void setOnFinishClickListener(View.OnClickListener listener){
		finishView.setOnClickListener(listener);
	}

	public interface OnHeightSelectListener{
		void onHeightSelected(int height);
	}

}
