// Stand-in for SimplifySpan (not served; readable names under ext.text.span, short ones under e.b.a): a piece of text in a colour, clickable when
// given a SpanClickHandler.
package ext.text.span.unit;

public class TextUnit {
    final String text;
    final int color;
    SpanClickHandler onClick;

    public TextUnit(String text, int color) {
        this.text = text == null ? "" : text;
        this.color = color;
    }

    public TextUnit setOnClick(SpanClickHandler handler) {
        onClick = handler;
        return this;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public SpanClickHandler getOnClick() {
        return onClick;
    }
}
