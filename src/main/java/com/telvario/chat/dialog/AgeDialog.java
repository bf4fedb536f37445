/*
 * Bottom-anchored, full-width dialog with a wheel of ages from 20 to 80 that does not wrap around.
 * It passes each age the wheel reports to the listener given to the constructor. The constructor
 * stores that listener before init builds the views, because the wheel callback created in init
 * reads it. Cancel dismisses the dialog. The finish button does nothing until
 * setOnFinishClickListener gives it a handler.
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

public class AgeDialog extends Dialog {
	private Window window;

	private TextView cancelView;
	private TextView finishView;

	private WheelView wheelView;
	private OnAgeSelectListener listener;

	public AgeDialog(Context context,OnAgeSelectListener listener) {
		super(context, R.style.UserInfoMoreDialogStyleBottom);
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

			List<String> ages = new ArrayList<>();
			// The bound 81 is exclusive, so the list holds 61 entries: index 0 is age 20 and index
			// 60 is age 80.
			for (int i = 20; i < 81; i++) {
				ages.add(i + "");
			}

			wheelView.setAdapter(new ArrayWheelAdapter<>(ages));
			wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index) {
					// The index maps back through the same list and is parsed again, e.g. index 5
					// gives "25" and then 25. The listener fires whenever the wheel reports a
					// selection, whether or not finish is pressed.
					int age = Integer.parseInt(ages.get(index));
					listener.onAgeSelected(age);
				}
			});

			cancelView.setOnClickListener(view -> onCancelClick(view));

		}
	}

	private void onCancelClick(View view) {
		this.dismiss();
	}

	/**
	 * This only attaches the caller's handler. The dialog does not dismiss itself on finish, so
	 * the handler must do that if it is wanted.
	 */
	public void setOnFinishClickListener(View.OnClickListener listener){
		finishView.setOnClickListener(listener);
	}

	public interface OnAgeSelectListener{
		void onAgeSelected(int age);
	}

}
