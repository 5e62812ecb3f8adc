/*
 * Wraps an ImageView and a loading indicator in one FrameLayout, both taken from an inflated
 * layout. Callers toggle the indicator with showProgress and hideProgress while an image loads,
 * then pass the result to setImageDrawable. A drawable resource id read from the view's styled
 * attributes acts as a placeholder. It is shown as the ImageView background while no image is set,
 * and the background turns transparent once a real image arrives.
 */
package co.ralvenor.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import co.ralvenor.mobile.R;

public class ProgressImageView extends FrameLayout {
    private ImageView targetImageView;
    private View progressView;
    /**
     * Placeholder drawable resource from the XML attributes; -1 means the attribute was not set.
     */
    private int mDefSrc;

    public ProgressImageView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public ProgressImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgressImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ProgressImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attaching to this makes the layout's views children of this FrameLayout, so the
        // findViewById lookups below search them.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_progress_image, this, true);
        progressView = v.findViewById(R.id.pb_image_loading);
        targetImageView = (ImageView) v.findViewById(R.id.iv_image);
        targetImageView.setAdjustViewBounds(true);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressImageView);
            // Index 0 is the first attribute of the ProgressImageView styleable; -1 comes back
            // when it is absent from the XML.
            mDefSrc = ta.getResourceId(0, -1);
            if (mDefSrc != -1) {
                // The placeholder is drawn as the background, so the foreground image is cleared
                // to keep it from covering the placeholder.
                targetImageView.setImageDrawable(null);
                targetImageView.setBackgroundResource(mDefSrc);
            }
            ta.recycle();
        }
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    public ImageView getImageView() {
        return targetImageView;
    }

    public void setImageDrawable(Drawable image) {
        // A null image falls back to the placeholder background with no foreground image. Any
        // other image replaces it and clears the background so the placeholder does not show
        // around it.
        if (image == null && mDefSrc != -1) {
            targetImageView.setImageDrawable(null);
            targetImageView.setBackgroundResource(mDefSrc);
        } else {
            targetImageView.setImageDrawable(image);
            targetImageView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
