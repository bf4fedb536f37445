/*
 * Turns the two server responses into the strings, icons, numbers and styled spans a video dating
 * screen shows, returning empty text, empty lists or fixed defaults when a response or nested
 * field is null. Most span builders share one loop: each tip segment yields its content, or the
 * literal "XX" for segments typed "space", plus a parsed color, and the two parallel arrays go to
 * DatingTextUtils.joinColoredTexts. The countdown builders then overwrite one segment with
 * DatingTextUtils.formatTime of the remaining time. The start tips find that segment through
 * resolveTipIndex, whose result is cached in cachedTipIndex for the life of the instance. The
 * guide step spans and isFirst read guideResponse, and isFirst also reads SessionState; the other
 * getters read videoResponse.
 */
package com.telvario.chat.biz.dating.display

import android.graphics.Color
import android.text.SpannableStringBuilder
import com.telvario.chat.biz.dating.DatingTextUtils
import com.telvario.chat.biz.dating.bean.GuideDataResponse
import com.telvario.chat.biz.dating.bean.TitleItem
import com.telvario.chat.biz.dating.bean.VideoDatingUIResponse
import com.telvario.chat.session.SessionState
import java.util.LinkedList
import java.util.regex.Pattern

/**
 * 根据 videoResponse 与 guideResponse 提供视频约会页面所需的文案。
 */
