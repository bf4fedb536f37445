/*
 * Helpers that turn dating values into display text and drawables: a mm:ss countdown string, a
 * rounded solid-colour background, and spannables that either colour one range or join separately
 * coloured pieces.
 */
package com.telvario.chat.biz.dating

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.melink.baseframe.utils.DensityUtils
import java.text.SimpleDateFormat
import java.util.TimeZone

object DatingTextUtils {
    /**
     * The UTC zone makes the formatter read the millis as a plain duration, so 75 seconds prints
     * 01:15 whatever the device zone is. An hour or more wraps: 3675 seconds also prints 01:15.
     * The instance is shared and SimpleDateFormat keeps state, so calls must come from one thread
     * at a time.
     */
    private val timeFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }

    @JvmStatic
    fun formatTime(seconds: Long): String {
        return timeFormat.format(seconds * 1000)
    }

    @JvmStatic
    fun createRoundedBackground(color: Int, radiusDp: Float): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            gradientType = GradientDrawable.LINEAR_GRADIENT
            // The dp radius is converted to pixels through DensityUtils. The eight entries are x/y
            // pairs for the four corners, all set to the same value.
            val radius = DensityUtils.dip2px(radiusDp).toFloat()
            cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            setColor(color)
        }
    }

    @JvmStatic
    fun highlightText(text: String, highlightColor: Int, start: Int, end: Int): SpannableStringBuilder {
        return SpannableStringBuilder(text).apply {
            // An empty or out-of-range span leaves the text uncoloured instead of throwing. For
            // example, start 2 and end 5 on a four-character text is skipped because end is past
            // the length.
            if (start >= 0 && end > start && end <= text.length) {
                setSpan(
                    ForegroundColorSpan(highlightColor),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    @JvmStatic
    fun joinColoredTexts(texts: Array<out String?>?, colors: IntArray?): SpannableStringBuilder {
        return SpannableStringBuilder().apply {
            try {
                // Colours are matched by position in the input array. A null text adds nothing but
                // still uses up its colour slot, so texts [a, null, c] with colours [r, g, b] give
                // a in r and c in b. Texts past the end of colors are appended uncoloured.
                texts?.forEachIndexed { index, text ->
                    text?.let {
                        // Captured before the append, so the span covers exactly the piece just
                        // added.
                        val start = length
                        append(it)
                        if (colors != null && colors.size > index) {
                            setSpan(
                                ForegroundColorSpan(colors[index]),
                                start,
                                length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
