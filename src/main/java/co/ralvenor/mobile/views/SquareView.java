/*
 * A FrameLayout that forces itself square. It takes the side length from its width spec or, when
 * configured, its height spec. Each measure pass sets equal measured dimensions. When the size
 * changes, it also writes that size into its layout params, posting the update so it runs outside
 * the measure pass.
 */
package co.ralvenor.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.ralvenor.mobile.R;

public class SquareView extends FrameLayout {
    /**
     * 1 means the side follows the width; any other value read from the first SquareView attribute
     * makes it follow the height.
     */
    private int adjustSide = 1;
    /**
     * Size last written into the layout params, used to avoid posting the same update again.
     */
    private int lastSize = -1;

    public SquareView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public SquareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SquareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SquareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareView);
            adjustSide = typedArray.getInteger(0, 1);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: adjustSide 1 with a width spec of 300px and a height spec of 500px gives size
        // 300, so the view measures 300x300.
        int size = MeasureSpec.getSize(adjustSide == 1 ? widthMeasureSpec : heightMeasureSpec);
        setMeasuredDimension(size, size);
        if (size < 0) {
            if (adjustSide == 0) {
                size = getMeasuredHeight();
            } else {
                size = getMeasuredWidth();
            }
        }
        // Returns early when the view is already laid out at this size or this size was already
        // posted, which stops the posted layout change from re-triggering itself on the next
        // measure.
        if ((getHeight() == size && getWidth() == size) || lastSize == size) {
            return;
        }
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = size;
        layoutParams.width = size;
        lastSize = size;
        // setLayoutParams requests a new layout, so it is posted to run after this measure pass
        // instead of being called during it.
        post(new Runnable() {
            @Override
            public void run() {
                setLayoutParams(layoutParams);
            }
        });
    }
}
