// Stand-in for SimplifySpan (not served; readable names under ext.text.span, short ones under e.b.a): told about a tap on a clickable
// span: h = the text view and the tapped span's text, then g = the text view. f is for the nickname
// case of listeners that tell it apart themselves.
package ext.text.span.listener;

import android.widget.TextView;

public interface OnSpanClickListener {
    void h(TextView textView, String spanText);

    void f(TextView textView);

    void g(TextView textView);
}
