package com.telvario.chat.biz.recent;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class RecentContactAdapter extends ListAdapter<RecentContact, RecentContactViewHolder> {

    public Handler markerHandler;

    private HandlerThread markerThread;
    public SparseArray<Integer> markerLevels ;

    public RecentContactListener listener;

    // 是否禁用标签
    public final boolean markerDisabled;

    /**
     * When markerDisabled is true, markerLevels, markerThread and markerHandler stay null.
     */
    public RecentContactAdapter(boolean markerDisabled, DiffUtil.ItemCallback<RecentContact> callback, RecentContactListener listener) {
        super(callback);

        this.listener = listener;
        this.markerDisabled = markerDisabled;

        if (!markerDisabled) {
            markerLevels = new SparseArray<>();
            markerThread = new HandlerThread("MARKER");
            markerThread.start();
            markerHandler = new MarkerHandler(markerThread.getLooper());
        }
    }

    @Override
    public RecentContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType)  {
        return RecentContactViewHolder.create(this, parent);
    }

    @Override
    public void onBindViewHolder(RecentContactViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public void submitList(List<RecentContact> list) {
        if (list != null) {
            // A fresh copy is submitted each time. ListAdapter skips diffing when it receives the
            // same list instance, so in-place changes would otherwise go unnoticed.
            super.submitList(new ArrayList<>(list));
        } else  {
            super.submitList(null);
        }
    }

    /**
     * Call this when the adapter is discarded. It stops the MARKER thread after the queued
     * messages finish, then drops any pending ones.
     */
    public void releaseMarkerThread(){
        if(!markerDisabled){
            if (markerThread != null) {
                markerThread.quitSafely();
            }

            if (markerHandler != null) {
                markerHandler.removeCallbacksAndMessages(null);
            }
        }
    }
}
