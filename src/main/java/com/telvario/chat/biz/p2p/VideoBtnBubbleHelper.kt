/*
 * Decides whether the video-button bubble should show for a given peer user by comparing a local
 * tag against a per-user database row. The local tag (self account plus a millisecond timestamp
 * string) lives in an in-memory cache backed by the "video_btn_bubble_tag_info" preference in
 * "file_settings". hide copies that tag into the row for the user, and shouldShow returns true
 * unless both the tag and the row exist and match exactly. clear drops the cache and empties the
 * preference, so the next hide creates a tag with a new time, and a row matches only the tag it
 * was written with.
 */
package com.telvario.chat.biz.p2p

import com.belroVio.ContextApplication
import com.telvario.chat.biz.account.AccountManager
import com.telvario.chat.biz.db.AppDatabaseHolder
import com.telvario.chat.biz.db.bubble.VideoBtnBubble
import com.telvario.chat.biz.input.emoticons.c.GsonUtils
import com.telvario.chat.biz.input.emoticons.c.JsonModel
import com.telvario.chat.common.utils.SpHelper

class VideoBtnBubbleHelper {

    /**
     * 数据报文字段
     */
    class TagInfo : JsonModel {
        var owner: String? = null  // 本地用户账号
        var time: String? = null   // 任意一个不固定的时间戳

        /**
         * Returns false whenever this tag's owner or time is null; otherwise both fields must be
         * equal, so owner "a" with time "100" against owner "a" with time "200" gives false.
         */
        fun isSame(userTagInfo: TagInfo): Boolean {
            val ownerTmpDef = owner
            val timeTemp = time
            if (ownerTmpDef == null || timeTemp == null) {
                return false;
            }
            if (ownerTmpDef == userTagInfo.owner && timeTemp == userTagInfo.time) {
                return true
            }
            return false
        }

        override fun toString(): String {
            return "TagInfo(owner=$owner, time=$time)"
        }


    }

    /**
     * Companion state is shared by every caller in the process, so cachedTagInfo is one tag for
     * the whole app rather than one per user.
     */
    companion object Store {

        /**
         * Filled by a successful preference read or by hide; only clear sets it back to null.
         */
        private var cachedTagInfo: TagInfo? = null

        fun createTagInfo(owner: String, time: String): TagInfo {
            val tagInfo = TagInfo()
            tagInfo.owner = owner
            tagInfo.time = time
            return tagInfo
        }

        /**
         * 先从缓存 cache 中拿，拿不到再从 Sp 中拿
         */
        private fun getCurTagInfoFromSpOrCache(): TagInfo? {
            if (cachedTagInfo != null) {
                return cachedTagInfo
            }
            val sp = SpHelper.of(ContextApplication.getAppContext(), "file_settings")
            // A stored value that is not a String becomes null through the safe cast and is
            // treated like an empty preference.
            val curTagInfoStr = sp.getValue("video_btn_bubble_tag_info", "") as? String
            if (curTagInfoStr.isNullOrEmpty()) {
                return null
            }
            // A parse failure returns null without caching, so the next call reads and parses the
            // preference again.
            val tagInfo = try {
                GsonUtils.parseModel<TagInfo>(curTagInfoStr, TagInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            // 如果是 Null 或是非法账号，说明一定有问题，返回 Null
            if (!AccountManager.isValidAccount(tagInfo?.owner)) {
                return null
            }
            cachedTagInfo = tagInfo
            return tagInfo
        }

        /**
         * owner 是本地账号，time 为一段不固定的时间戳
         */
        private fun createAndSaveCurTagInfo(): TagInfo? {
            val sp = SpHelper.of(ContextApplication.getAppContext(), "file_settings")
            val selfAccount = AccountManager.getSelfAccount()
            // The time only has to differ between tags, since matching compares it as a plain
            // string.
            val time = System.currentTimeMillis().toString()
            val tagInfo = createTagInfo(selfAccount, time)
            val infoJson = try {
                GsonUtils.toJson(tagInfo)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            if (infoJson.isEmpty()) {
                return null
            }
            // Only the preference is written here; hide is what puts the new tag into
            // cachedTagInfo.
            sp.put("video_btn_bubble_tag_info", infoJson)
            return tagInfo
        }

        /**
         * 更新数据库里的 tagInfo
         */
        private fun saveTagInfo(userId: String, owner: String, time: String): Boolean {
            val tagInfo = createTagInfo(owner, time)
            val infoJson = try {
                GsonUtils.toJson(tagInfo)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            if (infoJson.isEmpty()) {
                return false
            }
            val videoBtnBubbleDao = AppDatabaseHolder.getVideoBtnBubbleDao()
            // Update-or-insert keyed by userId: an existing row keeps its id and userId and only
            // its JSON is replaced; a new row is built with id 0.
            val findBubble = videoBtnBubbleDao.queryByUserId(userId)
            if (findBubble != null) {
                val newBubble = VideoBtnBubble(findBubble.id, findBubble.userId, infoJson)
                videoBtnBubbleDao.update(newBubble)
            } else {
                val videoBtnBubble = VideoBtnBubble(0, userId, infoJson)
                videoBtnBubbleDao.insert(videoBtnBubble)
            }
            return true
        }

        /**
         * 从数据库里获取 tagInfo
         */
        private fun getTagInfoFromDb(userId: String): TagInfo? {
            // A missing row, an empty tagInfo or JSON that fails to parse all come back as null,
            // which shouldShow treats as "show".
            val findBubble = AppDatabaseHolder.getVideoBtnBubbleDao().queryByUserId(userId) ?: return null
            val tagInfoStr = findBubble.tagInfo
            if (tagInfoStr.isNullOrEmpty()) {
                return null
            }
            var tagInfo: TagInfo? = null
            try {
                tagInfo = GsonUtils.parseModel<TagInfo>(tagInfoStr, TagInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return tagInfo
        }

        @JvmStatic
        fun clear() {
            cachedTagInfo = null
            val sp = SpHelper.of(ContextApplication.getAppContext(), "file_settings")
            sp.put("video_btn_bubble_tag_info", "")
        }

        /**
         * 以下为外部调用
         */

        @JvmStatic
        fun shouldShow(userId: String?): Boolean {
            // An empty or null userId cannot be looked up, so the bubble is shown.
            if (userId.isNullOrEmpty()) {
                return true
            }
            // With no valid local tag (for example after clear and before any hide), every user
            // gets the bubble.
            var curTagInfo = getCurTagInfoFromSpOrCache() ?: return true
            var otherTagInfo = getTagInfoFromDb(userId) ?: return true
            return !curTagInfo.isSame(otherTagInfo)
        }

        @JvmStatic
        fun hide(userId: String?) {
            if (userId.isNullOrEmpty()) {
                return;
            }

            // A missing local tag is created, saved and cached here, so hide is the only path that
            // starts a new tag.
            var curTagInfo = getCurTagInfoFromSpOrCache()
            if (curTagInfo == null) {
                curTagInfo = createAndSaveCurTagInfo()
                cachedTagInfo = curTagInfo
            }
            if (curTagInfo == null) {
                return
            }
            var owner = curTagInfo.owner;
            var time = curTagInfo.time
            // Empty or null fields are not written, because isSame could never match a row built
            // from them.
            if (owner == null || owner.isEmpty() || time == null || time.isEmpty()) {
                return
            }
            // The Boolean result is ignored; a serialization failure leaves the row unchanged.
            saveTagInfo(userId, owner, time)
        }
    }
}
