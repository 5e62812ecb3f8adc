/*
 * Linear layout that infers soft-keyboard visibility from height changes. It records its first
 * positive height as the full height. On every measure pass it compares the offered height with
 * that value and tells each registered listener.
 */
package co.ralvenor.mobile.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class LinearLayoutNotifyOnResize extends LinearLayout {

    /**
     * Stays -1 until the view has been laid out with a positive height. It is set once and never
     * updated.
     */
    private int mFullScreenHeight = -1;
    private List<OnSoftKeyboardVisibilityChangedListener> mOnSoftKeyboardVisibilityChangedListeners = new ArrayList<>();

    public LinearLayoutNotifyOnResize(Context context) {
        super(context);
    }

    public LinearLayoutNotifyOnResize(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayoutNotifyOnResize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                toString();
            }
        });
    }

    /**
     * Listeners are kept in the order they were added, and duplicates are not filtered, so a
     * listener added twice is called twice.
     */
    public void addOnSoftKeyboardVisibilityChangedListener(OnSoftKeyboardVisibilityChangedListener listener) {
        mOnSoftKeyboardVisibilityChangedListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with 1920 px recorded, an offered height of 1100 px sends true, while 1920 px
        // sends false.
        int currentHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int height = getHeight();
        if (mFullScreenHeight == -1 && height > 0) {
            mFullScreenHeight = height;
        }

        // A measured height below the first known height means the soft keyboard is shown
        if (mFullScreenHeight > currentHeight) {
            notifyListeners(true);
        } else {
            notifyListeners(false);
        }
        // Listeners are called before this layout measures itself and on every pass, so they can
        // receive the same value many times.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void notifyListeners(boolean visible) {
        for (OnSoftKeyboardVisibilityChangedListener l : mOnSoftKeyboardVisibilityChangedListeners) {
            l.onSoftKeyboardVisibilityChanged(visible);
        }
    }
}
