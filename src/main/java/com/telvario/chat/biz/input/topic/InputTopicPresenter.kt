/*
 * Drives the topic suggestions shown above the chat input. Each attached bar or list view gets a
 * change-click handler that sets the shared locked flag and posts to /social/topic/get. The
 * response handler clears the flag and passes the returned topics to one view through showTopics.
 * The value sent as "from" both tells the server which set to return and picks the view that
 * receives it. The constructor registers for keyboard callbacks, and a fill-content event from
 * either view runs fillContentRunnable.
 */
package com.telvario.chat.biz.input.topic

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.belroVio.ContextApplication
import com.belroVio.helper.ToastHelper
import com.loopj.android.http.RequestParams
import com.telvario.chat.bean.http.TopicResponse
import com.telvario.chat.common.net.BaseJsonHandler
import com.telvario.chat.common.net.HttpBaseResponse
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.url.ApiUrls
import com.telvario.chat.utils.CommonUtils
import com.xmbtaoliao.chat.R

class InputTopicPresenter(private var activity: Activity) : TopicInputHelper.KeyboardHeightListener {
    /**
     * Runs when either view reports a fill-content event; the content string from that event is
     * not handed to it.
     */
    private var fillContentRunnable: Runnable? = null
    private var topicBarView: InputTopicBarView? = null
    private var topicListView: InputTopicListView? = null

    //是否锁住，话题请求进行中时不再重复请求
    private var locked = false

    fun getFillContentRunnable(): Runnable? {
        return this.fillContentRunnable
    }


    private var imageView: ImageView? = null


    /**
     * 构造方法
     *
     * @param activity 上下文
     */
    init {
        // Registering in init means keyboard callbacks can reach onKeyboardShown from construction
        // on, even before any view is attached.
        TopicInputHelper.attach(activity, this)
    }

    /**
     * 设置话题
     */
    fun setTopicBarView(topicBarView: InputTopicBarView?) {
        this.topicBarView = topicBarView
        // A null view skips both bindings through the safe calls, so detaching a view adds no
        // listeners.
        this.topicBarView?.setChangeClickListener(object:View.OnClickListener{
            override fun onClick(view:View?) {
                // The lock check comes before locking, so a second tap while a request is pending
                // sends nothing.
                if (!isLocked()) {
                    //锁住操作
                    lockInput(this@InputTopicPresenter)
                    //请求快速话题
                    requestTopics(this@InputTopicPresenter, "quick")
                }
            }
        })
        this.topicBarView?.onFillContentListeners?.add(object:OnFillContentListener{
            override fun onFillContent(content:String) {
                // Ignores the filled content and only runs the runnable if one has been set.
                this@InputTopicPresenter?.getFillContentRunnable()?.run()
            }
        })
    }

    /**
     * 设置话题
     */
    fun setTopicListView(topicListView: InputTopicListView?) {
        this.topicListView = topicListView
        // 绑定刷新的动作
        this.topicListView?.setChangeClickListener(object:View.OnClickListener{
            override fun onClick(view:View?) {
                if (!isLocked()) {
                    //锁住操作
                    lockInput(this@InputTopicPresenter)

                    //请求话题列表
                    requestTopics(this@InputTopicPresenter, "list")
                }
            }
        })
        //绑定话题至editText
        this.topicListView?.onFillContentListeners?.add(object:OnFillContentListener{
            override fun onFillContent(content:String) {
                this@InputTopicPresenter?.getFillContentRunnable()?.run()
            }
        })
    }


    /**
     * 请求话题
     */
    private fun requestTopics(it: InputTopicPresenter, type: String) {
        it.loadTopics(type)
    }

