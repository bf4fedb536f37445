// Stand-in for SimplifySpan (not served; readable names under ext.text.span, short ones under e.b.a): TextUnit (n = set the click handler).
package e.b.a.c;

import ext.text.span.unit.TextUnit;

public class f_2 extends TextUnit {
    public f_2(String text, int color) {
        super(text, color);
    }

    public f_2 n(b_2 handler) {
        setOnClick(handler);
        return this;
    }
}
