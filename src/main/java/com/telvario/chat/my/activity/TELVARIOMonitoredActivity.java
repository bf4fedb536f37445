/*
 * Lets other objects observe four lifecycle events of an activity. Each of the onCreate, onStart,
 * onStop and onDestroy overrides calls the framework method first, then notifies the registered
 * LifecycleListeners in the order they were added. Listeners are kept in a list owned by each
 * activity instance. EmptyLifecycleListener provides no-op methods, so an observer can override
 * only the events it needs.
 */
package com.telvario.chat.my.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class TELVARIOMonitoredActivity extends Activity {
    /**
     * Each callback receives the activity that raised it, so one listener can observe several
     * activities.
     */
    public interface LifecycleListener{
        public void onActivityCreated(TELVARIOMonitoredActivity activity);

        public void onActivityDestroyed(TELVARIOMonitoredActivity activity);

        public void onActivityStarted(TELVARIOMonitoredActivity activity);

        public void onActivityStopped(TELVARIOMonitoredActivity activity);
    }

    /**
     * Belongs to this activity instance and is never cleared here, so a listener stays registered
     * until removeListener is called.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<>();

    /**
     * Duplicates are detected with contains, which uses equals, so adding the same listener twice
     * still gives one callback per event.
     */
    public void addListener(LifecycleListener listener){
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public void removeListener(LifecycleListener listener){
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Listeners added after onCreate never see onActivityCreated. Adding or removing inside a
        // callback while this loop runs throws ConcurrentModificationException.
        for (LifecycleListener listener : listeners) {
            listener.onActivityCreated(this);
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // As in the other overrides, the framework call runs before the listeners are notified.
        for (LifecycleListener listener : listeners) {
            listener.onActivityDestroyed(this);
        }
    }
    @Override
    protected void onStart(){
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onActivityStarted(this);
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.onActivityStopped(this);
        }
    }

    /**
     * Default no op
     */
    public static class EmptyLifecycleListener implements LifecycleListener {
        @Override
        public void onActivityCreated(TELVARIOMonitoredActivity activity) {
        }

        @Override
        public void onActivityDestroyed(TELVARIOMonitoredActivity activity) {

        }

        @Override
        public void onActivityStarted(TELVARIOMonitoredActivity activity) {

        }

        @Override
        public void onActivityStopped(TELVARIOMonitoredActivity activity) {

        }
    }
}
