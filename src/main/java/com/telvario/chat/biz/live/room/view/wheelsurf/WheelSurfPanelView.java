/*
 * Drives a twelve-cell prize wheel in which a highlight runs around the cells, slows once a result
 * is known and stops on the winning gift. startLoading starts a TickThread that sleeps for
 * getInterruptTime() and then sends a message to PanelHandler, whose handleMessage calls advance
 * to move the focus one cell. setResult, held back until at least 1500 ms after the spin began,
 * stores the winning gift id and sets spinReady, which lets the interval grow toward 300 ms. When
 * the focus lands on the target at full slowdown, the cell blinks, then WheelSurfAwardDialog is
 * shown and loading is cleared.
 */
package com.telvario.chat.biz.live.room.view.wheelsurf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.telvario.chat.bean.http.GetGiftListResponse;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class WheelSurfPanelView extends FrameLayout {

    /**
     * Result list handed to the award dialog; it is null while a spin waits for its result or when
     * the result was empty.
     */
    private List<GetGiftListResponse.Gift> gifts;
    private int awardLevel;
    /**
     * Time in milliseconds at which startLoading began the spin; setResult measures its minimum
     * delay from it.
     */
    private long lastSpinStart;//最后开始旋转的时间

    /**
     * Cells in the order the focus visits them, filled by bindItems; advance wraps from index 11
     * back to 0.
     */
    private WheelSurfItemView[] items = new WheelSurfItemView[12];
    private int focusIndex = 0;//当前显示到的礼物位置
    private int spinStep = 0;

    private int targetGiftId = 0;

    private boolean attached = false;
    private boolean loading = false;
    private boolean spinReady = false;
    /**
     * Milliseconds the tick thread sleeps between steps: 30 while spinning fast, then raised in
     * steps of 54 up to a cap of 300 once slowdown begins.
     */
    private int interruptTime = 30;
    private Context context;

    /**
     * Created with the view, so the no-argument Handler binds to the Looper of the thread that
     * builds the view, and advance runs on that thread.
     */
    private final PanelHandler handler = new PanelHandler(this);

    private TickThread spinner = null;

    public WheelSurfPanelView(Context context) {
        this(context, null);
    }

    public WheelSurfPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public WheelSurfPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.wheel_surf_panel_layout, this);
        this.bindItems();
    }

    /**
     * Maps layout ids to visiting order: ids 1 to 4 first, then 6, 8, 12, 11, 10, 9, 7 and 5, so
     * index i+1 is the cell that follows index i.
     */
    private void bindItems() {
        final WheelSurfItemView[] allItems = {
                (WheelSurfItemView) findViewById(R.id.wheel_surf_item1),
                (WheelSurfItemView) findViewById(R.id.wheel_surf_item2),
                (WheelSurfItemView) findViewById(R.id.wheel_surf_item3),
                (WheelSurfItemView) findViewById(R.id.wheel_surf_item4),
                (WheelSurfItemView) findViewById(R.id.wheel_surf_item5),
                (WheelSurfItemView) findViewById(R.id.wheel_surf_item6),
                (WheelSurfItemView) findViewById(R.id.wheel_surf_item7),
                (WheelSurfItemView) findViewById(R.id.wheel_surf_item8),
                (WheelSurfItemView) findViewById(R.id.wheel_surf_item9),
                (WheelSurfItemView) findViewById(R.id.wheel_surf_item10),
                (WheelSurfItemView) findViewById(R.id.wheel_surf_item11),
                (WheelSurfItemView) findViewById(R.id.wheel_surf_item12)
        };
        this.items[0] = allItems[0];
        this.items[1] = allItems[1];
        this.items[2] = allItems[2];
        this.items[3] = allItems[3];
        this.items[4] = allItems[5];
        this.items[5] = allItems[7];
        this.items[6] = allItems[11];
        this.items[7] = allItems[10];
        this.items[8] = allItems[9];
        this.items[9] = allItems[8];
        this.items[10] = allItems[6];
        this.items[11] = allItems[4];
    }

    private void markAttached() {
        this.attached = true;
    }

    /**
     * Shared by stop and detach. The thread checks requestStop only at the top of its loop, so it
     * can finish one more sleep and post one more tick before it exits.
     */
    private void stopSpin() {
        this.attached = false;
        if (this.spinner != null) {
            this.spinner.requestStop();
        }
        this.spinner = null;
        this.spinReady = false;
    }

    public void stop() {
        this.stopSpin();
    }

    /**
     * Expects at least twelve gifts, one per cell in visiting order; fewer makes gifts.get throw
     * IndexOutOfBoundsException. Afterwards the highlight sits on cell 0 and loading is cleared.
     */
    public void bindGifts(List<GetGiftListResponse.Gift> gifts) {
        for (int i = 0; i < this.items.length; ++i) {
            this.items[i].setInfo(gifts.get(i).getGiftid(), gifts.get(i).getPic(), gifts.get(i).getName(),gifts.get(i).getType());
        }

        if (this.focusIndex > 0) {
            this.items[this.focusIndex].setFocus(false);
        }
        this.items[0].setFocus(true);
        this.focusIndex = 0;
        this.loading = false;

    }

    /**
     * Returns true from startLoading until the award dialog is shown, and also while the thread's
     * running flag is set. That flag reflects requestStop, not whether the thread is still alive.
     */
    public boolean isSpinning() {
        if (this.loading) {
            return true;
        } else if (this.spinner != null && this.spinner.isRunning()) {
            return true;
        }

        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.markAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.stopSpin();

        super.onDetachedFromWindow();
    }

    /**
     * Resets the result state so the wheel spins at a constant 30 ms until setResult arrives, and
     * replaces any previous thread with a new one.
     */
    public void startLoading() {
        this.loading = true;
        this.awardLevel = 0;
        this.gifts = null;
        this.spinReady = false;
        this.interruptTime = 30;
        if (this.spinner != null) {
            this.spinner.requestStop();
        }
        this.spinner = null;
        this.spinner = new TickThread(this, this.handler);
        this.spinner.start();
        this.lastSpinStart = System.currentTimeMillis();
    }

    public void setResult(final List<GetGiftListResponse.Gift> gifts, final int level) {
        // Holds the result until 1500 ms after the spin began. A reply after 400 ms waits 1100 ms
        // more; a reply after 2000 ms gives a negative diff, which is clamped to 0.
        long diff = 1500 - (System.currentTimeMillis() - this.lastSpinStart);
        if (diff < 0) {
            diff = 0;
        }
        if (this.handler != null) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An empty result makes targetGiftId 0, so the wheel stops on a cell whose
                    // gift id is 0, or on cell 0 when none is.
                    if (gifts == null || gifts.size() == 0) {
                        WheelSurfPanelView.this.targetGiftId = 0;
                        WheelSurfPanelView.this.awardLevel = 0;
                        WheelSurfPanelView.this.gifts = null;

                    } else {
                        // Only the first gift decides where the wheel stops; the whole list goes
                        // to the dialog.
                        WheelSurfPanelView.this.targetGiftId = gifts.get(0).getGiftid();
                        WheelSurfPanelView.this.awardLevel = level;
                        WheelSurfPanelView.this.gifts = gifts;
                    }

                    WheelSurfPanelView.this.spinReady = true;
                }
            }, diff);
        }

    }

    /**
     * Runs on the handler's thread for each tick and moves the highlight one cell with
     * wrap-around. When the new cell is the target at full slowdown, it starts the blink and stops
     * the thread; the dialog appears only after the blink ends.
     */
    private void advance() {
        int previousIndex = this.focusIndex;
        this.focusIndex++;
        if (this.focusIndex >= this.items.length) {
            this.focusIndex = 0;
        }
        this.items[previousIndex].setFocus(false);
        this.items[this.focusIndex].setFocus(true);

        if (this.isOnTarget()) {
            if (this.spinner != null) {
                this.items[this.focusIndex].setSelect(new WheelSurfCallback() {
                    @Override
                    public void onFinished() {
                        new WheelSurfAwardDialog(context, gifts, awardLevel).show();
                        WheelSurfPanelView.this.loading = false;
                    }
                });
                this.spinner.requestStop();
            }
        }
    }

    /**
     * Distance is plain index subtraction; for example, with the target at index 8, only focus 3
     * qualifies, since 13 is out of range.
     */
    private boolean isTargetOpposite() {
        int position = this.focusIndex;
        for (int i = 0; i < this.items.length; ++i) {
            if (this.items[i].getGiftId() == targetGiftId) {
                return (Math.abs(i - position) == 5);
            }
        }

        // no matching item is treated as index 0
        return (Math.abs(0 - position) == 5);
    }

    /**
     * Called by the thread before each sleep, and returns 30 until a result arrives. After that,
     * the first tick at an opposite position starts the slowdown, and interruptTime > 30 keeps it
     * growing: 84, 138, 192, 246, 300. Those five steps move the focus five cells, so from five
     * cells before the target it lands there just as the interval reaches 300.
     */
    private long getInterruptTime() {
        if (this.spinReady) {
            if (this.interruptTime > 30 || isTargetOpposite()) {
                this.interruptTime += 54;
            }

            if (this.interruptTime > 300) {
                this.interruptTime = 300;
            }
        }
        return (long) this.interruptTime;
    }

    /**
     * The wheel stops only after reaching full slowdown and then landing on the target gift. A
     * target that no cell holds, such as the 0 of an empty result, is cell 0, as in
     * isTargetOpposite.
     */
    private boolean isOnTarget() {
        if (!this.spinReady || this.interruptTime < 300) {
            return false;
        }
        for (int i = 0; i < this.items.length; ++i) {
            if (this.items[i].getGiftId() == targetGiftId) {
                return this.targetGiftId == this.items[this.focusIndex].getGiftId();
            }
        }
        return this.focusIndex == 0;
    }

    /**
     * Background ticker: each loop sleeps, checks the stopping condition and otherwise posts one
     * advance message. It holds the view through a WeakReference, so the thread alone does not
     * keep the view reachable.
     */
    private static class TickThread extends Thread {
        private WeakReference<WheelSurfPanelView> viewRef;
        private PanelHandler handler;
        /**
         * Loop flag, cleared by requestStop.
         */
        private boolean running;

        TickThread(WheelSurfPanelView view, PanelHandler handler) {
            super("WheelSurfacePanelView");
            this.viewRef = new WeakReference<>(view);
            this.handler = handler;
            this.running = true;
        }

        public boolean isRunning() {
            return this.running;
        }

        public void requestStop() {
            this.running = false;
        }

        @Override
        public void run() {
            // Thread.run with no Runnable passed to the constructor does nothing, so this call has
            // no effect.
            super.run();

            while (this.running) {
                if (this.viewRef == null) {
                    break;
                }
                WheelSurfPanelView view = this.viewRef.get();
                if (view == null) {
                    break;
                }
                try {
                    // viewRef.get() can return null once the view is collected, so the loop
                    // ends when the view is gone.
                    Thread.sleep(view.getInterruptTime());

                } catch (InterruptedException e) {
                    // An interrupt only prints the stack trace; the loop carries on to the target
                    // check and the next tick.
                    e.printStackTrace();
                }

                // Once the focus is on the target at full slowdown, the loop ends without posting
                // a step; advance has already started the blink by then.
                if (view.isOnTarget()) {
                    break;
                }
                if (this.handler != null) {
                    this.handler.sendEmptyMessage(0);
                }


            }
        }
    }

    /**
     * Delivers each tick from the thread to advance. The message content is ignored, and the view
     * is held through a WeakReference.
     */
    private static class PanelHandler extends Handler {

        private WeakReference<WheelSurfPanelView> viewRef;

        PanelHandler(WheelSurfPanelView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.viewRef != null) {
                this.viewRef.get().advance();
            }
        }
    }
}
