// Stand-in for SimplifySpan (not served; readable names under ext.text.span, short ones under e.b.a): joins text units into one styled text.
package ext.text.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import ext.text.span.unit.SpanClickHandler;
import ext.text.span.unit.TextUnit;

public class SpanBuilder {
    private final SpannableStringBuilder text = new SpannableStringBuilder();

    public SpanBuilder append(TextUnit unit) {
        int start = text.length();
        text.append(unit.getText());
        int end = text.length();
        text.setSpan(new ForegroundColorSpan(unit.getColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpanClickHandler click = unit.getOnClick();
        if (click != null) {
            click.attach(unit.getText(), unit.getColor());
            text.setSpan(click, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder build() {
        return text;
    }
}
