// Stand-in for SimplifySpan (not served; readable names under ext.text.span, short ones under e.b.a): SpanClickHandler; the flag underlines the span.
package e.b.a.c;

import android.widget.TextView;

import e.b.a.b.c_2;
import ext.text.span.unit.SpanClickHandler;

public class b_2 extends SpanClickHandler {
    public b_2(TextView textView, c_2 listener, boolean underline) {
        super(textView, listener, underline);
    }
}
