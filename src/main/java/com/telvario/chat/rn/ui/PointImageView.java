/*
 * Draws a small red dot in the top-right corner of an image until the user taps it, keeping that
 * state under the "clicked_new_beauty" key in React Native's async-storage SQLite table. Each draw
 * reads the key, and the dot shows while the key is missing or holds "true". A tap stores "false"
 * when no value exists yet and redraws. It then passes the click to the listener set through
 * setOnClickListener and to a parent view that has its own click listener.
 */
package com.telvario.chat.rn.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;

public class PointImageView extends AppCompatImageView implements View.OnClickListener {

    /**
     * Listener supplied by callers. The view registers itself with the superclass instead, so this
     * listener is called from onClick after the badge state is saved.
     */
    private View.OnClickListener clickListener;

    private Paint paint;
    private boolean initialized = false;
    private int viewWidth = 0;
    private int viewHeight = 0;


    public PointImageView(Context context) {
        super(context);
        init();
    }

    public PointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A missing key counts as visible, so the dot shows before any value is stored. Any stored
     * value other than "true", such as the "false" written on click, hides it.
     */
    private boolean isBeautyBadgeVisible() {
        String result = AsyncLocalStorageUtil.getItemImpl(ReactDatabaseSupplier.getInstance(getContext()).get(), "clicked_new_beauty");
        String msg = "clickedNewBeauty: result :" + result;
        return result == null || "true".equals(result);
    }

    private void init() {
        // Each constructor calls init, and this flag keeps the paint and the self-registration
        // from being set up twice.
        if (initialized) {
            return;
        }
        initialized = true;
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        // Because the view registers itself here, taps run onClick even when no outside listener
        // has been set.
        super.setOnClickListener(this);
    }

    private boolean saveBeautyClickState(String clickState) {
        final String value = AsyncLocalStorageUtil.getItemImpl(ReactDatabaseSupplier.getInstance(getContext()).get(), "clicked_new_beauty");
        // Writes only when no value is stored yet. An existing value is left unchanged and still
        // returns true, which triggers the redraw.
        if (value != null) {
            return true;
        }
        ContentValues values = new ContentValues();
        values.put("key", "clicked_new_beauty");
        values.put("value", clickState);
        // CONFLICT_REPLACE overwrites a row with the same key. insertWithOnConflict returns -1 on
        // failure, which becomes false and skips the redraw.
        long ret = ReactDatabaseSupplier.getInstance(getContext()).get().insertWithOnConflict(
                "catalystLocalStorage",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
        if (-1 == ret) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (saveBeautyClickState("false")) {
            invalidate();
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // 父容器有点击监听时，把点击继续传给父容器
        View container = null;
        // Clicks go on only to a parent that is a View and has click listeners. Otherwise the
        // method ends after the local listener has run.
        if (getParent() != null && getParent() instanceof View) {
            container = (View) getParent();
        } else {
            return;
        }
        if (container.hasOnClickListeners()) {
            container.performClick();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isBeautyBadgeVisible()) {
            return;
        }

        // A centre at (width − 10, 10) with radius 10 puts the dot flush against the top and right
        // edges. For a view 100 pixels wide it spans x 80–100 and y 0–20.
        canvas.drawCircle(viewWidth - 10, 10, 10, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for onDraw, which places the dot from the width.
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
        // A null listener also unregisters the view from the superclass, so taps no longer reach
        // onClick or clear the badge.
        if (l != null) {
            super.setOnClickListener(this);
        } else {
            super.setOnClickListener(null);
        }
    }
}
