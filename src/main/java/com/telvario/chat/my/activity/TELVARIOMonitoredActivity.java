package com.telvario.chat.my.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Forwards create, start, stop and destroy to registered listeners, each after the platform
 * callback has run.
 */
public abstract class TELVARIOMonitoredActivity extends Activity {
    public interface LifecycleListener{
        public void onCreate2(TELVARIOMonitoredActivity activity);

        public void onDestroy2(TELVARIOMonitoredActivity activity);

        public void onStart2(TELVARIOMonitoredActivity activity);

        public void onStop2(TELVARIOMonitoredActivity activity);
    }

    private final ArrayList<LifecycleListener> listeners = new ArrayList<>();

    /**
     * Duplicate registrations are ignored, so each listener gets one call per event.
     */
    public void addListener(LifecycleListener listener){
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener){
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Listeners added after onCreate never see onCreate2. Adding or removing inside a callback
        // while this loop runs throws ConcurrentModificationException.
        for (LifecycleListener listener : listeners) {
            listener.onCreate2(this);
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        for (LifecycleListener listener : listeners) {
            listener.onDestroy2(this);
        }
    }
    @Override
    protected void onStart(){
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onStart2(this);
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.onStop2(this);
        }
    }

    /**
     * Default no op
     */
    public static class EmptyLifecycleListener implements LifecycleListener {
        @Override
        public void onCreate2(TELVARIOMonitoredActivity activity) {
        }

        @Override
        public void onDestroy2(TELVARIOMonitoredActivity activity) {

        }

        @Override
        public void onStart2(TELVARIOMonitoredActivity activity) {

        }

        @Override
        public void onStop2(TELVARIOMonitoredActivity activity) {

        }
    }
}
