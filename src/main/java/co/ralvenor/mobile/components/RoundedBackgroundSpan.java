/*
 * Replaces a range of text with a pill. getSize reserves the text's width plus padding on both
 * sides, and draw fills a rounded rectangle over that width and writes the text inset by the
 * padding. Colours and sizes are fixed when the span is built; start and end only record the range
 * for the caller.
 */
package co.ralvenor.mobile.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

import co.ralvenor.mobile.R;

/**
 * Draws one e-mail address (token) of a recipients field as a rounded "chip". It remembers the
 * range the token was found at, so the caller can attach it there.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {

    private final int start;
    private final int end;
    private final int backgroundColor;
    private final int textColor;
    private final float padding;
    private final float cornerRadius;

    public RoundedBackgroundSpan(Context context, String token, int start, int end) {
        this.start = start;
        this.end = end;
        this.backgroundColor = ContextCompat.getColor(context, R.color.app_lighter_blue);
        this.textColor = ContextCompat.getColor(context, R.color.app_dark_gray);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes scale with screen density: at density 2 the padding is 12 px and the corner radius
        // 20 px.
        this.padding = 6 * density;
        this.cornerRadius = 10 * density;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Copying the paint's own metrics keeps the line height the same as the text around it.
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // For example, text 100 px wide with 12 px padding gives a width of 124.
        return Math.round(paint.measureText(text, start, end) + 2 * padding);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        float width = paint.measureText(text, start, end);
        // The rectangle spans the full line height from top to bottom and the same width that
        // getSize reserved.
        RectF rect = new RectF(x, top, x + width + 2 * padding, bottom);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        // The paint is shared with the rest of the text, so its colour is put back.
        paint.setColor(oldColor);
    }
}
