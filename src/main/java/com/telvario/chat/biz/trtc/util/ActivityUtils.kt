/*
 * Resolves the Activity behind a Context: an Activity is returned as it is, a React Native themed
 * context gives its current Activity, and any other context logs an error and gives null.
 */
package com.telvario.chat.biz.trtc.util

import android.app.Activity
import android.content.Context
import com.facebook.react.uimanager.ThemedReactContext
import com.telvario.chat.biz.trtc.log.TrtcLogger

class ActivityUtils {

    companion object {
        /**
         * 获取当前Activity
         */
        fun resolveActivity(context: Context): Activity? {
            return when {
                context is Activity -> {
                    context
                }
                context is ThemedReactContext -> {
                    context.currentActivity
                }
                else -> {
                    TrtcLogger.RtcLog.e("getCurrentActivity is null")
                    null
                }
            }
        }
    }

}
