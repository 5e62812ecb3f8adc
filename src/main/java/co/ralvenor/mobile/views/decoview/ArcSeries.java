package co.ralvenor.mobile.views.decoview;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * A series drawn along an arc: the sweep is the current position's share of the total angle, from
 * the view's start angle. Subclasses draw the arc itself in {@link #drawArc(Canvas)}.
 */
public abstract class ArcSeries extends ChartSeries {

    protected float mArcAngleStart;
    protected float mArcAngleSweep;
    protected final RectF mBoundsInset = new RectF();

    public ArcSeries(@NonNull SeriesItem seriesItem, int totalAngle, int rotateAngle) {
        super(seriesItem, totalAngle, rotateAngle);
    }

    @Override
    public void setupView(int totalAngle, int rotateAngle) {
        super.setupView(totalAngle, rotateAngle);
        updateAngles();
    }

    @Override
    public void reset() {
        super.reset();
        updateAngles();
    }

    @Override
    public boolean draw(Canvas canvas, RectF bounds) {
        if (super.draw(canvas, bounds)) {
            return true;
        }
        mBoundsInset.set(bounds);
        updateAngles();
        return false;
    }

    /**
     * Example: a total angle of 287 starting at 126 and 40 of 0..50 give a sweep of 229.6.
     */
    private void updateAngles() {
        mArcAngleStart = mRotateAngle;
        mArcAngleSweep = getPositionFraction() * mTotalAngle;
    }

    protected abstract void drawArc(@NonNull Canvas canvas);

    public float getArcAngleStart() {
        return mArcAngleStart;
    }

    public float getArcAngleSweep() {
        return mArcAngleSweep;
    }
}
