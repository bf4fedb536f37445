package com.telvario.chat.beauty2

import com.belroVio.ContextApplication

/**
 * The prop (sticker) tab: puts the sticker the user last selected back on the camera. With
 * download true its resource is fetched again first when missing.
 */
class PropPartManager private constructor() {
    fun restore(download: Boolean) {
        val context = ContextApplication.getAppContext() ?: return
        val manager = BeautyManager.instance
        // Items with a styleid of 400000 or more belong to the camera props (tab 4).
        val item = manager.getSelectedList().lastOrNull { it.styleid >= 400000 } ?: return
        if (download) manager.checkPropResource(context, 4, item.key)
        manager.applyPropResource(context, 4, item.key)
    }

    companion object {
        val instance: PropPartManager by lazy { PropPartManager() }
    }
}
