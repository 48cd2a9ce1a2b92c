// Stand-in for DrawableCreator (com.noober.background), which no registry serves: a builder for
// rounded, filled and outlined rectangle shapes, with only the setters the app calls; build()
// gives a GradientDrawable.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {

    public static class Builder {
        private float cornersRadius;
        private Integer solidColor;
        private float strokeWidth;
        private int strokeColor;
        private int sizeWidth = -1;
        private int sizeHeight = -1;

        public Builder setCornersRadius(float radius) {
            cornersRadius = radius;
            return this;
        }

        public Builder setSolidColor(int color) {
            solidColor = color;
            return this;
        }

        public Builder setStrokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        public Builder setStrokeColor(int color) {
            strokeColor = color;
            return this;
        }

        public Builder setSizeWidth(float width) {
            sizeWidth = Math.round(width);
            return this;
        }

        public Builder setSizeHeight(float height) {
            sizeHeight = Math.round(height);
            return this;
        }

        public Drawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(cornersRadius);
            if (solidColor != null) {
                drawable.setColor(solidColor);
            }
            if (strokeWidth > 0) {
                drawable.setStroke(Math.round(strokeWidth), strokeColor);
            }
            if (sizeWidth >= 0 || sizeHeight >= 0) {
                drawable.setSize(sizeWidth, sizeHeight);
            }
            return drawable;
        }
    }
}
