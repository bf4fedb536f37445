// Stand-in for BackgroundLibrary's DrawableCreator (com.noober.background, not served): builds a
// rounded rectangle with fill and stroke, or, when an unpressed drawable is given, a state list
// that shows it when not pressed.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableCreator {
    public static class Builder {
        private float radius, strokeWidth;
        private Integer solidColor, strokeColor;
        private Drawable unPressed;

        public Builder setCornersRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setSolidColor(int color) {
            solidColor = color;
            return this;
        }

        public Builder setStrokeColor(int color) {
            strokeColor = color;
            return this;
        }

        public Builder setStrokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        public Builder setUnPressedDrawable(Drawable drawable) {
            unPressed = drawable;
            return this;
        }

        public Drawable build() {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(radius);
            if (solidColor != null) {
                shape.setColor(solidColor);
            }
            if (strokeColor != null && strokeWidth > 0) {
                shape.setStroke((int) strokeWidth, strokeColor);
            }
            if (unPressed == null) {
                return shape;
            }
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, shape);
            states.addState(new int[]{-android.R.attr.state_pressed}, unPressed);
            return states;
        }
    }
}
