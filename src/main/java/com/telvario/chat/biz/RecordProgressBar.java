/*
 * A circular touch control that draws a growing progress ring while it is held down. A touch down
 * sets recording and starts a Handler. The Handler adds one to progress about every 50 ms and
 * requests a redraw. Releasing or cancelling stops the ticks and resets all state. onDraw turns
 * progress into a sweep angle and ends the run itself when progress reaches maxProgress.
 */
package com.telvario.chat.biz;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.xmbtaoliao.chat.R;

public class RecordProgressBar extends View {

	private Paint backgroundPaint;

	private Paint progressPaint;

	private int strokeWidth;

	private int inset;

	private int width, height;

	private int radius;

	private long startTime;
	
	private int maxProgress = 2400;

	private boolean recording = false;
	
	private RectF rect;
	
	private int progress;
	
	public RecordProgressBar(Context context) {
		this(context, null);
	}

	public RecordProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecordProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
				com.xmbtaoliao.chat.R.styleable.RecordProgressBar, defStyle, 0);
		// Reads the first attribute of the RecordProgressBar styleable and defaults to 1200 ticks,
		// about 60 seconds at 50 ms per tick. Every constructor ends here, so this value always
		// replaces the 2400 field default.
		maxProgress = typedArray.getInt(0, 1200);
		initPaints(context);
	}

	private void initPaints(Context context) {
		strokeWidth = dpToPx(3);
		inset = strokeWidth;
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(Color.parseColor("#00ffffff"));
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setStyle(Paint.Style.FILL);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(context.getResources().getColor(R.color.main_color));
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		radius = dpToPx(30);
		rect = new RectF();
	}

	protected int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = getWidth();
		height = getHeight();
		if (width != height) {
			// Squares the drawing area to the shorter side. A 200x120 view draws in a 120 square
			// centred at (60,60), not in the middle of the view.
			width = height = Math.min(width, height);
		}

		if (recording) {
			canvas.drawCircle(width / 2, height / 2, (float) (radius * 1.2), backgroundPaint);
			
			if (progress <= maxProgress) {
				rect.left = inset;
				rect.top = inset;
				rect.right = width - inset;
				rect.bottom = height - inset;
				// Starts at the top (-90 degrees) and sweeps clockwise in proportion to progress;
				// for example, 300 of 1200 gives 90 degrees, a quarter ring. The rect is inset by
				// the stroke width so the stroke is not clipped at the edges.
				canvas.drawArc(rect,-90, 360 * ((float) progress / maxProgress), false, this.progressPaint);
				// The run ends in onDraw, not in the handler: reaching the maximum resets
				// progress, removes pending ticks and shows the idle circle on the next draw.
				if (progress == maxProgress) {
					progress = 0;
					handler.removeMessages(0);
					recording = false;
				}
			}
		} else {
			canvas.drawCircle(width / 2, height / 2, radius, backgroundPaint);
			
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recording = true;
			startTime = System.currentTimeMillis();
			handler.sendEmptyMessage(0);
			break;
		case MotionEvent.ACTION_UP:
			long time = 0;
			if (startTime > 0) {
				time = System.currentTimeMillis() - startTime;
				time = time / 1000;
			}
			handler.removeMessages(0);
			recording = false;
			startTime = 0;
			progress = 0;
			postInvalidate();
			
			break;
		case MotionEvent.ACTION_CANCEL:
			handler.removeMessages(0);
			recording = false;
			startTime = 0;
			progress = 0;
			postInvalidate();
			
			break;
		}
		// Returning true claims the whole gesture, so the matching UP or CANCEL is delivered here.
		return true;
	}

	/**
	 * Created without a Looper, it binds to the thread that constructs the view, so ticks run on
	 * the same thread as the touch and draw code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			++progress;
			postInvalidate();
			// Keeps rescheduling while progress is within the maximum; ACTION_UP, ACTION_CANCEL
			// and the reset in onDraw remove any pending tick.
			if(progress <= maxProgress) {
				handler.sendEmptyMessageDelayed(0, 50);
			}
		}
	};
	
}
