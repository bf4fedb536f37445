/*
 * Renders a list of TipSegments as one spannable text: styled or clickable text runs, line breaks,
 * spaces and icons. Icons are PlaceholderDrawables inside WeakDrawableImageSpans, and Glide fills
 * them through ImageTarget. Each setTipSegments stops the current GIFs, forgets them, and takes a
 * fresh richTipTag before building the new text, so loads still pending for the old text are
 * ignored. Placeholders for GIF URLs are kept in tipDrawables, which are started and stopped as
 * the view is attached, detached, shown or hidden. sessionId must be set before the segments,
 * because report links are decided while the text is built.
 */
package com.telvario.chat.biz.p2p.richtext

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.telvario.chat.bean.http.AccountBasecheckResponse
import com.telvario.chat.my.activity.TELVARIOReportActivity
import com.telvario.chat.rn.navigation.RouteJumpCommand
import com.xmbtaoliao.chat.R

class SimpleRichTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    
    companion object {
        /**
         * Shared by every instance and never reset, so each text a view is given gets a distinct
         * richTipTag for the lifetime of the process; not synchronized, so views are expected to
         * be created and given their tips on one thread.
         */
        private var idCounter = 0L
    }
    
    /**
     * Holds only placeholders for GIF URLs, for the current text; startGifs and stopGifs act on
     * these alone.
     */
    private val tipDrawables = mutableListOf<PlaceholderDrawable>()
    private val largeIconSize = ScreenUtil.dip2px(18.toFloat())
    private val midIconSize = ScreenUtil.dip2px(15.toFloat())
    private val smallIconSize = ScreenUtil.dip2px(12.toFloat())
    private val largeTextSize = ScreenUtil.sp2px(12.toFloat())
    private val mediumTextSize = ScreenUtil.sp2px(12.toFloat())
    private val smallTextSize = ScreenUtil.sp2px(11.toFloat())
    private val mainColor = getResources().getColor(R.color.main_color)
    private val subColor = getResources().getColor(R.color.main_color)
    var richTipTag = (idCounter++).toString()
        private set
    var sessionId: String? = null

    init {
        val message = "------------ create rich view $richTipTag"
        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight hides the selection tint a tapped link would otherwise show.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Takes effect only for text built afterwards: buildText reads sessionId when choosing
     * ReportSpan.
     */
    fun setSessindId(sessionId: String?) {
        this.sessionId = sessionId
    }

    fun setTipSegments(tipSegments: List<TipSegment>) {
        // Order matters: GIFs are stopped before the list is cleared, or they would keep running
        // out of reach. The tag is renewed before buildText so that new ImageTargets capture it
        // and older ones no longer match.
        stopGifs("setTipSegments")
        tipDrawables.clear()
        richTipTag = (idCounter++).toString()
        setText(buildText(tipSegments))
    }

    /**
     * Tapping opens the report screen for sessionId as "touid"; updateDrawState colors the run
     * without an underline.
     */
    private class ReportSpan(
        private val color: Int,
        private val view: SimpleRichTextView,
        private val builder: SpannableStringBuilder
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(view.context, TELVARIOReportActivity::class.java)
            intent.putExtra("touid", view.sessionId)
            intent.putExtra("reportType", TELVARIOReportActivity.ReportType.USERINFORMATION)
            view.context.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
        }
    }

    private class RouteSpan(
        private val segment: TipSegment,
        private val color: Int,
        private val view: SimpleRichTextView,
        private val builder: SpannableStringBuilder
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            val context = view.context
            // AppCompatActivity is itself a ContextWrapper, so the direct check must come first;
            // otherwise one level of baseContext is tried, and any other context makes the tap do
            // nothing.
            if (context is AppCompatActivity) {
                val command = AccountBasecheckResponse.AccountBasecheck()
                // scheme is non-null here because buildText creates RouteSpan only when
                // segment.scheme is set; a null route is passed on unchanged.
                command.setRoute(segment.scheme!!.route)
                command.param  = segment.scheme!!.param
                RouteJumpCommand.navigate(context, command)
            } else if (context is ContextWrapper) {
                val baseContext = (context as ContextWrapper).baseContext
                if (baseContext is AppCompatActivity) {
                    val command = AccountBasecheckResponse.AccountBasecheck()
                    command.setRoute(segment.scheme!!.route)
                    command.param  = segment.scheme!!.param
                    RouteJumpCommand.navigate(baseContext, command)
                }
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
        }
    }

    private fun buildText(tipSegments: List<TipSegment>): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        for (segment in tipSegments) {
            // Segments with no type are skipped, and types outside the four handled below add
            // nothing.
            val type = segment.type ?: continue
            when (type) {
                TipSegment.TYPE_ICON -> {
                    // For example "small" gives 12dp and "large" gives 18dp; "midden", null or any
                    // other value gives 15dp.
                    val iconSize = when (segment.size) {
                        TipSegment.SIZE_SMALL -> smallIconSize
                        TipSegment.SIZE_LARGE -> largeIconSize
                        else -> midIconSize
                    }
                    val preDrawable = PlaceholderDrawable()
                    preDrawable.setBounds(Rect(0, 0, iconSize, iconSize))
                    // An icon with null or empty content adds no placeholder and no text at all.
                    segment.content?.takeIf { it.isNotEmpty() }?.also { url ->
                        if (url.endsWith(".gif", ignoreCase = true)) {
                            // GIF and still images load the same way; only GIF placeholders are
                            // tracked so they can be started and stopped later.
                            tipDrawables.add(preDrawable)
                            val message = "add gif url: $url"
                            Glide.with(this)
                                .load(url)
                                .into(ImageTarget(richTipTag, url, this, preDrawable))
                        } else {
                            val message = "add img url: $url"
                            Glide.with(this)
                                .load(url)
                                .into(ImageTarget(richTipTag, url, this, preDrawable))
                        }
                        // ALIGN_CENTER exists only from API 29 (Q); older versions use baseline
                        // alignment.
                        val span = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            WeakDrawableImageSpan(preDrawable, DynamicDrawableSpan.ALIGN_CENTER)
                        } else {
                            WeakDrawableImageSpan(preDrawable, DynamicDrawableSpan.ALIGN_BASELINE)
                        }
                        val pos = builder.length
                        // The five characters "[IMG]" only give the span a range to cover; the
                        // drawable is shown in their place.
                        builder.append("[IMG]")
                        builder.setSpan(span, pos, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                TipSegment.TYPE_NEW_LINE -> {
                    // A num of 0 appends nothing; String.repeat throws IllegalArgumentException
                    // for a negative count.
                    builder.append("\n".repeat(segment.num))
                }
                TipSegment.TYPE_SPACE -> {
                    builder.append(" ".repeat(segment.length))
                }
                TipSegment.TYPE_TEXT -> {
                    val text = segment.content ?: ""
                    // 在追加文字的时候进行样式处理
                    val pos = builder.length
                    builder.append(text)
                    val end = builder.length
                    val textSize = resolveTextSize(segment)
                    // "subColor" and "mainColor" are tokens; any other value goes to
                    // Color.parseColor, e.g. "#FF0000". A null or unparsable color throws and
                    // falls back to mainColor.
                    val color = try {
                        when (segment.color) {
                            TipSegment.COLOR_SUB -> subColor
                            TipSegment.COLOR_MAIN -> mainColor
                            else -> Color.parseColor(segment.color)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mainColor
                    }
                    // A report action wins over a scheme, and needs a non-empty sessionId.
                    // Clickable runs get color only, so they keep the view's own text size; only
                    // plain runs get the size span.
                    if("report" == segment.action && !TextUtils.isEmpty(sessionId)){
                        builder.setSpan(ReportSpan(color, this, builder), pos, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else if(segment.scheme != null){
                        builder.setSpan(RouteSpan(segment, color, this, builder), pos, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        builder.setSpan(AbsoluteSizeSpan(textSize), pos, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        builder.setSpan(ForegroundColorSpan(color), pos, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
        return builder
    }

    private fun resolveTextSize(segment: TipSegment): Int {
        // An explicit fontSize is halved before conversion: 28 becomes 14sp. Otherwise "small"
        // gives 11sp, and "large" or anything else gives 12sp.
        if (segment.fontSize > 0) {
            return ScreenUtil.sp2px(segment.fontSize / 2f).toInt()
        } else {
            return when (segment.size) {
                TipSegment.SIZE_SMALL -> smallTextSize
                TipSegment.SIZE_LARGE -> largeTextSize
                else -> mediumTextSize
            }
        }
    }

    private fun startGifs(reason: String) {
        tipDrawables.forEach {
            // The inner drawable is read at call time, since ImageTarget swaps it as loads
            // progress; placeholders still empty or holding a non-GIF are skipped.
            val drawable = it.getDrawable()
            if (drawable is GifDrawable) {
                val message = "startGif $reason -> $drawable"
                drawable.start()
            }
        }
    }

    private fun stopGifs(reason: String) {
        tipDrawables.forEach {
            val drawable = it.getDrawable()
            if (drawable is GifDrawable) {
                val message = "stopGif $reason -> $drawable"
                drawable.stop()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startGifs("onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopGifs("onDetachedFromWindow")
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE){
            startGifs("setVisibility V")
        } else {
            stopGifs("setVisibility G")
        }
    }


}
