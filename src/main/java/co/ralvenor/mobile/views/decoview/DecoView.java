/*
 * Renders a set of arc series around a shared center and overlays a signal-strength readout on top
 * of them. The readout has the second series' value in large text with a unit and caption below
 * it, two fixed scale hints under the arc, three short ticks, and a bold tick plus a MAX label at
 * the farthest point reached. Each constructor reads its attributes, then calls configureAngles
 * and initView. addSeries wraps each SeriesItem in a LineArcSeries that redraws the view on
 * progress. recalcLayout runs from onSizeChanged and addSeries and sets the bounds, paints and
 * hint positions onDraw needs.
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
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import co.ralvenor.mobile.R;

import java.util.ArrayList;

/**
 * Arc chart view that draws its series together with an RSSI readout, scale hints and a max marker.
 */
public class DecoView extends View {

    public static final String LABEL_MINUS = "-";
    public static final String LABEL_UNIT = "dBm";
    public static final String LABEL_DESCRIPTION = "CURRENT RSSI";
    /**
     * The scale hints are fixed text drawn at fixed positions below the arc, whatever range the
     * series use.
     */
    public static final String LABEL_LEFT = "-80 dBm";
    public static final String LABEL_RIGHT = "-30 dBm";
    public static final String LABEL_MAX_CAPTION = "MAX";

    private final String TAG = getClass().getSimpleName();

    public static final int STROKE_WIDTH_NORMAL = 2;
    public static final int STROKE_WIDTH_BOLD = 6;

    private Rect mTextBoundsValue;
    private Rect mTextBoundsMinus;
    private Rect mTextBoundsUnit;
    private Rect mTextBoundsDescription;

    /**
     * The max value bounds are measured again on each draw, while the MAX caption bounds are
     * measured once per layout.
     */
    private Rect mTextBoundsMaxValue;
    private Rect mTextBoundsMaxDesc;

    /**
     * Baseline positions of the two scale hints, computed in recalcLayout so onDraw only has to
     * draw them.
     */
    private float xValLeft, yValLeft;
    private float xValRight, yValRight;

    /**
     * Vertical gaps between the stacked center texts, each 0.75 of the previous one, all derived
     * from the smallest text size.
     */
    private float lineSpace1;
    private float lineSpace2;
    private float lineSpace3;

    public enum VertGravity {
        GRAVITY_VERTICAL_TOP,
        GRAVITY_VERTICAL_CENTER,
        GRAVITY_VERTICAL_BOTTOM,
        GRAVITY_VERTICAL_FILL
    }

    public enum HorizGravity {
        GRAVITY_HORIZONTAL_LEFT,
        GRAVITY_HORIZONTAL_CENTER,
        GRAVITY_HORIZONTAL_RIGHT,
        GRAVITY_HORIZONTAL_FILL
    }

    private ArrayList<ChartSeries> mChartSeries;
    private VertGravity mVertGravity = VertGravity.GRAVITY_VERTICAL_CENTER;
    private HorizGravity mHorizGravity = HorizGravity.GRAVITY_HORIZONTAL_CENTER;

    private RectF mArcBounds;
    /**
     * Stays -1 until onSizeChanged, and recalcLayout does nothing while either dimension is not
     * positive.
     */
    private int mCanvasWidth = -1;
    private int mCanvasHeight = -1;
    private float mDefaultLineWidth = 30f;
    private int mTotalAngle = 360;
    /**
     * Canvas start angle handed to each series, where 0 is three o'clock and angles grow
     * clockwise.
     */
    private int mRotateAngle;

    /**
     * Running maxima kept across draws; neither executeReset nor deleteAll clears them.
     */
    private float mMaxAngle = 0f;
    private int mMaxValue = 0;

    private TextPaint mPaintTextBoldBig, mPaintTextBoldMedium;
    private TextPaint mPaintTextNormal, mPaintTextNormalLight;
    private Paint mPaintStrokeDefault, mPaintStrokeBold;

    public DecoView(Context context) {
        super(context);
        initView();
    }

