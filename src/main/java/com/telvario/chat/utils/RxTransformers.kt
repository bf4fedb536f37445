/*
 * Bridges a LiveData into an RxJava Flowable by attaching a forever-observer that forwards each
 * value to the emitter, then detaching it when the stream ends or is cancelled. Both attaching and
 * detaching are posted to one shared main-thread Handler, because LiveData only allows
 * observeForever and removeObserver on the main thread. An ObserverHolder is created per
 * subscription and shared by the source, the removal action and the cancel tasks, so they all act
 * on the same observer instance. The Handler runs posts in order, so a removal is always queued
 * behind the registration it undoes.
 */
package com.telvario.chat.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.MainThreadDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Cancellable

object RxTransformers {

    fun getMainHandler(): Handler {
        return lazyMainHandler
    }

    /**
     * Created once on first use from any thread; SYNCHRONIZED keeps two racing callers from
     * building separate Handlers.
     */
    private val lazyMainHandler: Handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Handler(Looper.getMainLooper())
    }

    @JvmStatic
    fun <T> toFlowable(liveData: LiveData<T>): Flowable<T> {
        // defer builds a fresh holder, source and removal action for each subscriber, so two
        // subscribers register two independent observers instead of overwriting one shared field.
        return Flowable.defer<T> {
            val holder = ObserverHolder<T>()
            val liveDataSource: LiveDataSource<T> = LiveDataSource(liveData, holder)
            val removeAction: RemoveObserverAction<T> = RemoveObserverAction(liveData, holder)
            // LATEST keeps only the newest undelivered value when downstream is slow.
            // doAfterTerminate covers completion and error, while cancellation goes through
            // CancelListener instead.
            Flowable.create(liveDataSource, BackpressureStrategy.LATEST).doAfterTerminate(removeAction)
        }
    }

    /**
     * wrap is toFlowable; applySchedulers (and observe) also deliver on the main thread.
     */
    @JvmStatic
    fun <T> wrap(liveData: LiveData<T>): Flowable<T> = toFlowable(liveData)

    @JvmStatic
    fun <T> applySchedulers(liveData: LiveData<T>): Flowable<T> =
        toFlowable(liveData).observeOn(AndroidSchedulers.mainThread())

    @JvmStatic
    fun <T> observe(liveData: LiveData<T>): Flowable<T> = applySchedulers(liveData)

    private class RemoveObserverAction<T>(val liveData: LiveData<T>, val holder: ObserverHolder<T>) : Action {
        override fun run() {
            getMainHandler().post(RemoveAfterTerminateTask(this))
        }
    }

    private class RemoveAfterTerminateTask<T>(
        private val action: RemoveObserverAction<T>
    ) : Runnable {
        override fun run() {
            action.liveData.removeObserver(action.holder.observer)
        }
    }

    private class LiveDataSource<T>(
        val liveData: LiveData<T>,
        val holder: ObserverHolder<T>
    ) : FlowableOnSubscribe<T> {

        override fun subscribe(emitter: FlowableEmitter<T>) {
            // The observer must be stored before ObserveForeverTask is posted, because that task
            // and both removal paths read the lateinit field and would throw if it were still
            // unset.
            holder.observer = EmitterObserver(emitter)
            getMainHandler().post(ObserveForeverTask(this))
            val cancelListener: CancelListener<T> = CancelListener(this)
            emitter.setCancellable(cancelListener)
        }
    }

    private class ObserveForeverTask<T>(private val source: LiveDataSource<T>) : Runnable {
        override fun run() {
            source.liveData.observeForever(source.holder.observer)
        }
    }

    private class CancelListener<T>(
        val source: LiveDataSource<T>
    ) : Cancellable {
        override fun cancel() {
            // MainThreadDisposable.dispose runs onDispose on the main thread, posting it there
            // first if called elsewhere. onDispose then posts the removal again, so it always
            // lands after the earlier ObserveForeverTask.
            CancelTask(this).dispose()
        }
    }

    private class CancelTask<T>(val listener: CancelListener<T>) : MainThreadDisposable() {
        override fun onDispose() {
            getMainHandler().post(RemoveObserverTask(this))
        }
    }

    private class RemoveObserverTask<T>(private val task: CancelTask<T>) : Runnable {
        override fun run() {
            val source: LiveDataSource<T> = task.listener.source
            source.liveData.removeObserver(source.holder.observer)
        }
    }

    private class EmitterObserver<T>(private val emitter: FlowableEmitter<T>) : Observer<T> {
        override fun onChanged(t: T) {
            // RxJava 2 rejects null in onNext, so a LiveData set to null produces no emission
            // rather than an error.
            if (t != null) emitter.onNext(t)
        }
    }

    private class ObserverHolder<T> {
        lateinit var observer: Observer<T>
    }
}
