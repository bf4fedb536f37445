/*
 * A MutableLiveData whose getValue and setValue are synchronized on the instance, so a read and a
 * write never overlap; setValue keeps LiveData's main-thread requirement.
 */
package com.telvario.chat.biz.trtcdating;

import androidx.lifecycle.MutableLiveData;

public class ThreadSafeLiveData<T> extends MutableLiveData<T> {

    public ThreadSafeLiveData() {
        super();
    }

    public ThreadSafeLiveData(T obj) {
        super(obj);
    }

    @Override
    public synchronized T getValue() {
        return super.getValue();
    }

    @Override
    public synchronized void setValue(final T value) {
        super.setValue(value);
    }
}
