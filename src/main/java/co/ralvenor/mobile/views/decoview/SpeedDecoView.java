/*
 * Draws a speedometer-style gauge: a stack of donut arc series, with the current value and its
 * unit in the middle and fixed end labels. addSeries wraps each SeriesItem in a LineArcSeries
 * built with the shared total and start angles, and hooks its progress callbacks to invalidate.
 * onSizeChanged and addSeries both call recalcLayout. It turns the canvas size, padding, gravity
 * and widest stroke into mArcBounds, then derives every paint, font size and label position from
 * that rectangle. onDraw only measures the changing value text and draws, and does nothing until a
 * positive size has been laid out.
 */
package co.ralvenor.mobile.views.decoview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import co.ralvenor.mobile.R;

import java.util.ArrayList;

public class SpeedDecoView extends View {
    public static final String LABEL_DESCRIPTION = "Speed Mbps";
    public static final String LABEL_MAX_CAPTION = "MAX";
    public static final String LABEL_MINUS = "-";
    public static final String LABEL_LEFT = "0 Mbps";
    public static final String LABEL_RIGHT = "50 Mbps";
    public static final int STROKE_WIDTH_NORMAL = 2;
    public static final int STROKE_WIDTH_BOLD = 6;
    private final String TAG = getClass().getSimpleName();
    private VertGravity mVertGravity = VertGravity.GRAVITY_VERTICAL_CENTER;
    private HorizGravity mHorizGravity = HorizGravity.GRAVITY_HORIZONTAL_CENTER;
    /**
     * Stays -1 until onSizeChanged runs, which keeps recalcLayout from building bounds before the
     * view has a real size.
     */
    private int mCanvasWidth = -1;
    private int mCanvasHeight = -1;
    /**
     * Stroke width given to any added series whose own line width is negative; also the width of
     * the edit-mode preview series.
     */
    private float mDefaultLineWidth = 30f;
    private int mTotalAngle = 360;
    private float mMaxAngle = 0f;
    private int mMaxValue = 0;
    /**
     * Canvas start angle handed to every series. The code-only constructor never calls
     * configureAngles, so it stays 0 there, which is the right-hand side of the circle.
     */
    private int mRotateAngle;
    private TextPaint mPaintTextBoldBig;
    private TextPaint mPaintTextBoldMedium;
    private TextPaint mPaintTextNormal;
    private TextPaint mPaintTextNormalLight;
    private Paint mPaintStrokeDefault;
    private Paint mPaintStrokeBold;
    /**
     * Series are drawn in list order, so later entries paint over earlier ones; null until the
     * first addSeries and again after deleteAll.
     */
    private ArrayList<ChartSeries> mChartSeries;
    /**
     * Null until recalcLayout has run with a positive canvas size; onDraw returns early while it
     * is null or empty.
     */
    private RectF mArcBounds;
    private Rect mTextBoundsValue, mTextBoundsMinus, mTextBoundsUnit, mTextBoundsDescription;
    private Rect mTextBoundsMaxValue, mTextBoundsMaxDesc;

    //  between text paddings
    private float lineSpace1;
    /**
     * lineSpace1 is three quarters of the normal text size, and each following spacing is three
     * quarters of the one before.
     */
    private float lineSpace2;
    private float lineSpace3;

    //left
    private float xValLeft;
    /**
     * Baseline position of LABEL_LEFT, computed once per layout so onDraw does not redo the
     * trigonometry.
     */
    private float yValLeft;

    //right
    private float xValRight;
    private float yValRight;

    private String labelUnit = "Mbps";

    public SpeedDecoView(Context context) {
        super(context);
        initView();
    }