    public DecoView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attribute values (indices into R.styleable.DecoView)
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DecoView,
                0, 0
        );
        int startAngle;
        try {
            // Attributes are read by index into R.styleable.DecoView; missing ones keep the field
            // defaults, and startAngle falls back to 0.
            mDefaultLineWidth = a.getDimension(2, mDefaultLineWidth);
            startAngle = a.getInt(3, 0);
            mTotalAngle = a.getInt(4, mTotalAngle);
            // The stored integer is used directly as an enum ordinal, so the XML values must
            // follow the declaration order of VertGravity and HorizGravity.
            mVertGravity = VertGravity.values()[a.getInt(1, VertGravity.GRAVITY_VERTICAL_CENTER.ordinal())];
            mHorizGravity = HorizGravity.values()[a.getInt(0, HorizGravity.GRAVITY_HORIZONTAL_CENTER.ordinal())];
        } finally {
            a.recycle();
        }
        // Runs after the attributes are read so the rotation reflects them; the series list is
        // still null here, so no series is updated.
        configureAngles(mTotalAngle, startAngle);
        initView();
    }

    public DecoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads the same attributes as the two-argument constructor, with defStyle passed as the
        // default style attribute.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DecoView, defStyle, 0);
        int startAngle;
        try {
            mDefaultLineWidth = a.getDimension(2, mDefaultLineWidth);
            startAngle = a.getInt(3, 0);
            mTotalAngle = a.getInt(4, mTotalAngle);
            mVertGravity = VertGravity.values()[a.getInt(1, VertGravity.GRAVITY_VERTICAL_CENTER.ordinal())];
            mHorizGravity = HorizGravity.values()[a.getInt(0, HorizGravity.GRAVITY_HORIZONTAL_CENTER.ordinal())];
        } finally {
            a.recycle();
        }
        configureAngles(mTotalAngle, startAngle);
        initView();
    }

    /**
     * Configure the total angle for the drawn series around the center of the view and its starting position on the
     * circle in degrees.
     * <p>
     * Note: This will override the XML layout attributes
     *
     * @param totalAngle total angle of the view. 360 will make a full circle 180 will make a semi-circle
     * @param startAngle start position of the arc in degrees
     */
    public void configureAngles(int totalAngle, int startAngle) {
        if (totalAngle <= 0) {
            throw new IllegalArgumentException("Total angle of the arc must be > 0");
        }
        mTotalAngle = totalAngle;
        // For a full circle the arc starts at 270 plus the start angle: a start of 0 gives 270,
        // which is twelve o'clock on the canvas.
        mRotateAngle = (270 + startAngle) % 360;
        if (mTotalAngle < 360) {
            // A partial arc is rotated so its gap is centered at the bottom: total 270 and start 0
            // give (45 + 90) % 360 = 135, so the arc runs clockwise from 135 to 45 degrees.
            // Integer division drops half a degree when the gap is odd.
            mRotateAngle = (((360 - totalAngle) / 2) + 90 + startAngle) % 360;
        }
        // Series that already exist are set up again, so a call made after addSeries still takes
        // effect.
        if (mChartSeries != null) {
            for (ChartSeries chartSeries : mChartSeries) {
                chartSeries.setupView(mTotalAngle, mRotateAngle);
            }
        }
    }

    /**
     * Initialize the view, checking preferences and elements
     */
    private void initView() {
        enableCompatibilityMode();
        createVisualEditorTrack();
    }

    /**
     * Checks whether this view holds no series items
     *
     * @return true if the list is missing or empty
     */
    public boolean isEmpty() {
        return !(mChartSeries != null && !mChartSeries.isEmpty());
    }

    /**
     * Add a {@link SeriesItem} to this DecoView. This will determine the chart style wanted and try to construct
     * the proper {@link ChartSeries} object for it.
     *
     * @param series SeriesItem object containing attributes to be drawn in chart
     * @return index of the added series
     */
    public int addSeries(@NonNull SeriesItem series) {
        if (mChartSeries == null) {
            mChartSeries = new ArrayList<>();
        }
        // Each series gets a listener that only invalidates, so every display or animation step
        // triggers onDraw.
        series.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {
                invalidate();
            }

            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                invalidate();
            }
        });
        // A negative width marks an unset value and is replaced with the view default from the
        // attributes.
        if (series.getLineWidth() < 0) {
            series.setLineWidth(mDefaultLineWidth);
        }
        // Only STYLE_DONUT is supported; any other style throws before the series is added to the
        // list, though the listener above is already attached to the item.
        switch (series.getChartStyle()) {
            case STYLE_DONUT:
                LineArcSeries arcSeries = new LineArcSeries(series,
                        mTotalAngle, mRotateAngle);
                mChartSeries.add(mChartSeries.size(), arcSeries);
                break;
            default:
                throw new IllegalStateException("Chart Style not implemented");
        }
        // A wider line shrinks the arc bounds, so layout is redone at once; this does nothing
        // until a size is known.
        recalcLayout();
        // The series is appended, so the returned index is the last position; onDraw takes index 1
        // as the value series.
        return mChartSeries.size() - 1;
    }

    /**
     * Fill DecoView with a set of sample arcs to help visualize aspects of the view like total angle and series
     * display.
     */
    private void createVisualEditorTrack() {
        // Only in the layout editor preview: a light gray full track and a red series at 25 of
        // 100, which also gives onDraw the two series it reads.
        if (isInEditMode()) {
            addSeries(new SeriesItem.Builder(Color.argb(255, 218, 218, 218))
                    .setRange(0f, 100f, 100f)
                    .setLineWidth(mDefaultLineWidth)
                    .build()
            );
            addSeries(new SeriesItem.Builder(Color.argb(255, 255, 64, 64))
                    .setRange(0f, 100f, 25f)
                    .setLineWidth(mDefaultLineWidth)
                    .build()
            );
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCanvasWidth = w;
        mCanvasHeight = h;
        recalcLayout();
    }

    /**
     * Calculates the arc boundaries based on the width of the view and width of the widest series
     */
    private void recalcLayout() {
        if (mCanvasWidth > 0 && mCanvasHeight > 0) {
            // Insetting by half the widest stroke keeps a thick line inside the view.
            float halfMaxLineWidth = getWidestLine() / 2;

            // One fifth of the width is kept clear on every side for the labels outside the arc,
            // so a width of 500 leaves 100 px per side.
            float offsetValue = (float) (mCanvasWidth / 5);
            // The same width-based margin is also applied on the top and bottom.
            float offsetMargin = offsetValue;

            float offsetVert = 0;
            float offsetHoriz = 0;
            // Centers a square in a non-square view by giving the longer side half the excess on
            // each end. Width 500 and height 400 give offsetHoriz 50. With no padding, a 30 px
            // stroke and a 100 px margin, the bounds then run from 165,115 to 335,285, a 170 px
            // square.
            if (mCanvasWidth != mCanvasHeight) {
                if (mCanvasWidth > mCanvasHeight) {
                    offsetHoriz = (mCanvasWidth - mCanvasHeight) / 2;
                } else if (mCanvasWidth <= mCanvasHeight) {
                    offsetVert = (mCanvasHeight - mCanvasWidth) / 2;
                }
            }

            // If the gravity is fill, do not try to adjust the gravity offsets
            if (mVertGravity == VertGravity.GRAVITY_VERTICAL_FILL) {
                offsetVert = 0;
            }
            if (mHorizGravity == HorizGravity.GRAVITY_HORIZONTAL_FILL) {
                offsetHoriz = 0;
            }

            float paddingLeft = getPaddingLeft();
            float paddingTop = getPaddingTop();
            float paddingRight = getPaddingRight();
            float paddingBottom = getPaddingBottom();

            paddingLeft += offsetHoriz;
            paddingRight += offsetHoriz;
            paddingTop += offsetVert;
            paddingBottom += offsetVert;

            mArcBounds = new RectF(
                    paddingLeft + halfMaxLineWidth + offsetMargin,
                    paddingTop + halfMaxLineWidth + offsetMargin,
                    mCanvasWidth - halfMaxLineWidth - paddingRight - offsetMargin,
                    mCanvasHeight - halfMaxLineWidth - paddingBottom - offsetMargin);

            // Gravity moves the centered square back by the offset, so TOP puts its top edge at
            // padding plus margin, BOTTOM and RIGHT push it to the far side, and CENTER leaves it
            // centered.
            if (mVertGravity == VertGravity.GRAVITY_VERTICAL_TOP) {
                mArcBounds.offset(0, -offsetVert);
            } else if (mVertGravity == VertGravity.GRAVITY_VERTICAL_BOTTOM) {
                mArcBounds.offset(0, offsetVert);
            }
            if (mHorizGravity == HorizGravity.GRAVITY_HORIZONTAL_LEFT) {
                mArcBounds.offset(-offsetHoriz, 0);
            } else if (mHorizGravity == HorizGravity.GRAVITY_HORIZONTAL_RIGHT) {
                mArcBounds.offset(offsetHoriz, 0);
            }

            // Paints and text bounds are rebuilt on each layout because their sizes scale with the
            // arc.
            final int COLOR_DEFAULT = ContextCompat.getColor(getContext(), R.color.app_dark_gray);
            final int TEXT_SIZE_SCALE = 3;

            mTextBoundsValue = new Rect();
            mTextBoundsMinus = new Rect();

            mTextBoundsUnit = new Rect();
            mTextBoundsDescription = new Rect();

            // Left and right items at the bottom
            Rect mTextBoundsHintLeft = new Rect();
            Rect mTextBoundsHintRight = new Rect();
            mTextBoundsMaxValue = new Rect();
            mTextBoundsMaxDesc = new Rect();


            float radius = mArcBounds.width() / 2;

            // For a 170 px arc the value text is about 56.7 px, the unit 28.3 px and the small
            // texts 11.3 px; lineSpace1 to lineSpace3 then come to about 8.5, 6.4 and 4.8.
            float textSizeMain = mArcBounds.height() / TEXT_SIZE_SCALE;
            float textSize2 = textSizeMain / 2;
            float textSize3 = textSize2 / 2.5f;

            lineSpace1 = 0.75f * textSize3;
            lineSpace2 = 0.75f * lineSpace1;
            lineSpace3 = 0.75f * lineSpace2;


            mPaintStrokeDefault = new Paint();
            mPaintStrokeDefault.setAntiAlias(true);
            mPaintStrokeDefault.setStrokeWidth(STROKE_WIDTH_NORMAL);
            mPaintStrokeDefault.setColor(COLOR_DEFAULT);

            mPaintStrokeBold = new Paint();
            mPaintStrokeBold.setAntiAlias(true);
            mPaintStrokeBold.setStrokeWidth(STROKE_WIDTH_BOLD);
            mPaintStrokeBold.setColor(COLOR_DEFAULT);

            mPaintTextBoldBig = new TextPaint();
            mPaintTextBoldBig.setAntiAlias(true);
            mPaintTextBoldBig.setTextSize(textSizeMain);
            mPaintTextBoldBig.setTypeface(Typeface.DEFAULT_BOLD);
            mPaintTextBoldBig.setColor(COLOR_DEFAULT);

            mPaintTextBoldMedium = new TextPaint();
            mPaintTextBoldMedium.setAntiAlias(true);
            mPaintTextBoldMedium.setTextSize(textSize2);
            mPaintTextBoldMedium.setTypeface(Typeface.DEFAULT_BOLD);
            mPaintTextBoldMedium.setColor(COLOR_DEFAULT);

            mPaintTextNormal = new TextPaint();
            mPaintTextNormal.setAntiAlias(true);
            mPaintTextNormal.setTextSize(textSize3);
            mPaintTextNormal.setTypeface(Typeface.DEFAULT);
            mPaintTextNormal.setColor(COLOR_DEFAULT);

            mPaintTextNormalLight = new TextPaint();
            mPaintTextNormalLight.setAntiAlias(true);
            mPaintTextNormalLight.setTextSize(textSize3);
            mPaintTextNormalLight.setTypeface(Typeface.DEFAULT);
            mPaintTextNormalLight.setColor(getResources().getColor(R.color.aim_gray_text));

            // These strings never change, so their bounds are measured once here; the value and
            // max strings change per frame and are measured in onDraw.
            mPaintTextBoldBig.getTextBounds(LABEL_MINUS, 0, LABEL_MINUS.length(), mTextBoundsMinus);
            mPaintTextBoldMedium.getTextBounds(LABEL_UNIT, 0, LABEL_UNIT.length(), mTextBoundsUnit);
            mPaintTextNormalLight.getTextBounds(LABEL_DESCRIPTION, 0, LABEL_DESCRIPTION.length(), mTextBoundsDescription);

            mPaintTextNormalLight.getTextBounds(LABEL_LEFT, 0, LABEL_LEFT.length(), mTextBoundsHintLeft);
            mPaintTextNormalLight.getTextBounds(LABEL_RIGHT, 0, LABEL_RIGHT.length(), mTextBoundsHintRight);
            mPaintTextNormalLight.getTextBounds(LABEL_MAX_CAPTION, 0, LABEL_MAX_CAPTION.length(), mTextBoundsMaxDesc);

            // left item at the bottom
            xValLeft = mArcBounds.centerX() + (float) Math.cos(2.1816616f) * radius - mTextBoundsHintLeft.centerX();
            yValLeft = mArcBounds.centerY() + (float) Math.sin(2.1816616f) * radius + 2.5f * mTextBoundsHintLeft.height();

            // right item at the bottom
            xValRight = mArcBounds.centerX() + (float) Math.cos(0.9599311f) * radius - mTextBoundsHintRight.centerX();
            yValRight = mArcBounds.centerY() + (float) Math.sin(0.9599311f) * radius + 2.5f * mTextBoundsHintRight.height();
        }
    }

    /**
     * Detects the widest {@link SeriesItem} based on line width
     *
     * @return finds the widest {@link SeriesItem} to be rendered in the DecoView
     */
    private float getWidestLine() {
        // With no series the arc uses all the space inside the margins.
        if (mChartSeries == null) {
            return 0;
        }

        float widestLine = 0;
        // Scans every series; an empty list also gives 0.
        for (ChartSeries arcSeries : mChartSeries) {
            widestLine = Math.max(arcSeries.getSeriesItem().getLineWidth(), widestLine);
        }
        return widestLine;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before the first layout, when the bounds are empty, or after deleteAll.
        if (mArcBounds != null && !mArcBounds.isEmpty() && mChartSeries != null) {
            // Series draw in insertion order, so later ones paint over earlier ones.
            for (int i = 0; i < mChartSeries.size(); i++) {
                ChartSeries chartSeries = mChartSeries.get(i);
                chartSeries.draw(canvas, mArcBounds);
            }

            // The readout always comes from the second series, so at least two series must be
            // present whenever the bounds are set.
            ChartSeries chartSeries = mChartSeries.get(1);
            SeriesItem seriesItem = chartSeries.getSeriesItem();
            float radius = mArcBounds.width() / 2f;
            // Tick length is twice the line width of the readout series, half inside and half
            // outside the circle: a 30 px line gives 60 px ticks.
            float hintOffset = seriesItem.getLineWidth() * 2f;
            int max = (int) seriesItem.getInitialValue();
            // Keeps the largest end angle (start plus sweep) seen so far, so the bold tick and MAX
            // label stay at the farthest position even after the value drops.
            mMaxAngle = ((LineArcSeries) chartSeries).getArcAngleSweep() + ((LineArcSeries) chartSeries).getArcAngleStart() > mMaxAngle ? ((LineArcSeries) chartSeries).getArcAngleSweep() + ((LineArcSeries) chartSeries).getArcAngleStart() : mMaxAngle;
            mMaxValue = max > mMaxValue ? max : mMaxValue;

            // Values are shown shifted by 80: an initial value of 50 is shown as -30, and the max
            // string uses the same offset.
            String text = String.valueOf(max - 80);
            String maxValue = String.valueOf(mMaxValue - 80) + " " + LABEL_UNIT;

            mPaintTextBoldBig.getTextBounds(text, 0, text.length(), mTextBoundsValue);

            mPaintTextNormal.getTextBounds(maxValue, 0, maxValue.length(), mTextBoundsMaxValue);

            // Centers the value text, then shifts it by the center of the '-' glyph bounds; each
            // following line goes below the last by its own text height plus a line space.
            float xText = mArcBounds.centerX() - mTextBoundsValue.centerX() - mTextBoundsMinus.centerX();
            float yText = mArcBounds.centerY() + lineSpace1;

            float xUnit = mArcBounds.centerX() - mTextBoundsUnit.centerX();
            float yUnit = mTextBoundsUnit.height() + yText + lineSpace1;

            float xDescription = mArcBounds.centerX() - mTextBoundsDescription.centerX();
            float yDescription = mTextBoundsDescription.height() + yUnit + lineSpace2;

            float x_MaxText, y_MaxText;
            float x_MaxDesc, y_MaxDesc;

            // Converts the clockwise canvas angle to a counterclockwise angle in radians, which is
            // why y below subtracts sin. A max angle of 315 gives 45 degrees, with cos and sin
            // both about 0.71, placing the label right of and above center.
            double angle = ((-mMaxAngle + 720) % 360) * 0.017453292f;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float sn = Math.signum(cos);

            // The label center sits past the circle by half its width plus hintOffset along x, and
            // by both text heights plus hintOffset along y.
            x_MaxText = mArcBounds.centerX() + (radius + (mTextBoundsMaxValue.width() / 2) + hintOffset) * cos;
            y_MaxText = mArcBounds.centerY() - (radius + mTextBoundsMaxValue.height() + mTextBoundsMaxDesc.height() + hintOffset) * sin;
            // For either sign of cos this moves x left by half the text width, so the left-aligned
            // text is centered on the point; when cos is exactly 0, sn is 0 and x does not move.
            x_MaxText = x_MaxText + sn * ((sn < 0 ? mTextBoundsMaxValue.width() : -mTextBoundsMaxValue.width()) / 2);

            // Centers the caption under the max value text and places it one caption height plus
            // lineSpace3 lower.
            x_MaxDesc = x_MaxText + mTextBoundsMaxValue.centerX() - mTextBoundsMaxDesc.centerX();
            y_MaxDesc = y_MaxText + mTextBoundsMaxDesc.height() + lineSpace3;


            // Fixed ticks at fractions 0, 0.83 and -0.83 of a turn land at the top, the upper left
            // (about 209 canvas degrees) and the upper right (about -29 canvas degrees).
            drawStroke(canvas, hintOffset, radius, 0, false);
            drawStroke(canvas, hintOffset, radius, 0.83f, false);
            drawStroke(canvas, hintOffset, radius, -0.83f, false);

            canvas.drawText(text, xText, yText, mPaintTextBoldBig);
            canvas.drawText(LABEL_UNIT, xUnit, yUnit, mPaintTextBoldMedium);
            canvas.drawText(LABEL_DESCRIPTION, xDescription, yDescription, mPaintTextNormalLight);

            canvas.drawText(LABEL_LEFT, xValLeft, yValLeft, mPaintTextNormalLight);
            canvas.drawText(LABEL_RIGHT, xValRight, yValRight, mPaintTextNormalLight);

            // (mMaxAngle + 90) / 360 undoes the conversion in drawStroke, so the bold tick lands
            // at mMaxAngle: 315 becomes 1.125, and 405 - 90 gives 315 again.
            drawStroke(canvas, hintOffset, radius, (mMaxAngle + 90) / 360, true);

            // The max label is drawn only while the recorded maximum is between 2 and 48, that is,
            // shown as -78 to -32 dBm.
            if (mMaxValue > 1 && mMaxValue < 49) {
                canvas.drawText(maxValue, x_MaxText, y_MaxText, mPaintTextNormal);
                canvas.drawText(LABEL_MAX_CAPTION, x_MaxDesc, y_MaxDesc, mPaintTextNormalLight);
            }
        }

    }

    /**
     * Draws a short radial tick on the arc; the angle is given as a fraction of a full turn, 0 being the top.
     */
    private void drawStroke(Canvas canvas, float hintOffset, float radius, float angle, boolean bold) {
        // Turns the fraction into degrees and subtracts 90 so that 0 points straight up, since y
        // grows downward and sin of -90 degrees lifts the point above center; the next step
        // converts to radians.
        angle = angle * 360;
        angle -= 90;
        angle = angle * 0.017453292f;
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);

        float x1 = mArcBounds.centerX() + cos * radius;
        float y1 = mArcBounds.centerY() + sin * radius;

        // Half-length offsets along the radius make the tick hintOffset long and centered on the
        // circle.
        float x1Diff = cos / 2 * hintOffset;
        float y1Diff = sin / 2 * hintOffset;

        canvas.drawLine(x1 - x1Diff, y1 - y1Diff, x1 + x1Diff, y1 + y1Diff, bold ? mPaintStrokeBold : mPaintStrokeDefault);
    }

    /**
     * Executes a reset of all the series in this view.
     */
    public void executeReset() {
        // Only the series are reset; the stored max angle and value stay as they are, and no
        // redraw is requested here.
        if (mChartSeries != null) {
            for (ChartSeries chartSeries : mChartSeries) {
                chartSeries.reset();
            }
        }
    }

    /**
     * Delete all series from the DecoView.
     */
    public void deleteAll() {
        // With the list gone, onDraw skips everything and the next addSeries starts a new list;
        // the layout and the max values are left unchanged.
        mChartSeries = null;
    }

    /**
     * Switches to software rendering on API levels 11 to 17.
     */
    public void enableCompatibilityMode() {
        // Applied from every constructor through initView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