class VideoDatingTextProvider(
    private val videoResponse: VideoDatingUIResponse?,
    private val guideResponse: GuideDataResponse?
) : DatingDisplayInfo {

    // 倒计时文本在 start.tips 中的位置，首次计算后缓存
    private var cachedTipIndex = -1
    /**
     * Finds which start tip holds the countdown: the first one, in order, whose content starts
     * with "00:" or passes isTimeText. For ["Call ends in ", "00:25", " s"] the scan stops at 1.
     * If nothing matches, the loop ends at tips.size and the min below clamps it to the last
     * index, so 3 becomes 2. The value is stored on the first call and reused afterwards, so later
     * calls ignore any change to the list; -1 marks it as not yet computed.
     */
    private fun resolveTipIndex(tips: List<VideoDatingUIResponse.Data.Tips>): Int {
        try {
            if (-1 == cachedTipIndex) {
                var index = 0
                for (tip in tips) {
                    if (tip.content.startsWith("00:")) break
                    if (isTimeText(tip.content)) break
                    index++
                }
                cachedTipIndex = index
            }
        } catch (ignore: Exception) {
            // If the scan throws, index 1 is cached instead, so every later call uses the second
            // tip.
            cachedTipIndex = 1
        }
        // Callers index contents with this value; clamping keeps it inside the list as long as the
        // list has at least one tip.
        return Math.min(cachedTipIndex, tips.size - 1)
    }

    override fun getTaskRewardTitleSpannable(): SpannableStringBuilder {
        val title = videoResponse?.data?.start?.task_reward_popup?.title ?: ""
        // The range 0 to title.length covers the whole title, passed with color -1, which as an
        // ARGB int is opaque white (Color.WHITE); a null title has already become "" with length
        // 0.
        return DatingTextUtils.highlightText(title, -1, 0, title.length)
    }
    /**
     * Each plain getter walks the nullable response chain and falls back to "" when any link is
     * null.
     */
    override fun getTicketTipButtonText() = videoResponse?.data?.success?.ticket_tip_popup?.button_text ?: ""
    override fun getTicketTipDesc() = videoResponse?.data?.success?.ticket_tip_popup?.desc ?: ""
    override fun getWelcomeTips() = videoResponse?.data?.success?.free_tips_msg ?: ""

    override fun getTipsPopupDesc() = videoResponse?.data?.success?.tips_popup?.desc ?: ""
    override fun getTaskRewardIcon() = videoResponse?.data?.success?.task_reward_icon ?: ""
    override fun getNoRewardCancelText() = videoResponse?.data?.success?.no_reward_popup?.button_text_cancel ?: ""
    override fun getTicketTipTitle() = videoResponse?.data?.success?.ticket_tip_popup?.title ?: ""
    override fun getTaskTipsIcon() = videoResponse?.data?.success?.task_tips_popup?.icon ?: ""
    override fun getNoIncomeWaitText() = videoResponse?.data?.success?.no_income_popup?.button_text_wait ?: ""
    override fun getNoIncomeCancelText() = videoResponse?.data?.success?.no_income_popup?.button_text_cancel ?: ""
    override fun getTipsPopupButtonText() = videoResponse?.data?.success?.tips_popup?.button_text ?: ""
    override fun getWaitPopupWaitText() = videoResponse?.data?.start?.tips_wait_popup?.button_text_wait ?: ""
    override fun getWaitPopupCancelText() = videoResponse?.data?.start?.tips_wait_popup?.button_text_cancel ?: ""
    override fun getNoRewardWaitText() = videoResponse?.data?.success?.no_reward_popup?.button_text_wait ?: ""
    override fun getStartTaskRewardIcon() = videoResponse?.data?.start?.task_reward_popup?.icon ?: ""
    override fun getTaskTipsWaitText() = videoResponse?.data?.success?.task_tips_popup?.button_text_wait ?: ""

    /**
     * Returns null when no guide response exists, unlike the videoResponse builders, which return
     * an empty builder.
     */
    override fun getGuideStep3Spannable(): SpannableStringBuilder? {
        val guide = guideResponse ?: return null
        val tips = guide.data.step_3.tips
        val contents = Array(tips.size) { "" }
        val colors = IntArray(tips.size)
        tips.forEachIndexed { i, it ->
            contents[i] = it.content
            // Segments typed "space" show the literal "XX" in place of their content but keep
            // their own parsed color.
            if ("space" == it.type) {
                contents[i] = "XX"
            }
            // Color.parseColor throws for text it cannot parse, such as an unknown color name;
            // that segment falls back to Color.TRANSPARENT (0) so the rest of the span still
            // builds.
            colors[i] = try {
                Color.parseColor(it.color)
            } catch (e: Exception) {
                Color.TRANSPARENT
            }
        }
        return DatingTextUtils.joinColoredTexts(contents, colors)
    }

    /**
     * Same construction as step 3, but reads step_2.tips.
     */
    override fun getGuideStep2Spannable(): SpannableStringBuilder? {
        val guide = guideResponse ?: return null
        val tips = guide.data.step_2.tips
        val contents = Array(tips.size) { "" }
        val colors = IntArray(tips.size)
        tips.forEachIndexed { i, it ->
            contents[i] = it.content
            if ("space" == it.type) {
                contents[i] = "XX"
            }
            colors[i] = try {
                Color.parseColor(it.color)
            } catch (e: Exception) {
                Color.TRANSPARENT
            }
        }
        return DatingTextUtils.joinColoredTexts(contents, colors)
    }

    override fun getWaitTipsSpannable(): SpannableStringBuilder {
        // takeIf sends an empty list down the same early return as a null one, so joinColoredTexts
        // is never called with zero segments here.
        val tips = videoResponse?.data?.wait?.tips?.takeIf { it.isNotEmpty() } ?: return SpannableStringBuilder()
        val contents = Array(tips.size) { "" }
        val colors = IntArray(tips.size)
        tips.forEachIndexed { i, it ->
            contents[i] = it.content
            if ("space" == it.type) {
                contents[i] = "XX"
            }
            colors[i] = try {
                Color.parseColor(it.color)
            } catch (e: Exception) {
                Color.TRANSPARENT
            }
        }
        return DatingTextUtils.joinColoredTexts(contents, colors)
    }

    override fun getNoIncomeTitleSpannable(): SpannableStringBuilder {
        val tips = videoResponse?.data?.success?.no_income_popup?.title?.takeIf { it.isNotEmpty() } ?: return SpannableStringBuilder()
        val contents = Array(tips.size) { "" }
        val colors = IntArray(tips.size)
        tips.forEachIndexed { i, it ->
            contents[i] = it.content
            if ("space" == it.type) {
                contents[i] = "XX"
            }
            colors[i] = try {
                Color.parseColor(it.color)
            } catch (e: Exception) {
                Color.TRANSPARENT
            }
        }
        return DatingTextUtils.joinColoredTexts(contents, colors)
    }

    override fun getDarkCountdownEndSpannable(): SpannableStringBuilder {
        val countdownEndTips = videoResponse?.data?.start?.countdown_end_tips
        // Dark variant: one segment colored opaque #222222 through Color.rgb.
        return DatingTextUtils.joinColoredTexts(Array(1) { countdownEndTips }, intArrayOf(
            Color.rgb(0x22,0x22,0x22)))
    }

    override fun getWaitButtonSpannable(): SpannableStringBuilder {
        val str = videoResponse?.data?.wait?.button_text ?: ""
        // -1 as a color int is opaque white, the same value as Color.WHITE.
        return DatingTextUtils.joinColoredTexts(Array(1) { str }, intArrayOf(-1))
    }

    override fun getTaskRewardDescSpannable(): SpannableStringBuilder {
        val tips = videoResponse?.data?.start?.task_reward_popup?.desc?.takeIf { it.isNotEmpty() } ?: return SpannableStringBuilder("")
        val contents = Array(tips.size) { "" }
        val colors = IntArray(tips.size)
        tips.forEachIndexed { i, it ->
            contents[i] = it.content
            if ("space" == it.type) {
                contents[i] = "XX"
            }
            colors[i] = try {
                Color.parseColor(it.color)
            } catch (e: Exception) {
                Color.TRANSPARENT
            }
        }
        return DatingTextUtils.joinColoredTexts(contents, colors)
    }

    /**
     * White counterpart of getDarkCountdownEndSpannable: the same single countdown_end_tips
     * segment, colored -1 (opaque white).
     */
    override fun getWhiteCountdownEndSpannable(): SpannableStringBuilder {
        val countdownEndTips = videoResponse?.data?.start?.countdown_end_tips
        return DatingTextUtils.joinColoredTexts(Array(1) { countdownEndTips }, intArrayOf(-1))
    }
    /**
     * Has no fallback, so it returns null when any link in the chain is missing.
     */
    override fun getReasonList() = videoResponse?.data?.success?.reason_list
    override fun buildTaskTipsTitle(userStar: Short): SpannableStringBuilder {
        // A star count of 0 is shown as 1: userStar 0 gives "1", userStar 3 gives "3".
        val starNum = if (userStar == (0).toShort()) (1).toShort() else userStar
        val tips = videoResponse?.data?.success?.task_tips_popup?.title?.takeIf { it.isNotEmpty() } ?: return SpannableStringBuilder()
        val contents = Array(tips.size) { "" }
        val colors = IntArray(tips.size)
        tips.forEachIndexed { i, it ->
            contents[i] = it.content
            if ("space" == it.type) {
                contents[i] = "XX"
            }
            colors[i] = try {
                Color.parseColor(it.color)
            } catch (e: Exception) {
                Color.TRANSPARENT
            }
        }
        // The second segment always carries the star number, replacing whatever text the server
        // put there, while the color parsed from that tip stays.
        contents[1] = "" + starNum
        return DatingTextUtils.joinColoredTexts(contents, colors)
    }

    /**
     * True only for the exact string "open"; a null response or any other status gives false.
     */
    override fun isRewardOpen() = videoResponse?.data?.reward_status == "open"
    override fun getTaskTipsDescSpannable() : SpannableStringBuilder {
        val tips = videoResponse?.data?.success?.task_tips_popup?.desc?.takeIf { it.isNotEmpty() } ?: return SpannableStringBuilder()
        val contents = Array(tips.size) { "" }
        val colors = IntArray(tips.size)
        tips.forEachIndexed { i, it ->
            contents[i] = it.content
            if ("space" == it.type) {
                contents[i] = "XX"
            }
            colors[i] = try {
                Color.parseColor(it.color)
            } catch (e: Exception) {
                Color.TRANSPARENT
            }
        }
        return DatingTextUtils.joinColoredTexts(contents, colors)
    }

    override fun getTaskTipsCancelText() = videoResponse?.data?.success?.task_tips_popup?.button_text_cancel ?: ""

    /**
     * A null list gives a new empty ArrayList on each call.
     */
    override fun getSuccessTipsList() = videoResponse?.data?.success?.tips_list ?: ArrayList<String>()

    override fun getToHeadUrl() = videoResponse?.data?.start?.to_head ?: ""

    /**
     * Defaults when the response lacks a value: 25 for the start countdown, 20 for the tips show
     * time and 180 for the success countdown.
     */
    override fun getStartCountdown() = videoResponse?.data?.start?.countdown ?: 25L

    override fun getDelTicketTitle() = videoResponse?.data?.success?.del_ticket_popup?.title ?: ""

    /**
     * A missing response or flag counts as not using a ticket.
     */
    override fun isUseTicket() = videoResponse?.data?.success?.isIs_use_ticket ?: false

    override fun getTipsShowTime() = videoResponse?.data?.success?.tips_show_time ?: 20L
    override fun getFromHeadUrl() = videoResponse?.data?.start?.from_head ?: ""

    /**
     * Copies start.tips_list into a fresh LinkedList in the same order, so callers can add or
     * remove items at either end without changing the response's list; a null list yields an empty
     * one.
     */
    override fun getTitleItems() : LinkedList<TitleItem> {
        val list = LinkedList<TitleItem>()
        val tipsList = videoResponse?.data?.start?.tips_list
        tipsList?.apply {
            for (item in this) {
                list.addLast(item)
            }
        }
        return list
    }

    override fun getTipsPopupTitle() = videoResponse?.data?.success?.tips_popup?.title ?: ""

    /**
     * Reports the first-time guide only when guide data with both step_2 and step_3 is present and
     * SessionState reports guideStatus 0; any nonzero status or a missing step gives false.
     */
    override fun isFirst(): Boolean {
        val dataNotNull = null != guideResponse && null != guideResponse.data && null != guideResponse.data.step_2 && null != guideResponse.data.step_3
        return dataNotNull && SessionState.getInstance().guideStatus == 0.toLong()
    }

    override fun getNoIncomeDescSpannable(): SpannableStringBuilder {
        val tips = videoResponse?.data?.success?.no_income_popup?.desc?.takeIf { it.isNotEmpty() } ?: return SpannableStringBuilder()
        val contents = Array(tips.size) { "" }
        val colors = IntArray(tips.size)
        tips.forEachIndexed { i, it ->
            contents[i] = it.content
            if ("space" == it.type) {
                contents[i] = "XX"
            }
            colors[i] = try {
                Color.parseColor(it.color)
            } catch (e: Exception) {
                Color.TRANSPARENT
            }
        }
        return DatingTextUtils.joinColoredTexts(contents, colors)
    }
    override fun getRewardTitleSpannable(): SpannableStringBuilder {
        val tips = videoResponse?.data?.success?.reward_popup?.title?.takeIf { it.isNotEmpty() } ?: return SpannableStringBuilder()
        val contents = Array(tips.size) { "" }
        val colors = IntArray(tips.size)
        tips.forEachIndexed { i, it ->
            contents[i] = it.content
            if ("space" == it.type) {
                contents[i] = "XX"
            }
            colors[i] = try {
                Color.parseColor(it.color)
            } catch (e: Exception) {
                Color.TRANSPARENT
            }
        }
        return DatingTextUtils.joinColoredTexts(contents, colors)
    }
    override fun getStartButtonSpannable(): SpannableStringBuilder {
        val str = videoResponse?.data?.start?.button_text ?: ""
        // Start button: one white segment, or "" when the text is missing.
        return DatingTextUtils.joinColoredTexts(Array(1) { str }, intArrayOf(-1))
    }
    override fun getNoRewardTitleSpannable(): SpannableStringBuilder {
        val str = videoResponse?.data?.success?.no_reward_popup?.title
        // Uses the same single dark #222222 segment as getDarkCountdownEndSpannable.
        return DatingTextUtils.joinColoredTexts(Array(1) { str }, intArrayOf(Color.rgb(0x22,0x22,0x22)))
    }

    override fun getNoIncomeIcon() = videoResponse?.data?.success?.no_income_popup?.icon ?: ""

    override fun getSuccessButtonText() = videoResponse?.data?.success?.button_text ?: ""

    override fun getSuccessCountdown() = videoResponse?.data?.success?.countdown ?: 180L

    override fun isFirstPay() = videoResponse?.data?.success?.isIs_first_pay ?: false

    /**
     * The first two arguments are passed through, but only remainingDuration affects the text.
     */
    override fun buildStartCountdownText(totalDuration: Long, elapsedTicks: Long, remainingDuration: Long) = buildStartTips(totalDuration, elapsedTicks, remainingDuration)
    /**
     * Wait-popup counterpart of buildStartCountdownText: it delegates to buildTipsWaitTitle, where
     * likewise only remainingDuration changes the text.
     */
    override fun buildWaitCountdownText(totalDuration: Long, elapsedTicks: Long, remainingDuration: Long) = buildTipsWaitTitle(totalDuration, elapsedTicks, remainingDuration)
    // ===== 校验方法 =====
    fun isTimeText(str: String): Boolean {
        // Used by resolveTipIndex. Because matches() needs the whole string to fit, "12:34",
        // "5:07" and "9 " (a number followed by one whitespace) pass, while "12:34 s", "123" and
        // "60:00" fail; each number is limited to 0 to 59.
        try {
            val pattern = Pattern.compile("((([0-5]?[0-9])((\\s)|(\\:([0-5]?[0-9])))))?$") // 正则表达式
            val isNum = pattern.matcher(str)
            return isNum.matches()
        } catch (e: Exception) {
            // Any exception is printed and the text is reported as not a time.
            e.printStackTrace()
        }
        return false
    }

    // ===== 文本构造 =====
    fun buildStartTips(totalDuration: Long, elapsedTicks: Long, remainingDuration: Long): SpannableStringBuilder {
        // Empty or missing start tips return before resolveTipIndex runs, so its clamp always sees
        // at least one tip.
        val tips = videoResponse?.data?.start?.tips?.takeIf { it.isNotEmpty() } ?: return SpannableStringBuilder()
        val contents = Array(tips.size) { "" }
        val colors = IntArray(tips.size)
        tips.forEachIndexed { i, it ->
            contents[i] = it.content
            if ("space" == it.type) {
                contents[i] = "XX"
            }
            colors[i] = try {
                Color.parseColor(it.color)
            } catch (e: Exception) {
                Color.TRANSPARENT
            }
        }
        // The formatted remaining time overwrites whatever text the tip held at the resolved
        // position, including a "space" placeholder. Its color is kept.
        contents[resolveTipIndex(tips)] = DatingTextUtils.formatTime(remainingDuration)
        return DatingTextUtils.joinColoredTexts(contents, colors)
    }

    fun buildTipsWaitTitle(totalDuration: Long, elapsedTicks: Long, remainingDuration: Long): SpannableStringBuilder {
        val tips = videoResponse?.data?.start?.tips_wait_popup?.title?.takeIf { it.isNotEmpty() } ?: return SpannableStringBuilder()
        val contents = Array(tips.size) { "" }
        val colors = IntArray(tips.size)
        tips.forEachIndexed { i, it ->
            contents[i] = it.content
            if ("space" == it.type) {
                contents[i] = "XX"
            }
            colors[i] = try {
                Color.parseColor(it.color)
            } catch (e: Exception) {
                Color.TRANSPARENT
            }
        }
        // The wait popup title always takes the formatted remaining time at index 1, a fixed
        // position, rather than a searched one as in buildStartTips; that segment's color is kept.
        contents[1] = DatingTextUtils.formatTime(remainingDuration)
        return DatingTextUtils.joinColoredTexts(contents, colors)
    }
}
