package co.ralvenor.mobile.views.decoview;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one series of a chart: its colours, value range, initial value, line width and style.
 * Built with {@link Builder}; listeners hear when the drawn position or visibility changes.
 */
public class SeriesItem {

    public enum ChartStyle {
        STYLE_DONUT
    }

    private final int[] mColors;
    private final float mMinValue;
    private final float mMaxValue;
    private final float mInitialValue;
    private final boolean mInitialVisibility;
    private final ChartStyle mChartStyle;
    /**
     * Negative until set; DecoView and SpeedDecoView then fill in their default width.
     */
    private float mLineWidth;
    private final List<SeriesItemListener> mListeners = new ArrayList<>();

    private SeriesItem(Builder builder) {
        mColors = builder.colors;
        mMinValue = builder.minValue;
        mMaxValue = builder.maxValue;
        mInitialValue = builder.initialValue;
        mInitialVisibility = builder.initialVisibility;
        mLineWidth = builder.lineWidth;
        mChartStyle = builder.chartStyle;
    }

    public void addArcSeriesItemListener(@NonNull SeriesItemListener listener) {
        mListeners.add(listener);
    }

    List<SeriesItemListener> getListeners() {
        return mListeners;
    }

    public ChartStyle getChartStyle() {
        return mChartStyle;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public float getInitialValue() {
        return mInitialValue;
    }

    public boolean getInitialVisibility() {
        return mInitialVisibility;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    /**
     * Colour for a position given as a fraction of the range: the colours split the range into equal
     * bands, so low, medium and high colours cover a third each. Example: 0.5 of three colours gives
     * the second.
     */
    @ColorInt
    public int getColor(float fraction) {
        int index = (int) (Math.max(0f, Math.min(1f, fraction)) * mColors.length);
        return mColors[Math.min(index, mColors.length - 1)];
    }

    /**
     * Told when a series moves to a new position and when its visibility changes.
     */
    public interface SeriesItemListener {
        void onSeriesItemAnimationProgress(float percentComplete, float currentPosition);

        void onSeriesItemDisplayProgress(float percentComplete);
    }

    /**
     * Builds a {@link SeriesItem}; by default the range is 0..100 starting at 0, visible, drawn as a
     * donut arc with the view's default line width.
     */
    public static class Builder {
        private final int[] colors;
        private float minValue = 0f;
        private float maxValue = 100f;
        private float initialValue = 0f;
        private boolean initialVisibility = true;
        private float lineWidth = -1f;
        private ChartStyle chartStyle = ChartStyle.STYLE_DONUT;

        public Builder(@ColorInt int color) {
            this.colors = new int[]{color};
        }

        public Builder(@ColorInt int color, @ColorInt int secondColor) {
            this.colors = new int[]{color, secondColor};
        }

        public Builder(@ColorInt int lowColor, @ColorInt int mediumColor, @ColorInt int highColor) {
            this.colors = new int[]{lowColor, mediumColor, highColor};
        }

        /**
         * The initial value is kept inside min..max. Throws if max is not above min.
         */
        public Builder setRange(float minValue, float maxValue, float initialValue) {
            if (minValue >= maxValue) {
                throw new IllegalArgumentException("minValue must be less than maxValue");
            }
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.initialValue = Math.max(minValue, Math.min(maxValue, initialValue));
            return this;
        }

        public Builder setInitialVisibility(boolean visible) {
            this.initialVisibility = visible;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
