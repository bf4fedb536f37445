package com.telvario.chat.bean

// 获取配置
data class GetSignedCfg(
    val my_signed: Int,// 是否签到
    val cfg: List<Int>?
)
