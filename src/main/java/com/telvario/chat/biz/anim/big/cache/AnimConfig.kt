/*
 * Holds a process-wide on/off switch, off by default and changed through setEnabled, plus a fixed
 * version of zero.
 */
package com.telvario.chat.biz.anim.big.cache

/**
 * 动画配置
 */
object AnimConfig {
    
    /** 开关 */
    private var enabled: Boolean = false
    
    /** 版本号 */
    private val version: Int = 0
    
    /**
     * 是否启用
     */
    fun isEnabled(): Boolean = enabled
    
    /**
     * 设置开关
     */
    fun setEnabled(enabled: Boolean) {
        // The object name is needed because the parameter shadows the property of the same name.
        AnimConfig.enabled = enabled
    }
    
    /**
     * 获取版本号
     */
    fun getVersion(): Int = version
}
