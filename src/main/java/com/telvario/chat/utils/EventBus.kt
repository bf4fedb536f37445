package com.telvario.chat.utils

import android.os.Message
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.ConcurrentHashMap

/**
 * 基于 RxJava 的事件总线，按事件code分发
 */
object EventBus {

    /**
     * Serialized, so post may be called from several threads at once. PublishProcessor drops
     * events that arrive while nobody subscribes.
     */
    private var bus: FlowableProcessor<Any> = PublishProcessor.create<Any>().toSerialized()
    private val stickyEvents: ConcurrentHashMap<Int, Any> = ConcurrentHashMap()

    @JvmStatic
    fun post(eventCode: Int, data: Any) {
        // Wrapping in a Message lets ofType filter by code.
        val message = Message.obtain()
        message.what = eventCode
        message.obj = data
        bus.onNext(message)
    }


    /**
     * getDefault().post(event) is how the call engine posts its events (HangupSelfEvent and the
     * like), which carry no code: they go out under code 0 and are told apart by their type.
     */
    @JvmStatic
    fun getDefault(): EventBus = this

    fun post(event: Any) = post(0, event)

    /**
     *粘性事件
     */
    @JvmStatic
    fun postSticky(eventCode: Int, data: Any) {
        // Only the latest value per code is kept. It is stored before posting, so it stays
        // available to later sticky subscribers.
        stickyEvents[eventCode] = data
        post(eventCode, data)
    }

    /**
     *普通订阅
     * 事件产生了就会接收到，如果没有订阅的话就不会接收到
     */
    @JvmStatic
    fun <T> observe(eventCode: Int, eventType: Class<T>): Flowable<T> {
        return ofType(eventCode, eventType)
            .observeOn(AndroidSchedulers.mainThread())

    }


    /**
     * 粘性订阅
     * 如果该事件code已经发送过事件，且事件类型匹配eventType，就先发射这个粘性事件；否则和普通订阅一样。
     * 终止后如果粘性事件类型匹配，就移除该粘性事件。
     *
     * @param eventCode
     * @param eventType
     */
    @JvmStatic
    fun <T> observeSticky(eventCode: Int, eventType: Class<T>): Flowable<T> {
        // Read when the Flowable is built, not when it is subscribed.
        val result = stickyEvents[eventCode]
        return observe(eventCode, eventType)
            .run {
                if (eventType.isInstance(result)) {
                    @Suppress("UNCHECKED_CAST")
                    startWith(result as T)
                }else{
                    this
                }
            }
            .doAfterTerminate {
                // Removes the entry only if the current value still matches eventType. A value of
                // another type under the same code stays.
                if (eventType.isInstance(stickyEvents[eventCode])) {
                    stickyEvents.remove(eventCode)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * listen and observeImType are observe; observeEvent is observeSticky, for data
     * posted before the screen that reads it was started.
     */
    @JvmStatic
    fun <T> listen(eventCode: Int, eventType: Class<T>): Flowable<T> = observe(eventCode, eventType)

    @JvmStatic
    fun <T> observeImType(eventCode: Int, eventType: Class<T>): Flowable<T> = observe(eventCode, eventType)

    @JvmStatic
    fun <T> observeEvent(eventCode: Int, eventType: Class<T>): Flowable<T> = observeSticky(eventCode, eventType)

    /**
     * 对发送进来的事件就行筛选过滤
     * @param eventCode
     * @param eventClass
     */
    @JvmStatic
    fun <T> ofType(eventCode: Int, eventClass: Class<T>): Flowable<T> {
        return bus.onBackpressureBuffer()
            .ofType(Message::class.java)
            .filter { eventCode == it.what }
            .map { it.obj }
            .ofType(eventClass)
            .observeOn(AndroidSchedulers.mainThread())
    }

}