    /**
     * 加载话题
     *
     * @param from 刷新的来源
     */
    private fun loadTopics(from: String) {
        // The auth params are extended with "from" ("quick" or "list") before being wrapped in
        // RequestParams.
        val params = CommonUtils.getAuthParams()
        params["from"] = from
        //请求话题列表
        if (from == "quick") {
            HttpRestClient.postSilently(
                ApiUrls.buildApiUrl("/social/topic/get"),
                RequestParams(params),
                object : BaseJsonHandler(
                    TopicResponse::class.java
                ) {
                    override fun onFailure(throwable: Throwable?) {
                        super.onFailure(throwable)
                        // Unlocking before anything else lets a network failure be retried with
                        // the next tap.
                        unlockInput(this@InputTopicPresenter)
                        ToastHelper.showText(ContextApplication.getAppContext().resources.getString(R.string.fail_to_net))
                    }

                    override fun onSuccess(httpBaseResponse: HttpBaseResponse) {
                        super.onSuccess(httpBaseResponse)
                        // Unlocking happens before the result is checked, so an error result or an
                        // empty list also frees the input for another request.
                        unlockInput(this@InputTopicPresenter)

                        // Only result 1 counts as success; any other value shows the server's
                        // message instead of updating a view.
                        if (httpBaseResponse.result == 1) {
                            // The cast holds because this handler was built with
                            // TopicResponse::class.java.
                            val topicResponse: TopicResponse =
                                httpBaseResponse as TopicResponse
                            // A null or empty topic list leaves the view unchanged and shows the
                            // server message instead.
                            if (topicResponse.data != null && topicResponse.data.size > 0) {
                                showTopics("quick", topicResponse.data)
                            } else {
                                ToastHelper.showText(httpBaseResponse.getMsg())
                            }
                        } else {
                            ToastHelper.showText(httpBaseResponse.getMsg())
                        }
                    }
                })
        } else {
            HttpRestClient.postSilently(
                ApiUrls.buildApiUrl("/social/topic/get"),
                RequestParams(params),
                object : BaseJsonHandler(
                    TopicResponse::class.java
                ) {
                    override fun onFailure(throwable: Throwable?) {
                        super.onFailure(throwable)
                        unlockInput(this@InputTopicPresenter)
                        ToastHelper.showText(ContextApplication.getAppContext().resources.getString(R.string.fail_to_net))
                    }

                    override fun onSuccess(httpBaseResponse: HttpBaseResponse) {
                        super.onSuccess(httpBaseResponse)
                        unlockInput(this@InputTopicPresenter)
                        // Same checks as the quick branch: result 1 with a non-empty list goes to
                        // the list view, and anything else shows the server message.
                        if (httpBaseResponse.result == 1) {
                            val topicResponse: TopicResponse =
                                httpBaseResponse as TopicResponse
                            if (topicResponse.data != null && topicResponse.data.size > 0) {
                                showTopics("list", topicResponse.data)
                            } else {
                                ToastHelper.showText(httpBaseResponse.getMsg())
                            }
                        } else {
                            ToastHelper.showText(httpBaseResponse.getMsg())
                        }
                    }
                })
        }
    }

    /**
     * 加锁
     */
    private fun lock() {
        locked = true
    }

    /**
     * 解锁
     */
    private fun unlock() {
        locked = false
    }

    /**
     * 输入框隐藏的回调
     */
    override fun onKeyboardHidden(height: Int) {
    }


    /**
     * 输入框展示的回调
     */
    override fun onKeyboardShown(height: Int) {
        // Reveals the bar, and the image view if set, each time the keyboard appears; a detached
        // view is skipped.
        if (topicBarView != null) {
            topicBarView!!.visibility = View.VISIBLE
        }
        if (imageView != null) {
            imageView!!.visibility = View.VISIBLE
        }
    }

    /**
     * 重置状态
     */
    fun reset() {
        // Clearing the lock first means a response that arrives afterwards still unlocks
        // harmlessly, and the null views make showTopics drop its topics.
        unlock()
        setTopicBarView(null)
        setTopicListView(null)
    }

    /**
     * 刷新话题
     */
    fun refreshTopics() {
        // One lock covers two requests, and each request's success or failure calls unlock. The
        // flag therefore clears when the first of the two completes.
        lock()
        loadTopics("quick")
        loadTopics("list")
    }

    /**
     * 展示话题
     */
    fun showTopics(from: String, list: List<TopicResponse.Topic>) {
        // "quick" goes to the bar's updateTopics, and every other source goes to the list's
        // bindTopics. If the target view is not attached, the topics are dropped.
        if (from == "quick") {
            if (topicBarView != null) {
                topicBarView!!.updateTopics(list)
            }
        } else {
            if (topicListView != null) {
                topicListView!!.bindTopics(list)
            }
        }
    }

    /**
     * 判断是否已锁定
     */
    fun isLocked(): Boolean {
        return locked
    }

    companion object {

        /**
         * 加锁
         */
        fun lockInput(presenter: InputTopicPresenter) {
            presenter.lock()
        }

        /**
         * 解锁
         */
        fun unlockInput(presenter: InputTopicPresenter) {
            presenter.unlock()
        }
    }
}
