// Stand-in for SimplifySpan (not served; readable names under ext.text.span, short ones under e.b.a): the span click listener (see OnSpanClickListener).
package e.b.a.b;

import ext.text.span.listener.OnSpanClickListener;

public interface c_2 extends OnSpanClickListener {
}
