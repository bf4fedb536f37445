// Stand-in for SimplifySpan (not served; readable names under ext.text.span, short ones under e.b.a): the clickable part of a unit in a text view; a
// tap calls the listener's h with the unit's text, then g.
package ext.text.span.unit;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import ext.text.span.listener.OnSpanClickListener;

public class SpanClickHandler extends ClickableSpan {
    private final TextView textView;
    private final OnSpanClickListener listener;
    private final boolean underline;
    private String text = "";
    private int color;

    public SpanClickHandler(TextView textView, OnSpanClickListener listener) {
        this(textView, listener, false);
    }

    protected SpanClickHandler(TextView textView, OnSpanClickListener listener, boolean underline) {
        this.textView = textView;
        this.listener = listener;
        this.underline = underline;
    }

    public void attach(String text, int color) {
        this.text = text;
        this.color = color;
        if (!(textView.getMovementMethod() instanceof LinkMovementMethod)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.h(textView, text);
            listener.g(textView);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
