// Stand-in for SimplifySpan (not served; readable names under ext.text.span, short ones under e.b.a): SpanBuilder (b = append, c = build).
package e.b.a;

import android.text.SpannableStringBuilder;

import e.b.a.c.f_2;
import ext.text.span.SpanBuilder;

public class a_2 extends SpanBuilder {
    public a_2 b(f_2 unit) {
        append(unit);
        return this;
    }

    public SpannableStringBuilder c() {
        return build();
    }
}
