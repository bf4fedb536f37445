package com.telvario.chat.beauty

import java.io.File

object FaceBundlePaths {

    //算法模型
    val modelPath = "model" + File.separator + "ai_face_processor.bundle"

    //美颜特效包
    val beautificationPath = "graphics" + File.separator + "face_beautification.bundle"
}
