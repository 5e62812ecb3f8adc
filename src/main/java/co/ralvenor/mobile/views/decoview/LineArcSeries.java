/*
 * Draws a series as one open arc within the inset bounds that ArcSeries keeps, but only after the
 * base class has had the first chance to handle the frame.
 */
package co.ralvenor.mobile.views.decoview;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * Draws the series in Line Style fashion.
 */
public class LineArcSeries extends ArcSeries {

    public LineArcSeries(@NonNull SeriesItem series, int totalAngle, int rotateAngle) {
        super(series, totalAngle, rotateAngle);
    }

    @Override
    public boolean draw(Canvas canvas, RectF bounds) {
        // A true result from the base draw means it already handled this frame, so the arc is not
        // drawn again.
        if (super.draw(canvas, bounds)) {
            return true;
        }

        drawArc(canvas);
        return true;
    }

    @Override
    protected void drawArc(@NonNull Canvas canvas) {
        // A zero sweep leaves nothing to draw.
        if (mArcAngleSweep == 0) {
            return;
        }

        // useCenter is false, so the arc is not closed to the center.
        canvas.drawArc(mBoundsInset, mArcAngleStart, mArcAngleSweep, false, mPaint);
    }

}
