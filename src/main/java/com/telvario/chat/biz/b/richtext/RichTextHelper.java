/*
 * Turns a raw message string into a SpannableString: sticker codes matched by EmojiManager's
 * pattern become ImageSpans with scaled drawables, and in the buildText path each `<a
 * ...>text</a>` anchor is first collapsed to its inner text and may get an underlined
 * ClickableSpan. The public set* methods pick a build path, pass the result through
 * EmojiSpanUtil.addEmojis with fixed arguments, and hand it to applyToView. Link ranges are
 * counted in the stripped text, so emoji spans and link spans use the same offsets.
 */
package com.telvario.chat.biz.b.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belroVio.ContextApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextHelper {

    /**
     * Lazy quantifiers end each match at the first `>` and the first `</a>` after it; `.` doesn't
     * match line breaks, so an anchor split across lines stays literal text.
     */
    private static Pattern linkPattern = Pattern.compile("<a.*?>.*?</a>");

    /**
     * Returns null when EmojiManager has no sticker for the code, and callers then leave the code
     * as plain text. Int casts truncate: a 64x64 drawable at factor 0.6 becomes 38x38.
     */
    private static Drawable loadEmojiDrawable(Context context, String identify, float scaleFactor) {
        Drawable drawable = EmojiManager.getStickerDrawable(context, identify);
        if(drawable != null){
            drawable.setBounds(0, 0, (int)((float)drawable.getIntrinsicWidth() * scaleFactor), (int)((float)drawable.getIntrinsicHeight() * scaleFactor));
        }
        return drawable;
    }

    /**
     * Once "href" appears anywhere in the tag (any case), the URL is whatever sits between its
     * first two double quotes; unquoted or single-quoted values leave url null. Text is what lies
     * between the first `>` and the next `<`, so `<a href="x">go</a>` gives text "go" and url "x".
     */
    private static LinkSpan parseLinkSpan(String html) {
        String url = null;
        String text = null;
        if(html.toLowerCase().contains("href")){
            int i = html.indexOf("\"");
            int j = html.indexOf("\"", i+1);
            if(j > i){
                url = html.substring(i+1,j);
            }
        }
        int i = html.indexOf(">");
        int j = html.indexOf("<",i);
        if(j > i){
            text = html.substring(i+1,j);
        }
        return new LinkSpan(text, url);
    }

    /**
     * Emoji-only path at the default 0.6 drawable factor; anchor markup is not parsed and shows
     * literally.
     */
    public static void setRichText(Context context, View view, String text, int scale) {
        setRichTextScaled(context, view, text, scale, 0.6F);
    }

    public static void setRichTextScaled(Context context, View view, String text, int scale, float emojiScale) {
        SpannableString spannableString = buildEmojiText(context, text, emojiScale, scale);
        EmojiSpanUtil.addEmojis(ContextApplication.getAppContext(), spannableString, 50, scale, 30);
        applyToView(view, spannableString);
    }

    /**
     * Like setRichText, but anchors become LinkSpans; a ClickableSpan only receives clicks when
     * the TextView has a movement method, which this class doesn't set.
     */
    public static void setClickableRichText(Context context, View view, String text, int scale) {
        SpannableString spannableString = buildClickableText(context, text, 0.6F, scale);
        EmojiSpanUtil.addEmojis(ContextApplication.getAppContext(), spannableString, 50, scale, 30);
        applyToView(view, spannableString);
    }

    /**
     * Anchors are reduced to their inner text with no span, and EmojiSpanUtil gets 1 in place of
     * scale.
     */
    public static void setRichTextWithoutLinks(Context context, View view, String text, int scale, float emojiScale) {
        SpannableString spannableString = buildText(context, text, emojiScale, scale, false);
        EmojiSpanUtil.addEmojis(ContextApplication.getAppContext(), spannableString, 40, 1, 26);
        applyToView(view, spannableString);
    }
    /**
     * The emojiScale argument is not forwarded; drawables here are sized at 0.6.
     */
    public static SpannableString buildClickableText(Context context, String text, float emojiScale, int scale) {
        return buildText(context, text, 0.6F, scale, true);
    }


    /**
     * Anchors are replaced first and sticker codes are then matched on the shortened string, so
     * emoji inside link text get image spans too. Null or empty input yields an empty
     * SpannableString.
     */
    public static SpannableString buildText(Context context, String text, float emojiScale, int scale, boolean showLinks) {
        List<LinkSpan> linkSpanArray = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        Matcher matcher = linkPattern.matcher(text);
        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            String substring = text.substring(startIndex, endIndex);
            LinkSpan linkSpan = parseLinkSpan(substring);
            String linkText = linkSpan.getText();
            // Example: `Hi <a href="x">site</a>!` matches 3..23; text becomes `Hi site!` and the
            // link range is 3..7, end exclusive.
            text = text.substring(0, startIndex) + linkText + text.substring(endIndex);
            linkSpan.setRange(startIndex, linkSpan.getText().length() + startIndex);
            linkSpanArray.add(linkSpan);
            // Rescanning the rewritten string from index 0 avoids stale offsets after the length
            // change; earlier link ranges stay valid because each later match lies after them.
            matcher = matcher.reset(text);
        }
        SpannableString spannableString = new SpannableString(text);
        Matcher emojiMatcher = EmojiManager.getStickerPattern().matcher(text);
        while (emojiMatcher.find()) {
            int start = emojiMatcher.start();
            int end = emojiMatcher.end();
            String emoji = text.substring(start, end);
            Drawable emojiDraw = loadEmojiDrawable(context,emoji, emojiScale);
            if (emojiDraw != null) {
                // ImageSpan's second argument is its vertical alignment, so `scale` selects the
                // alignment; the span covers exactly the sticker code.
                spannableString.setSpan(new ImageSpan(emojiDraw, scale), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Without showLinks the collected spans are dropped and only the stripped text remains.
        if(showLinks){
            for(LinkSpan linkspan : linkSpanArray){
                spannableString.setSpan(linkspan, linkspan.start, linkspan.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    private static SpannableString buildEmojiText(Context context, String text, float emojiScale, int scale) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        SpannableString spannableString = new SpannableString(text);
        Matcher emojiMatcher = EmojiManager.getStickerPattern().matcher(text);
        while (emojiMatcher.find()) {
            int indexOf = emojiMatcher.start();
            int end = emojiMatcher.end();
            String subSequence = text.substring(indexOf, end);
            Drawable emojiDraw = loadEmojiDrawable(context,subSequence, emojiScale);
            if(emojiDraw != null){
                spannableString.setSpan(new ImageSpan(emojiDraw, scale), indexOf, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    private static void applyToView(View view, SpannableString spannableString) {
        if(view instanceof TextView){
            ((TextView)view).setText(spannableString);
        }else if (view instanceof EditText) {
            ((EditText)view).setText(spannableString);
        }
    }

    /**
     * start and end stay 0 until setRange, which buildText calls before the span is attached.
     */
    private static class LinkSpan extends ClickableSpan {

        private String text;
        private String url;

        private int start;
        private int end;

        LinkSpan(String text, String url){
            this.text = text;
            this.url = url;
        }

        public String getText(){
            return text;
        }

        public void setRange(int start, int end){
            this.start = start;
            this.end = end;
        }

        @Override
        public void onClick(View view) {
            // Rewrites the stored url in place when it has no scheme, so a later click sees the
            // prefixed value; parse exceptions are printed and swallowed.
            try{
                if(TextUtils.isEmpty(url)){
                    return;
                }
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Links without a scheme default to http
                if(TextUtils.isEmpty(scheme)){
                    url = "http://" + url;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // super applies the link color and its own underline setting; the underline is then
            // forced on.
            super.updateDrawState(paint);
            paint.setUnderlineText(true);
        }
    }
}
