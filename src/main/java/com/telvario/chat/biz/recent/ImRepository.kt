package com.telvario.chat.biz.recent

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * The stranger contacts ready for the stranger inbox, after filtering; the inbox observes it.
 */
class ImRepository private constructor() : MutableLiveData<List<@JvmSuppressWildcards RecentContact>>() {

    fun cache(list: List<RecentContact>) {
        val copy = ArrayList(list)
        if (Looper.myLooper() == Looper.getMainLooper()) value = copy else postValue(copy)
    }

    companion object {
        private val repository: ImRepository by lazy { ImRepository() }

        @JvmStatic
        fun get(): ImRepository = repository

        fun getInstance(): ImRepository = repository
    }
}
