package co.ralvenor.mobile.views.decoview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * Base of a drawn series: holds its {@link SeriesItem}, the view's angles, the current position and
 * visibility, and the paint made from the item's colour and line width.
 */
public abstract class ChartSeries {

    protected final SeriesItem mSeriesItem;
    protected int mTotalAngle;
    protected int mRotateAngle;
    protected float mPositionCurrent;
    protected boolean mVisible;
    protected final Paint mPaint = new Paint();

    protected ChartSeries(@NonNull SeriesItem seriesItem, int totalAngle, int rotateAngle) {
        mSeriesItem = seriesItem;
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        setupView(totalAngle, rotateAngle);
        reset();
    }

    /**
     * Takes the total angle of the chart and the canvas angle where it starts.
     */
    public void setupView(int totalAngle, int rotateAngle) {
        mTotalAngle = totalAngle;
        mRotateAngle = rotateAngle;
    }

    /**
     * Puts the series back to its item's initial value and visibility and tells the listeners.
     */
    public void reset() {
        mPositionCurrent = mSeriesItem.getInitialValue();
        mVisible = mSeriesItem.getInitialVisibility();
        for (SeriesItem.SeriesItemListener listener : mSeriesItem.getListeners()) {
            listener.onSeriesItemAnimationProgress(1f, mPositionCurrent);
            listener.onSeriesItemDisplayProgress(mVisible ? 1f : 0f);
        }
    }

    /**
     * Prepares the paint for this frame. Returns true when nothing is to be drawn (hidden series or
     * empty bounds), so subclasses stop there.
     */
    public boolean draw(Canvas canvas, RectF bounds) {
        if (!mVisible || bounds == null || bounds.isEmpty()) {
            return true;
        }
        mPaint.setStrokeWidth(mSeriesItem.getLineWidth());
        mPaint.setColor(mSeriesItem.getColor(getPositionFraction()));
        return false;
    }

    /**
     * Current position as a fraction of the item's range. Example: 25 in 0..50 gives 0.5.
     */
    protected float getPositionFraction() {
        float range = mSeriesItem.getMaxValue() - mSeriesItem.getMinValue();
        return (mPositionCurrent - mSeriesItem.getMinValue()) / range;
    }

    public SeriesItem getSeriesItem() {
        return mSeriesItem;
    }
}
