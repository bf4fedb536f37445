/*
 * Top-level helpers that build a log-line prefix from a per-thread timestamp formatter, map call
 * type codes, look up a peer's display name and avatar in the user and friend caches, and format
 * durations. The AvatarUrlUtils object forwards to each of them one to one.
 */
package com.telvario.chat.biz.trtc.util

import com.telvario.chat.biz.user.UserInfoCache
import com.telvario.chat.biz.message.cache.FriendCache
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * SimpleDateFormat is not thread-safe, so each thread lazily creates and keeps its own instance
 * here.
 */
private val dateFormat = ThreadLocal<SimpleDateFormat>()

fun getDateFormat(): SimpleDateFormat {
    var df = dateFormat.get()
    if (df == null) {
        df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        dateFormat.set(df)
    }
    return df
}

fun logPrefix(): String {
    // The result is the timestamp, pid and thread id separated by spaces, then a colon and the
    // thread name, shaped like "<time> 4321 2:main".
    return getDateFormat().format(Date()) + " " +
            getPid() + " " +
            getThreadId() + ":" +
            getThreadName()
}

fun getPid(): Int {
    return android.os.Process.myPid()
}

fun getThreadName(): String {
    return Thread.currentThread().name
}

fun getThreadId(): Long {
    return Thread.currentThread().id
}

fun flipType(type: Int): Int {
    // Any value other than 4, including 0 or a negative number, comes out as 3.
    return if (type == 4) 4 else 3
}

fun boolToType(flag: Boolean): Int {
    return if (flag) 4 else 3
}

fun String.toDisplayNameFromAccount(): String {
    // A null or empty alias falls through to the cached user name, and a missing or empty name
    // falls back to the account string itself.
    val name = UserInfoCache.friendService().getAlias(this) ?: ""
    if (name.isNotEmpty()) return name
    return UserInfoCache.userService().getUserInfo(this)?.name?.takeIf { it.isNotEmpty() } ?: this
}

fun formatDuration(millis: Int): String {
    // Integer division truncates. For example, 3725000 ms gives 1 hour, 2 minutes and 5 seconds,
    // which prints as " 1:02:05" because %2d pads the hour with a space.
    val hours = millis / (1000 * 60 * 60)
    val minutes = millis / (1000 * 60) % 60
    val seconds = millis / 1000 % 60

    return if (hours > 0) {
        String.format("%2d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format("%02d:%02d", minutes, seconds)
    }
}

fun String.toUserAvatarFromAccount(): String? {
    return FriendCache.getInstance().getUserInfo(this)?.avatar
}

/**
 * The helpers above under the names the call screens use: call type codes (video 4, voice 3),
 * the peer's avatar and display name, and the call duration text.
 */
object AvatarUrlUtils {
    fun toCallType(isVideo: Boolean): Int = boolToType(isVideo)
    fun toCallTypeCode(type: Int): Int = flipType(type)
    fun getCallTypeCode(type: Int): Int = flipType(type)
    /**
     * A null account, a missing cache entry or a missing avatar all give an empty string instead
     * of null.
     */
    fun getAvatarUrl(account: String?): String = account?.toUserAvatarFromAccount() ?: ""
    fun getDisplayName(account: String?): String = account?.toDisplayNameFromAccount() ?: ""
    fun formatDuration(millis: Int): String = com.telvario.chat.biz.trtc.util.formatDuration(millis)
}
