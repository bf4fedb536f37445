/*
 * Builds an "openPage" task whose data is a copy of the caller's parameters plus the target page,
 * with an optional callback attached.
 */
package com.telvario.chat.rn.navigation

import com.telvario.chat.rn.channel.core.RNTask
import com.telvario.chat.rn.channel.core.TaskCallback

/**
 * 打开新页面路由指令
 */
class OpenPageCommand(param: Map<String, Any>): RNTask("openPage", param){

    companion object Factory{

        fun create(pageUrl:String, param:Map<String,Any>,callback:TaskCallback?):OpenPageCommand{
            val dataMap=hashMapOf<String, Any>().apply {
                putAll(param)
                // This is put after putAll, so it overrides any "url" entry already in param.
                put("url",pageUrl)
            }
            return OpenPageCommand(dataMap).apply {
                this.callback=callback
            }
        }
    }
}
