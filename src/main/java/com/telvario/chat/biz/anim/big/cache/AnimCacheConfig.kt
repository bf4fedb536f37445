package com.telvario.chat.biz.anim.big.cache

import java.io.File

/**
 * 动画缓存配置
 */
class AnimCacheConfig(
    private val cacheDir: File,
    private val maxCount: Int,
    private val maxSize: Int
) {
    
    /**
     * 获取缓存目录
     */
    fun getCacheDir(): File = cacheDir
}
