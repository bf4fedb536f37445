// Stand-in for the live-room message click listener of the SimplifySpan widgets (ext.widget, not
// served): the span callbacks under readable names (h = onTextTagChanged, f = onNicknameClick,
// g = onMessageTagClick).
package ext.widget.msg.listener;

import android.widget.TextView;

import e.b.a.b.c_2;

public interface MsgClickListener extends c_2 {
    void onNicknameClick(TextView textView);

    void onTextTagChanged(TextView textView, String text);

    void onMessageTagClick(TextView textView);

    default void h(TextView textView, String spanText) {
        onTextTagChanged(textView, spanText);
    }

    default void f(TextView textView) {
        onNicknameClick(textView);
    }

    default void g(TextView textView) {
        onMessageTagClick(textView);
    }
}
