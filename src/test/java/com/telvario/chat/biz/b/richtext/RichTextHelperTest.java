package com.telvario.chat.biz.b.richtext;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat text (job 28): inline link tags become their text, with a clickable span over it. */
@RunWith(RobolectricTestRunner.class)
public class RichTextHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void linkTagsCollapseToTheirTextWithASpanOverEachOnlyWhenLinksAreShown() {
        String text = "去<a href=\"www.example.com/a\">活动页</a>和<a href=\"b\">礼物</a>看看";

        SpannableString shown = RichTextHelper.buildText(context, text, 0.6f, 1, true);
        assertEquals("去活动页和礼物看看", shown.toString());
        ClickableSpan[] spans = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        assertEquals(1, shown.getSpanStart(spans[0]));
        assertEquals(4, shown.getSpanEnd(spans[0]));
        assertEquals(5, shown.getSpanStart(spans[1]));
        assertEquals(7, shown.getSpanEnd(spans[1]));

        SpannableString plain = RichTextHelper.buildText(context, text, 0.6f, 1, false);
        assertEquals("去活动页和礼物看看", plain.toString());
        assertEquals(0, plain.getSpans(0, plain.length(), ClickableSpan.class).length);
    }
}
