/*
 * Defers opening the incoming video-dating screen until ForegroundTracker stops reporting busy,
 * polling with delayed Runnables on the shared handler. After each launch, one reusable task is
 * scheduled to set the enabled flag to false three seconds later. The singleton holder gives all
 * callers one instance, so init and scheduleHide cancel the same pending task.
 */
package com.telvario.chat.biz.dating.callback;

import android.os.Handler;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.common.framework.infra.Handlers;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.telvario.chat.biz.dating.VideoDatingActivity;
import com.telvario.chat.biz.foreground.ForegroundTracker;

public class AvChatProfileManager {
    private final String tag = "AVChatProfile";
    private boolean enabled = false;
    /**
     * Holder is initialized on the first getInstance call, so the instance is created lazily and
     * only once.
     */
    private static class Holder{
        public static final AvChatProfileManager INSTANCE = new AvChatProfileManager();
    }

    public static AvChatProfileManager getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Retries every 200 ms on the shared handler until the foreground is not busy; there is no
     * retry limit. Each retry keeps the chatId argument supplied by the caller.
     */
    public void launchVideoDating(final AVChatData data, final String userId, final String exten, final long chatId, final int status){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if(!ForegroundTracker.isBusy()){
                    scheduleHide();
                    VideoDatingActivity.incomingCall(ContextApplication.getAppContext(), data, userId, exten, chatId);
                }
                else {
                    // try again later with the same chat id
                    launchVideoDating(data, userId, exten, chatId, status);
                }
            }
        };

        Handlers.sharedHandler(ContextApplication.getAppContext()).postDelayed(r, 200L);
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    /**
     * One Runnable instance is kept so that removeCallbacks can match and cancel the copy posted
     * earlier.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setEnabled(false);
        }
    };

    private void scheduleHide(){
        Handler h = Handlers.sharedHandler(ContextApplication.getAppContext());
        // Removing first leaves at most one pending clear: launches checked at 200 ms and 1200 ms
        // clear the flag at 4200 ms, not at 3200 ms.
        h.removeCallbacks(hideTask);
        h.postDelayed(hideTask, 3000L);
    }

    public void init(){
        // Cancels a pending clear without changing the enabled flag.
        Handlers.sharedHandler(ContextApplication.getAppContext()).removeCallbacks(hideTask);
    }
}
