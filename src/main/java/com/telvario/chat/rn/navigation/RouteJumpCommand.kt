/*
 * Sends a route either as a "routeJump" task or as a native activity start. navigate chooses the
 * path from the host activity. Inside an RNActivity the route goes through ChannelRegistry as a
 * task; anywhere else HybridRouterModule starts it directly.
 */
package com.telvario.chat.rn.navigation

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.telvario.chat.bean.http.AccountBasecheckResponse
import com.telvario.chat.rn.HybridRouterModule
import com.telvario.chat.rn.RNActivity
import com.telvario.chat.rn.channel.core.RNTask
import com.telvario.chat.rn.channel.core.TaskCallback
import com.telvario.chat.rn.channel.registry.ChannelRegistry

/**
 * RN跳转指令
 */
class RouteJumpCommand(data:Map<String, Any>):RNTask("routeJump",data){

    companion object Factory{
        fun create(pageUrl:String,param:Map<String,Any>?,callback:TaskCallback?):RouteJumpCommand{
            val dataMap=hashMapOf<String, Any>().apply {
                put("route",pageUrl)
                // param is nested under a single "param" key rather than merged, and that key is
                // left out when param is null.
                param?.let {
                    put("param",it)
                }
            }
            return RouteJumpCommand(dataMap).apply {
                this.callback=callback
            }
        }
        fun navigate(activity: AppCompatActivity, bean: AccountBasecheckResponse.AccountBasecheck) {
            val route = bean.route
            // Both a null and an empty route make this return without doing anything.
            if(TextUtils.isEmpty(route)){
                return
            }
            val param = bean.param
            if(activity is RNActivity){
                val task=create(route,param,null)
                ChannelRegistry.dispatchTask(task)
            }else{
                // A null param stays null here rather than becoming an empty map; otherwise a
                // HashMap copy of it is passed.
                if(param!=null){
                    HybridRouterModule.startActivity(activity,route, HashMap(param),false)
                }else{
                    HybridRouterModule.startActivity(activity,route,null,false)
                }
            }
        }
    }

}
