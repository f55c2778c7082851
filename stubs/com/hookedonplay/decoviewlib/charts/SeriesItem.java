/*
 * Stand-in for DecoView's SeriesItem: one arc's colour, range, position, line width and
 * visibility, built by its Builder.
 */
package com.hookedonplay.decoviewlib.charts;

import android.view.animation.Interpolator;

public class SeriesItem {
    private int color;
    private float min;
    private float max = 100;
    private float position;
    private float lineWidth = 30f;
    private boolean visible = true;

    public int getColor() {
        return color;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = Math.max(min, Math.min(max, position));
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public static class Builder {
        private final SeriesItem item = new SeriesItem();

        public Builder(int color) {
            item.color = color;
        }

        public Builder setRange(float min, float max, float initial) {
            item.min = min;
            item.max = max;
            item.setPosition(initial);
            return this;
        }

        /** Positions are set at once here, so there is no motion to shape. */
        public Builder setInterpolator(Interpolator interpolator) {
            return this;
        }

        public Builder setInitialVisibility(boolean visible) {
            item.visible = visible;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            item.lineWidth = lineWidth;
            return this;
        }

        public SeriesItem build() {
            return item;
        }
    }
}
