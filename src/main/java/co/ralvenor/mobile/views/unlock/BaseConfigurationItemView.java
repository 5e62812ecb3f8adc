/*
 * Base row for configuration summary screens. The two- and three-argument constructors read the
 * device type from XML attributes before init inflates the layout that a subclass picks in
 * getLayoutRes. Subclasses can therefore choose a layout per device type, and ButterKnife then
 * binds their indicator fields. updateItemState turns a ConfigurationItemState into an indicator
 * icon or hides the icon.
 */
package co.ralvenor.mobile.views.unlock;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import co.ralvenor.mobile.R;

public abstract class BaseConfigurationItemView extends LinearLayout {
    /**
     * Stays 0 when the view is built with the one-argument constructor or the attribute is absent.
     * Subclasses map 0 to one layout and any other value to another.
     */
    protected int deviceTypeId = 0;

    public BaseConfigurationItemView(Context context) {
        super(context);
        init(context);
    }

    public BaseConfigurationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs);
        init(context);
    }

    public BaseConfigurationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs);
        init(context);
    }

    /**
     * Runs from the superclass constructor, before subclass constructor bodies, so getLayoutRes
     * may only rely on deviceTypeId, which is already set.
     */
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        setClickable(true);
        setOrientation(LinearLayout.HORIZONTAL);
        ButterKnife.bind(this);
    }

    private void extractAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DeviceSettingsItemView,
                0, 0);
        try {
            // Reads index 0 of the DeviceSettingsItemView styleable, defaulting to 0. The
            // TypedArray is recycled even if the read throws.
            deviceTypeId = typedArray.getInteger(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * A null image view is ignored, so callers can pass optional bindings that the inflated layout
     * does not contain.
     */
    public void updateItemState(ImageView imageView, ConfigurationItemState state) {
        if (imageView == null)
            return;

        // cleared hides the icon with INVISIBLE, which keeps its space in the row. The other two
        // states set a drawable and make the icon visible.
        int resId = 0;
        switch (state) {
            case cleared:
                imageView.setVisibility(INVISIBLE);
                return;
            case setup_partially:
                resId = R.drawable.dot;
                break;
            case setup_fully:
                resId = R.drawable.check;
                break;
        }
        imageView.setImageResource(resId);
        imageView.setVisibility(VISIBLE);
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    public enum ConfigurationItemState {
        cleared,
        setup_partially,
        setup_fully,
    }
}