    public SpeedDecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by their index within the DecoView styleable, so the index order
        // must match the styleable's declaration order.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DecoView, 0, 0);
        int rotation;
        try {
            mDefaultLineWidth = a.getDimension(2, 30f);
            rotation = a.getInt(3, 0);
            mTotalAngle = a.getInt(4, 360);
            // The XML integer is used directly as an enum ordinal, so a value outside the enum's
            // range throws ArrayIndexOutOfBoundsException.
            mVertGravity = VertGravity.values()[a.getInt(1, VertGravity.GRAVITY_VERTICAL_CENTER.ordinal())];
            mHorizGravity = HorizGravity.values()[a.getInt(0, HorizGravity.GRAVITY_HORIZONTAL_CENTER.ordinal())];
        } finally {
            a.recycle();
        }
        // Runs after the attributes are read so it uses the configured total angle; a total angle
        // of zero or less from XML makes it throw.
        configureAngles(mTotalAngle, rotation);
        initView();
    }

    public SpeedDecoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Same as the two-argument constructor, except that defStyle supplies default attribute
        // values from the theme.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DecoView, defStyle, 0);
        int rotation;
        try {
            mDefaultLineWidth = a.getDimension(2, 30f);
            rotation = a.getInt(3, 0);
            mTotalAngle = a.getInt(4, 360);
            mVertGravity = VertGravity.values()[a.getInt(1, VertGravity.GRAVITY_VERTICAL_CENTER.ordinal())];
            mHorizGravity = HorizGravity.values()[a.getInt(0, HorizGravity.GRAVITY_HORIZONTAL_CENTER.ordinal())];
        } finally {
            a.recycle();
        }
        configureAngles(mTotalAngle, rotation);
        initView();
    }

    public void configureAngles(int totalAngle, int rotationOffset) {
        if (totalAngle <= 0) throw new IllegalArgumentException("Total angle of the arc must be > 0");
        this.mTotalAngle = totalAngle;
        // Arc angle of 0 degrees is to the right side of the circle, need to subtract the angle so that 0 is at top.
        mRotateAngle = (270 + rotationOffset) % 360;

        // If the total angle of the arc is not a full circle, need to calculate remaining and adjust start arc
        // angle to place angle 0 in the center.
        if (mTotalAngle < 360) {
            // Centres the gap at the bottom. For totalAngle 180 and offset 0: (180/2 + 90) % 360 =
            // 180, so the arc starts at the left and sweeps over the top to the right. For 270: 45
            // + 90 = 135. Integer division drops half degrees, so 359 gives 0 + 90.
            mRotateAngle = ((360 - totalAngle) / 2 + 90 + rotationOffset) % 360;
        }

        // Apply configuration to pre-existing series items
        if (mChartSeries != null) {
            for (ChartSeries series : mChartSeries) {
                // Existing series are updated in place, so angles can be changed after series were
                // added.
                series.setupView(mTotalAngle, mRotateAngle);
            }
        }
    }

    private void initView() {
        enableCompatibilityMode();
        // Only does work in the layout editor; at runtime the list stays null until addSeries is
        // called.
        createVisualEditorTrack();
    }

    public boolean isEmpty() {
        return mChartSeries == null || mChartSeries.isEmpty();
    }

    /**
     * Returns the new series' index in mChartSeries, which is also its drawing order.
     */
    public int addSeries(@NonNull SeriesItem seriesItem) {
        if (mChartSeries == null) {
            mChartSeries = new ArrayList<>();
        }
        // Setup listeners to refresh view when progress on an item changes
        seriesItem.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                // Every animation step of the item schedules a redraw of the whole view.
                invalidate();
            }

            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {
                invalidate();
            }
        });
        // If the item does not specify it's own width of the line, use the default line width set in the
        // view attributes
        if (seriesItem.getLineWidth() < 0) {
            seriesItem.setLineWidth(mDefaultLineWidth);
        }
        ChartSeries item = null;

        switch (seriesItem.getChartStyle()) {
            case STYLE_DONUT:
                // STYLE_DONUT is the only style handled; any other style leaves item null and
                // throws below.
                item = new LineArcSeries(seriesItem, mTotalAngle, mRotateAngle);
                break;
        }

        if (item == null) {
            throw new IllegalStateException("Chart Style not implemented");
        }

        mChartSeries.add(mChartSeries.size(), item);
        // A new series may be wider than the rest, so the arc bounds are recomputed to keep every
        // stroke inside the view.
        recalcLayout();

        return mChartSeries.size() - 1;
    }

    private void createVisualEditorTrack() {

        if (isInEditMode()) {
            // Adds a grey full track at index 0 and a red series at 25 of 100 at index 1. This
            // gives the editor preview the second series that onDraw reads its text from.
            SeriesItem trackSeriesItem = new SeriesItem.Builder(Color.argb(255, 218, 218, 218))
                    .setRange(0, 100, 100)
                    .setLineWidth(mDefaultLineWidth)
                    .build();

            addSeries(trackSeriesItem);

            // Add base line series to visual editor
            SeriesItem seriesItem1 = new SeriesItem.Builder(Color.argb(255, 255, 64, 64))
                    .setRange(0, 100, 25)
                    .setLineWidth(mDefaultLineWidth)
                    .build();

            addSeries(seriesItem1);
        }
    }

    // Stores the canvas size and recalculates the speedometer layout
    @Override
    protected void onSizeChanged(int canvasWidth, int canvasHeight, int oldCanvasWidth, int oldCanvasHeight) {
        super.onSizeChanged(canvasWidth, canvasHeight, oldCanvasWidth, oldCanvasHeight);

        mCanvasWidth = canvasWidth;
        mCanvasHeight = canvasHeight;
        recalcLayout();
    }

    private void recalcLayout() {
        // Does nothing until onSizeChanged has stored a positive size; addSeries calls this before
        // that happens.
        if (mCanvasWidth > 0 && mCanvasHeight > 0) {
            // Strokes are centred on the arc path, so half the widest stroke is inset on each side
            // to keep it inside the view.
            float widestLine = getWidestLine() / 2f;
            float extraTopBottom = 0f;
            float extraLeftRight = 0f;

            // margin to offset the arc
            float offsetMargin = mCanvasWidth / 5;

            if (mCanvasWidth != mCanvasHeight) {
                if (mCanvasWidth > mCanvasHeight) {
                    // Squares the arc in a non-square view. Example: 500x300, no padding, 30 px
                    // stroke gives widestLine 15, margin 100 and extra 100. Left is 215 and right
                    // is 500-15-100-100 = 285; top is 115 and bottom is 300-15-100 = 185, a 70x70
                    // box.
                    extraLeftRight = (mCanvasWidth - mCanvasHeight) / 2;
                } else {
                    extraTopBottom = (mCanvasHeight - mCanvasWidth) / 2;
                }
            }

            // Do not use extra padding if they arc has been set to fill the space left
            if (mVertGravity == VertGravity.GRAVITY_VERTICAL_FILL) extraTopBottom = 0;
            if (mHorizGravity == HorizGravity.GRAVITY_HORIZONTAL_FILL) extraLeftRight = 0;

            float left = getPaddingLeft() + extraLeftRight;
            float right = getPaddingRight() + extraLeftRight;
            float top = getPaddingTop() + extraTopBottom;
            float bottom = getPaddingBottom() + extraTopBottom;

            //apply margin to arc
            mArcBounds = new RectF(left + widestLine + offsetMargin,
                    top + widestLine + offsetMargin,
                    mCanvasWidth - widestLine - right - offsetMargin,
                    mCanvasHeight - widestLine - bottom - offsetMargin);

            if (mVertGravity == VertGravity.GRAVITY_VERTICAL_TOP) {
                // TOP and BOTTOM shift the squared box by the full extra space, so it sits flush
                // against that edge instead of being centred.
                mArcBounds.offset(0, -extraTopBottom);
            } else if (mVertGravity == VertGravity.GRAVITY_VERTICAL_BOTTOM) {
                mArcBounds.offset(0, extraTopBottom);
            }

            if (mHorizGravity == HorizGravity.GRAVITY_HORIZONTAL_LEFT) {
                mArcBounds.offset(-extraLeftRight, 0);
            } else if (mHorizGravity == HorizGravity.GRAVITY_HORIZONTAL_RIGHT) {
                mArcBounds.offset(extraLeftRight, 0);
            }

            mTextBoundsValue = new Rect();
            mTextBoundsMinus = new Rect();
            mTextBoundsUnit = new Rect();
            mTextBoundsDescription = new Rect();

            final Rect mTextBoundsLeft = new Rect();
            final Rect mTextBoundsRight = new Rect();

            mTextBoundsMaxValue = new Rect();
            mTextBoundsMaxDesc = new Rect();

            // Every text size below scales with the arc. For a 70 px arc: big text 23.3, medium
            // 11.7 and normal 4.7.
            float radius = mArcBounds.width() / 2;
            int color = ContextCompat.getColor(getContext(), R.color.app_dark_gray);
            float BigTextSize = mArcBounds.height() / 3f;
            float fontMediumSize = BigTextSize / 2f;
            float normalTextSize = fontMediumSize / 2.5f;

            lineSpace1 = normalTextSize * 0.75f;
            lineSpace2 = lineSpace1 * 0.75f;
            lineSpace3 = lineSpace2 * 0.75f;

            // Paints are created here rather than in the draw loop
            mPaintStrokeDefault = new Paint();
            mPaintStrokeDefault.setAntiAlias(true);
            mPaintStrokeDefault.setStrokeWidth(STROKE_WIDTH_NORMAL);
            mPaintStrokeDefault.setColor(color);

            mPaintStrokeBold = new Paint();
            mPaintStrokeBold.setAntiAlias(true);
            mPaintStrokeBold.setStrokeWidth(STROKE_WIDTH_BOLD);
            mPaintStrokeBold.setColor(color);

            mPaintTextBoldBig = new TextPaint();
            mPaintTextBoldBig.setAntiAlias(true);
            mPaintTextBoldBig.setTextSize(BigTextSize);
            mPaintTextBoldBig.setTypeface(Typeface.DEFAULT_BOLD);
            mPaintTextBoldBig.setColor(color);

            mPaintTextBoldMedium = new TextPaint();
            mPaintTextBoldMedium.setAntiAlias(true);
            mPaintTextBoldMedium.setTextSize(fontMediumSize);
            mPaintTextBoldMedium.setTypeface(Typeface.DEFAULT_BOLD);
            mPaintTextBoldMedium.setColor(color);

            mPaintTextNormal = new TextPaint();
            mPaintTextNormal.setAntiAlias(true);
            mPaintTextNormal.setTextSize(normalTextSize);
            mPaintTextNormal.setTypeface(Typeface.DEFAULT);
            mPaintTextNormal.setColor(color);

            mPaintTextNormalLight = new TextPaint();
            mPaintTextNormalLight.setAntiAlias(true);
            mPaintTextNormalLight.setTextSize(normalTextSize);
            mPaintTextNormalLight.setTypeface(Typeface.DEFAULT);
            mPaintTextNormalLight.setColor(getResources().getColor(R.color.aim_gray_text));

            // Only the first character of LABEL_MINUS is measured, which matches its one-character
            // length.
            mPaintTextBoldBig.getTextBounds(LABEL_MINUS, 0, 1, mTextBoundsMinus);
            // The unit is measured here; setLabelUnit recalculates the layout so new text is
            // re-measured.
            mPaintTextBoldMedium.getTextBounds(labelUnit, 0, labelUnit.length(), mTextBoundsUnit);
            mPaintTextNormalLight.getTextBounds(LABEL_DESCRIPTION, 0, LABEL_DESCRIPTION.length(), mTextBoundsDescription);
            mPaintTextNormalLight.getTextBounds(LABEL_LEFT, 0, LABEL_LEFT.length(), mTextBoundsLeft);
            mPaintTextNormalLight.getTextBounds(LABEL_RIGHT, 0, LABEL_RIGHT.length(), mTextBoundsRight);
            mPaintTextNormalLight.getTextBounds(LABEL_MAX_CAPTION, 0, LABEL_MAX_CAPTION.length(), mTextBoundsMaxDesc);


            //left Initial depending on the semicircle arc / considering text width and sen and cos
            double leftLabelAngleRad = 2.1816616f;//125 degrees
            // Point on the arc radius at 125 degrees clockwise from the right. Screen y grows
            // downward, so it lies left of and below the centre. Subtracting the text bounds'
            // centerX centres the label horizontally on that point.
            xValLeft = ((radius * (float) Math.cos(leftLabelAngleRad)) + mArcBounds.centerX() - mTextBoundsLeft.centerX());
            //text slightly above arc
            yValLeft = ((radius * (float) Math.sin(leftLabelAngleRad)) + mArcBounds.centerY() + (mTextBoundsLeft.height() * 2.5f));

            //right Initial depending on the semicircle arc / considering text width and sen and cos
            double rightLabelAngleRad = 0.9599311f;//55 degrees
            xValRight = ((radius * (float) Math.cos(rightLabelAngleRad)) + mArcBounds.centerX() - mTextBoundsRight.centerX());
            //text slightly above arc
            yValRight = ((radius * (float) Math.sin(rightLabelAngleRad)) + mArcBounds.centerY() + (mTextBoundsRight.height() * 2.5f));

        }
    }

    private float getWidestLine() {
        // Returns 0 when there are no series, so layout then reserves no room for strokes.
        if (mChartSeries == null) return 0f;

        float widestLine = 0f;

        for (ChartSeries series : mChartSeries) {
            widestLine = Math.max(series.getSeriesItem().getLineWidth(), widestLine);
        }
        return widestLine;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Returns early until layout has produced non-empty bounds and at least one series exists.
        if (mArcBounds == null || mArcBounds.isEmpty() || mChartSeries == null) return;

        // Draw background tracks and events
        for (int index = 0; index < mChartSeries.size(); index++) {
            mChartSeries.get(index).draw(canvas, mArcBounds);
        }

        // Draw current position text
        ChartSeries series = mChartSeries.get(1);
        SeriesItem seriesItem = series.getSeriesItem();

        float totalArcArea = mArcBounds.width();
        float lineWideness = seriesItem.getLineWidth();

        // The value is truncated toward zero, so 24.9 shows as 24.
        String valueText = String.valueOf((int) seriesItem.getInitialValue());

        // End angle of the current arc
        float angleSweep = ((LineArcSeries) series).getArcAngleSweep() + ((LineArcSeries) series).getArcAngleStart();
        mMaxAngle = (angleSweep > mMaxAngle) ? angleSweep : mMaxAngle;

        //save max value for Max text
        int minValueLabel = Integer.parseInt(valueText);
        // Keeps the largest whole value seen since the view was created; executeReset and
        // deleteAll leave it unchanged.
        mMaxValue = (minValueLabel > mMaxValue) ? minValueLabel : mMaxValue;

        String maxText = String.valueOf(mMaxValue) + " " + labelUnit;

        mPaintTextBoldBig.getTextBounds(valueText, 0, valueText.length(), mTextBoundsValue);
        mPaintTextNormal.getTextBounds(maxText, 0, maxText.length(), mTextBoundsMaxValue);

        // Subtracting the bounds' centerX centres the text on the arc centre even when the glyph
        // bounds do not start at x = 0.
        float xPositionValue = mArcBounds.centerX() - mTextBoundsValue.centerX();
        // The value's baseline sits one lineSpace1 below the centre, and the unit's baseline sits
        // a unit height plus another lineSpace1 below that.
        float yPositionValue = mArcBounds.centerY() + lineSpace1;

        float xPositionUnit = mArcBounds.centerX() - mTextBoundsUnit.centerX();
        float yPositionUnit = yPositionValue + mTextBoundsUnit.height() + lineSpace1;

        canvas.drawText(valueText, xPositionValue, yPositionValue, mPaintTextBoldBig);
        canvas.drawText(labelUnit, xPositionUnit, yPositionUnit, mPaintTextBoldMedium);

        canvas.drawText(LABEL_LEFT, xValLeft, yValLeft, mPaintTextNormalLight);
        canvas.drawText(LABEL_RIGHT, xValRight, yValRight, mPaintTextNormalLight);

    }

    // Unused
    private void drawStroke(Canvas canvas, float lineLength, float distanceFromCenter, float percentage, boolean boldStroke) {
        double angleRad = (360 * percentage - 90) * 0.017453292f;

        // Direction of the point on the circle at the given percentage
        float value1XPosition = (float) Math.cos(angleRad);
        float value1YPosition = (float) Math.sin(angleRad);

        float value1X = ((value1XPosition * distanceFromCenter) + mArcBounds.centerX());
        float value1Y = ((value1YPosition * distanceFromCenter) + mArcBounds.centerY());

        // Half of the line along the radius on each side of the point
        float xLength = value1XPosition / 2 * lineLength;
        float yLength = value1YPosition / 2 * lineLength;

        float x1Offset = value1X - xLength;
        float x2Offset = value1X + xLength;
        float y1Offset = value1Y - yLength;
        float y2Offset = value1Y + yLength;

        Paint paint = boldStroke ? mPaintStrokeBold : mPaintStrokeDefault;
        canvas.drawLine(x1Offset, y1Offset, x2Offset, y2Offset, paint);
    }

    /**
     * Only resets each series' progress. It does not redraw by itself; the series listeners
     * registered in addSeries call invalidate as progress changes.
     */
    public void executeReset() {
        if (mChartSeries != null) {
            for (ChartSeries series : mChartSeries) {
                series.reset();
            }
        }
    }

    public void deleteAll() {
        // Drops all series without calling invalidate, so the old drawing stays until the next
        // redraw. After that onDraw returns early, and addSeries starts a new list.
        mChartSeries = null;
    }

    public void setLabelUnit(String text) {
        labelUnit = text;
        // Recalculating the layout re-measures the unit text bounds used to centre it in onDraw.
        recalcLayout();
        invalidate();
    }

    /**
     * Constant order matters: the constructors map the XML integer to these ordinals.
     */
    public enum VertGravity {
        GRAVITY_VERTICAL_TOP, GRAVITY_VERTICAL_CENTER, GRAVITY_VERTICAL_BOTTOM, GRAVITY_VERTICAL_FILL
    }

    public enum HorizGravity {
        GRAVITY_HORIZONTAL_LEFT, GRAVITY_HORIZONTAL_CENTER, GRAVITY_HORIZONTAL_RIGHT, GRAVITY_HORIZONTAL_FILL
    }

    /**
     * Exposed setting that enables support for older versions of android, for versions before (JELLY_BEAN_MR2 < )
     */
    public void enableCompatibilityMode() {
        // Switches to a software layer only for API levels from HONEYCOMB up to, but not
        // including, JELLY_BEAN_MR2; on other levels the layer type is left as it is.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
