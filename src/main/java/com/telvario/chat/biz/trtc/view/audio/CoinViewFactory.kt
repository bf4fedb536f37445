/*
 * Function object passed to lazy; each invoke builds a new RechargeFragment, not a shared one.
 */
package com.telvario.chat.biz.trtc.view.audio

import com.telvario.chat.biz.trtcdating.views.RechargeFragment

// 创建 RechargeFragment 的工厂（单例）
internal object CoinViewFactory : () -> RechargeFragment{
    override fun invoke(): RechargeFragment {
        return RechargeFragment()
    }
}
