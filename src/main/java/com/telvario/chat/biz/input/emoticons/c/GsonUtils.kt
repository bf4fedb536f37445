/*
 * Shared Gson helpers that turn JSON into models and back. Syntax errors are swallowed and come
 * back as null or a partial list instead of being thrown.
 */
package com.telvario.chat.biz.input.emoticons.c

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException

object GsonUtils {
    private val gson = Gson()

    /**
     * Returns null for malformed JSON, but exceptions other than JsonSyntaxException still
     * propagate.
     */
    @JvmStatic
    fun <T : JsonModel> parseModel(json: String?, clazz: Class<T>?): T? {
        try {
            return gson.fromJson(json, clazz)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            return null
        }

    }

    @JvmStatic
    fun <T> parseObject(json: String?, clazz: Class<T>?): T? {
        try {
            return gson.fromJson(json, clazz)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Parses the whole string as an array first. If a later element fails to map, the elements
     * already added are kept and returned, and input that is not an array yields an empty list.
     */
    @JvmStatic
    fun <T : JsonModel> parseList(gsonString: String, cls: Class<T>): List<T> {
        val mList = ArrayList<T>()
        try {
            val arry = JsonParser().parse(gsonString).asJsonArray
            for (jsonElement in arry) {
                mList.add(gson.fromJson(jsonElement, cls))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return mList
    }

    @JvmStatic
    fun toJson(model: JsonModel?): String {
        return gson.toJson(model)
    }

    @JvmStatic
    fun toJsonList(list: List<JsonModel>?): String {
        return gson.toJson(list)
    }
}
