/*
 * Shows live room chat messages in a RecyclerView and limits how often the list redraws. Messages
 * from other users wait in pendingMessages. A background poll thread wakes when one is queued,
 * posts to a Handler, and the handler's thread merges the queue into the adapter's list. The poll
 * thread then waits until 2000 ms have passed since the last merge before the next one. The
 * current user's own non-gift messages skip the queue and are merged at once. attach starts the
 * poll thread and detach stops it; without that thread, queued and own messages are not added.
 */
package com.telvario.chat.biz.live;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import com.telvario.chat.base.ui.view.lrecyclerview.ScrollSpeedLinearLayoutManger;
import com.telvario.chat.biz.live.state.RoomMsgType;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.live.view.LiveRoomListener;
import com.telvario.chat.biz.live.room.bean.RoomMsgBean;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;
import com.xmbtaoliao.chat.R;

import e.b.a.b.c_2;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

public class LiveChatPanel {
    private Context context;
    private RecyclerView recyclerView;
    /**
     * This list is shared with the adapter, which is built with this same instance, so it is
     * exactly what the RecyclerView draws.
     */
    private Vector<RoomMsgBean> messages = new Vector<>();
    private LiveRoomListener msgListener;
    private RoomMsgAdapter adapter;
    private ScrollSpeedLinearLayoutManger layoutManager;
    /**
     * Time of the last merge in milliseconds; the poll thread reads it to keep merges at least
     * 2000 ms apart.
     */
    private long lastUpdateTime = 0;
    /**
     * A Handler built with the default constructor is bound to the looper of the thread that
     * builds the panel, so merges run on that thread.
     */
    private final PanelHandler handler = new PanelHandler(this);
    /**
     * Messages waiting for the next throttled merge; addMessage fills it and flushMessages drains
     * it.
     */
    private Vector<RoomMsgBean> pendingMessages = new Vector<>();
    private MsgPollThread worker = null;
    /**
     * While false, new messages do not move the list; pendingScroll then records that
     * resumeAutoScroll owes a jump to the end.
     */
    private boolean autoScroll = false;
    private boolean pendingScroll = false;

    public LiveChatPanel(WeakReference<Activity> context, RecyclerView listView, LiveRoomListener msgListener, c_2 options) {
        this.context = context.get();
        this.recyclerView = listView;
        this.layoutManager = new ScrollSpeedLinearLayoutManger(context.get(), RecyclerView.VERTICAL, false);
        this.layoutManager.resetScrollSpeed();
        recyclerView.setLayoutManager(layoutManager);
        this.msgListener = msgListener;

        setupFadingEdge();

        // The adapter is only set on the RecyclerView in attach, not here.
        adapter = new RoomMsgAdapter(context.get(), messages, options);
    }

    /**
     * 设置边缘渐退效果
     */
    private void setupFadingEdge() {
        if (recyclerView == null) {
            return;
        }
        // 开启上下边缘渐隐
        recyclerView.setVerticalFadingEdgeEnabled(true);
        // 长度
        recyclerView.setFadingEdgeLength(60);
    }

    /**
     * Merges one message when msg is non-null, or the whole pending queue when msg is null. The
     * bottom check runs before the change, so a reader who has scrolled up is not pulled down.
     * Holding the worker's monitor stops addMessage from queueing during the drain, and the final
     * notify releases the poll thread that waits for this merge.
     */
    private void flushMessages(RoomMsgBean msg) {
        if (msg == null && pendingMessages.size() == 0) {
            return;
        }
        if (worker == null || !worker.isRunning()) {
            return;
        }

        synchronized (worker) {
            boolean isbottom = isAtBottom(recyclerView);
            if (msg == null) {
                messages.addAll(pendingMessages);
                pendingMessages.clear();
            } else {
                messages.add(msg);
            }

            // 超过 150 条时只保留最新的 50 条
            if (messages.size() > 150) {
                // Removes indices size-51 down to 0 and keeps the newest 50. For example, with 151
                // messages, indices 100..0 are removed (101 removals) and 50 remain. Going
                // backwards keeps the lower indices valid while items are removed.
                for (int i = messages.size() - 50 - 1; i >= 0; --i) {
                    messages.remove(i);
                }
            }

            // Recorded so that the poll thread can delay the next merge.
            lastUpdateTime = System.currentTimeMillis();
            Logger.getInstance().debug("notifyDataSetChanged");
            adapter.notifyDataSetChanged();
            scrollToLatest(isbottom, adapter.getMessageCount() - 1);
            worker.notify();
        }

    }

    /**
     * True when the visible window reaches the end of the scroll range; for example, offset 900
     * plus extent 300 is at least range 1200.
     */
    private boolean isAtBottom(RecyclerView recyclerView) {

        if (recyclerView == null) {
            return false;
        }

        int offset = recyclerView.computeVerticalScrollOffset();
        int extent = recyclerView.computeVerticalScrollExtent();
        int range = recyclerView.computeVerticalScrollRange();
        return (offset + extent) >= range;
    }

