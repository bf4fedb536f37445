/*
 * Keeps input tips in a cache backed by preferences. loadFromDisk reads the stored set in the
 * background, and until that produces cachedTips, addTip buffers new tips in tipList, which are
 * merged once loading ends. Each save drops expired tips, keeps only the newest non-expiring tip
 * per level, and rewrites the whole set. queryTips returns null until the load is done, which is
 * why the registry is told to reattach its presenters when loading completes.
 */
package com.telvario.chat.biz.input.tips

import com.telvario.chat.biz.input.emoticons.c.GsonUtils
import com.telvario.chat.common.utils.SpHelper
import com.telvario.chat.utils.ThreadUtils

class InputTipsCache(val manager: InputTipsRegistry){

    var cachedTips : SpInputTips? = null


    fun loadFromDisk() {
        ThreadUtils.executeAsync(object : ThreadUtils.BackgroundCallback<Any?> {
            override fun runInBackground(): Any? {
                cachedTips = loadTips()
                val sizeLog = "InputTipsManager fromJson size:${cachedTips?.tips?.size}"
                // Tips received before the disk load finished are merged now
                tipList?.forEach {
                    // cachedTips was just assigned from loadTips, which never returns null, so the
                    // assertion holds; each buffered tip goes through the same pruning as a live
                    // save.
                    saveTip(cachedTips!!, it)
                }

                tipList = null

                return null
            }

            override fun onCompleted(result: Any?) {
                // Presenters that queried before loading finished got null, so they query again
                // now.
                manager.reattachPresenters()
            }
        })
    }

     fun addTip(newInputTipInfo: InputTipInfo){
        ThreadUtils.execute {
            // Until the disk load finishes, tips are only held in memory.
            if (cachedTips == null) {
                if(tipList == null){
                    tipList = mutableListOf<InputTipInfo>()
                }
                tipList!!.add(newInputTipInfo)
            } else {
                saveTip(cachedTips!!, newInputTipInfo)
            }
        }
    }
    fun queryTips(uid:String, callback:InputTipsCallback) {
        ThreadUtils.executeAsync(object : ThreadUtils.BackgroundCallback<List<InputTipInfo>?> {
             override fun runInBackground(): List<InputTipInfo>? {
                return if (cachedTips != null) {
                    // Matches on uid and drops tips without content; the null branch means the
                    // cache is not loaded yet, which differs from an empty list.
                    cachedTips!!.tips?.filter { it.uid == uid && !it.content.isNullOrEmpty() }?.toMutableList()
                } else null
            }

            override fun onCompleted(result: List<InputTipInfo>?) {
                callback.onResult(result)
            }
        })
    }

    var tipList : MutableList<InputTipInfo>? = null


    private fun loadTips(): SpInputTips {
        var tips: SpInputTips?
        tips = GsonUtils.parseModel<SpInputTips>(
            SpHelper.of(
                InputTipsRegistry.getAppContext(),
                "input_tips"
            ).getValue("inputTips", "") as String?, SpInputTips::class.java
        )
        // Falls back to an empty SpInputTips when nothing parses, so callers never see null.
        if (tips == null) {
            tips = SpInputTips()
        }
        return tips
    }

    /**
     * 存入sp之前做清洗操作
     */
    private fun saveTip(tips: SpInputTips, info: InputTipInfo) {
        if (tips.tips == null) {
            tips.tips = ArrayList()
        }
        val srcSize = tips.tips?.size
        // A tip with a timeout counts as expired if its deadline falls within the next 500 ms,
        // e.g. a deadline of now+300 is dropped and now+800 is kept.
        val currentTime = System.currentTimeMillis()

        //移除无效提示
        val shrinkTips = tips.tips
            ?.filter { !(it.timeout > 0 && it.localDeadlineTimestampMs <= currentTime + 500) }
        tips.tips = ArrayList(shrinkTips!!)

        //重复level,移除tips 只保留最新一个

        if (info.timeout <= 0L) {
            // A non-expiring new tip replaces stored non-expiring tips of the same level, e.g.
            // permanent level-2 A followed by permanent level-2 B leaves only B; timed tips are
            // never replaced by level.
            val noTimeoutTipsList = tips.tips
                ?.filter {
                    !((it.timeout <= 0 && info.level == it.level)
                            || (it.timeout > 0 && it.localDeadlineTimestampMs <= currentTime + 500)
                            )
                }
            tips.tips = ArrayList(noTimeoutTipsList!!)
        } else {
            val noTimeoutTipsList = tips.tips
                ?.filter {
                    !(it.timeout > 0 && it.localDeadlineTimestampMs <= currentTime + 500)
                }
            tips.tips = ArrayList(noTimeoutTipsList!!)
        }
        tips.tips?.add(info)
        val dstSize = tips.tips?.size
        val sizeLog = "InputTipsManager saveToSp srcSize:$srcSize dstSize:$dstSize"
        SpHelper.of(InputTipsRegistry.getAppContext(), "input_tips")
            .put("inputTips", GsonUtils.toJson(tips))

    }

    interface InputTipsCallback{
        fun onResult(input_tips: List<InputTipInfo>?)
    }

}
