package com.netease.nim.uikit.common.util.sys

import android.content.Context
import android.media.AudioManager
import com.belroVio.ContextApplication

object MediaUtil {

    /** A wired headset or a Bluetooth audio device is connected. */
    @Suppress("DEPRECATION")
    fun isHeadsetOn(): Boolean {
        val am = ContextApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: return false
        return am.isWiredHeadsetOn || am.isBluetoothA2dpOn || am.isBluetoothScoOn
    }
}
