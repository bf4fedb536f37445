/*
 * React Native module that stores a mode string under "teenager_mode" in the "file_settings"
 * preferences and mirrors it into AVChatDataCache's isFloating flag, which is true only for
 * "teenager" and false for any other value. Construction restores the flag from the stored value,
 * and changeModel from JavaScript updates both the preference and the flag.
 */
package com.telvario.chat.rn

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.telvario.chat.biz.p2p.av.AVChatDataCache
import com.telvario.chat.common.utils.SpHelper

class RNSystemConfig(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {


    /**
     * Created on first access, which happens in the init block, so the preferences are opened
     * during construction.
     */
    val mSettingsSP: SpHelper by lazy {
        SpHelper.of(context, "file_settings")
    }

    init {
        val teenagerModel = mSettingsSP.getValue<String>("teenager_mode", "normal")
        if (teenagerModel == "teenager") {
            AVChatDataCache.getInstance().isFloating = true
        } else {
            AVChatDataCache.getInstance().isFloating = false
        }
    }

    override fun getName(): String {
        return "RNSystemConfig"
    }


    @ReactMethod
    fun changeModel(model: ReadableMap?) {
        // A null map or a null string falls back to "normal", which clears the flag.
        val newModel = model?.getString("model") ?: "normal"
        mSettingsSP.put("teenager_mode", newModel)
        if (newModel == "teenager") {
            AVChatDataCache.getInstance().isFloating = true
        } else {
            AVChatDataCache.getInstance().isFloating = false
        }
    }
}
