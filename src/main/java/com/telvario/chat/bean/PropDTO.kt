/*
 * JsonModel holding two nullable lists of CameraPropDTO, camera_prop and camera_effects; toString
 * prints both.
 */
package com.telvario.chat.bean

import com.telvario.chat.biz.input.emoticons.c.JsonModel

import java.util.ArrayList

class PropDTO : JsonModel {
    var camera_prop: ArrayList<CameraPropDTO>? = null
    var camera_effects: ArrayList<CameraPropDTO>? = null

    override fun toString(): String {
        return "PropDTO(camera_prop=$camera_prop, camera_effects=$camera_effects)"
    }

}