    private void scrollToLatest(boolean shouldScroll, int lastPosition) {
        if (!shouldScroll) {
            return;
        }

        if (recyclerView.getAdapter() == null) {
            return;
        }

        // A paused panel only remembers that a scroll is owed, and resumeAutoScroll later performs
        // it without animation.
        if (autoScroll) {
            recyclerView.smoothScrollToPosition(lastPosition);
        } else {
            if (!pendingScroll) {
                pendingScroll = true;
            }
        }
    }

    /**
     * The first message into an empty list is shown at once, without the poll thread. Non-gift
     * messages whose uid matches the session uid (compared as strings) are merged immediately. All
     * other messages are queued and the poll thread is woken; if no poll thread exists, they are
     * dropped.
     */
    public void addMessage(RoomMsgBean bean) {
        if (messages.size() == 0) {
            messages.add(bean);
            adapter.notifyDataSetChanged();
            return;
        }

        String uid = "" + SessionState.getInstance().getUid();
        if (bean.getUid().equals(uid) && bean.getType() != RoomMsgType.Gift) {
            flushMessages(bean);
        } else {
            if (worker != null) {
                synchronized (worker) {
                    pendingMessages.add(bean);
                    worker.notify();
                }
            }
        }
    }

    /**
     * Empties the list shared with the adapter; the adapter is not notified here.
     */
    public void clear() {
        messages.clear();
    }

    /**
     * Returns the live shared Vector itself, not a copy.
     */
    public List<RoomMsgBean> getMessages() {
        return messages;
    }

    /**
     * Takes over the messages buffered in RoomState and clears that buffer so they are not loaded
     * twice. An empty room instead gets a system greeting through the listener. Only one poll
     * thread is started per attach/detach cycle.
     */
    public void attach() {
        messages.clear();
        messages.addAll(RoomState.getInstance().getRoomMsgBeans());

        RoomState.getInstance().clearRoomMsgBeans();

        recyclerView.setAdapter(adapter);

        if (messages.size() == 0) {
            //添加系统文字信息
            msgListener.addSystemMessage(RoomMsgType.System, "", context.getString(R.string.room_system_title),
                    context.getString(R.string.room_system_msg));
        } else {
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(messages.size() - 1);
        }

        if (worker == null) {
            worker = new MsgPollThread(this, handler);
            worker.start();
        }
    }

    public void detach() {
        if (worker == null) {
            return;
        }
        // setRunning also notifies the thread, so a pending wait returns and the loop exits.
        // Clearing the field lets the next attach start a fresh thread.
        worker.setRunning(false);
        worker = null;
    }

    public void resumeAutoScroll() {
        autoScroll = true;
        if (pendingScroll) {
            pendingScroll = false;
            recyclerView.scrollToPosition(adapter.getMessageCount() - 1);
        }
    }

    public void pauseAutoScroll() {
        autoScroll = false;
    }

    /**
     * The throttling loop waits on its own monitor while the queue is empty. Otherwise it asks the
     * handler to merge and waits for flushMessages to notify it. It holds the panel weakly, so the
     * loop ends once the panel is collected.
     */
    private static class MsgPollThread extends Thread {
        private WeakReference<LiveChatPanel> panelRef;
        private PanelHandler handler = null;
        private boolean running = true;

        MsgPollThread(LiveChatPanel panel, PanelHandler handler) {
            super("RoomChatMsgPanelNew");
            this.panelRef = new WeakReference<LiveChatPanel>(panel);
            this.handler = handler;
        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
            synchronized (this) {
                this.notify();
            }
        }

        @Override
        public void run() {
            while (running && panelRef.get() != null) {
                if (panelRef.get().pendingMessages.size() == 0) {
                    try {
                        synchronized (this) {
                            this.wait();
                        }
                    } catch (InterruptedException e) {
                        Logger.getInstance().debugException(e);
                    }
                } else {
                    if (this.handler != null) {
                        this.handler.sendEmptyMessage(0);

                        try {
                            synchronized (this) {
                                this.wait();
                            }
                        } catch (InterruptedException e) {
                            Logger.getInstance().debugException(e);
                        }
                    }
                }

                // Checked after every wake-up so that detach ends the loop before another merge or
                // sleep.
                if (!running) {
                    break;
                }

                long curTime = System.currentTimeMillis();
                // Sleeps for the rest of the 2000 ms window, computed as 2000 - curTime +
                // lastUpdateTime; for example, with the last update at 10000 and now at 10500, it
                // sleeps 1500 ms.
                if (curTime - panelRef.get().lastUpdateTime < 2000) {
                    long interval = 2000 - curTime;
                    try {
                        Thread.sleep(interval + panelRef.get().lastUpdateTime);
                    } catch (InterruptedException e) {
                        Logger.getInstance().debugException(e);
                    }
                }
            }
        }
    }

    /**
     * Runs a merge when the poll thread sends what 0. The weak reference means queued messages do
     * not keep the panel alive.
     */
    private static class PanelHandler extends Handler {
        private WeakReference<LiveChatPanel> panelRef;

        PanelHandler(LiveChatPanel panel) {
            this.panelRef = new WeakReference<LiveChatPanel>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    LiveChatPanel panel = panelRef.get();
                    if (panel != null) {
                        panel.flushMessages(null);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }
}
