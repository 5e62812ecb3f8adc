/*
 * Card-style cell that shows an icon, a title, a description and a circular alert badge with a
 * radial shadow behind it. Construction inflates the layout, caches the child views and then
 * applies the XML attributes. Sizing the badge and drawing the shadow are deferred through posted
 * runnables, because both need laid-out sizes. The public setters change the child views
 * afterwards. showAlertIcon is shared by the attribute step, setShowAlert and the deferred shadow
 * step.
 */
package co.ralvenor.mobile.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.utils.UiUtil;

public class HomePageCellView extends FrameLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView alertView;

    /**
     * Backdrop behind the alert badge. Its background becomes the radial shadow, and its
     * visibility follows whether an alert is shown.
     */
    private View shaderView;

    /**
     * Read when the shadow runnable runs, so any value set before then decides whether the shadow
     * appears.
     */
    boolean showAlertIcon = true;

    public HomePageCellView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public HomePageCellView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HomePageCellView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomePageCellView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attaches the inflated layout to this FrameLayout. Every child lookup and setter below
        // depends on it, so it must run first.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_option_cell, this, true);
        iconView = root.findViewById(R.id.iv_cell_icon);
        titleView = root.findViewById(R.id.tv_cell_title);
        descriptionView = root.findViewById(R.id.tv_cell_description);
        alertView = root.findViewById(R.id.tv_cell_alert);
        shaderView = root.findViewById(R.id.fl_shader);

        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.HomePageCellView);

            // The numbers are positions in the HomePageCellView styleable. The icon stays visible
            // unless this attribute is false.
            boolean isVisible = arr.getBoolean(7, true);
            if (!isVisible) {
                iconView.setVisibility(GONE);
            }

            boolean centerOnImageTop = arr.getBoolean(1, true);
            // Defaults to true, which pins the icon above the title through a RelativeLayout rule
            // in the inflated layout.
            if (centerOnImageTop) {
                RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                iconLayoutParams.addRule(RelativeLayout.ABOVE, R.id.tv_cell_title);
            }

            // -1 means unset, and only a positive pixel size overrides the title size. For
            // example, 18sp at a scale of 2 arrives here as 36px.
            float imageTextSize = arr.getDimensionPixelSize(8, -1);
            if (imageTextSize > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, imageTextSize);
            }

            float alertSize = arr.getDimensionPixelSize(5, -1);
            if (alertSize > 0) {
                alertView.setTextSize(TypedValue.COMPLEX_UNIT_PX, alertSize);
            }

            // When false, the shader is hidden now, and the shadow runnable keeps it invisible
            // later.
            showAlertIcon = arr.getBoolean(6, true);
            if (!showAlertIcon) {
                shaderView.setVisibility(INVISIBLE);
            }

            // If the attribute is missing, the badge colour falls back to the app magenta colour
            // resource.
            int alertColor = arr.getColor(0, -1);
            if (alertColor == -1) {
                alertColor = ContextCompat.getColor(getContext(), R.color.app_magenta);
            }

            // Must come after the colour lookup, since both runnables capture alertColor.
            initIconView(alertColor);

            setTitle(arr.getString(4));
            setDescription(arr.getString(2));

            // -1 marks that no icon resource was given, so the image from the layout is kept.
            int iconResId = arr.getResourceId(3, -1);
            if (iconResId != -1) {
                setIcon(ContextCompat.getDrawable(getContext(), iconResId));
            }

            // Recycled only after the last read, because values cannot be taken from a recycled
            // array.
            arr.recycle();
        } else {
            // With no attributes, for example when the view is built from code, fixed sample text
            // and a sample icon are shown.
            setTitle("Auto Unlock");
            setDescription("Unlock, config and set up C5 device in one tap");
            setIcon(ContextCompat.getDrawable(getContext(), R.drawable.auto_unlock));
        }

    }

    private void initIconView(final int alertColor) {

        final Runnable shadowAction = new Runnable() {
            @Override
            public void run() {
                // Runs only after the badge has been sized, so the shader has a real width and
                // height. The gradient goes from the alert colour to a quarter-transparent white.
                Drawable d = UiUtil.generateRadialShadow(shaderView.getWidth(), shaderView.getHeight(), alertColor,
                        ContextCompat.getColor(getContext(), R.color.app_white_color_quarter_transparent));
                ViewCompat.setBackground(shaderView, d);
                // Visible only when alerts are enabled and the badge has text. An empty badge
                // keeps the shader invisible.
                int shaderVisibility = showAlertIcon && !TextUtils.isEmpty(alertView.getText()) ? View.VISIBLE : View.INVISIBLE;
                shaderView.setVisibility(shaderVisibility);
            }
        };

        // Waits until the alert view is laid out, then makes it a circle sized to its larger side
        final Runnable alertSizer = new Runnable() {
            @Override
            public void run() {
                // Removes any queued copy of itself, so at most one retry is pending.
                alertView.removeCallbacks(this);
                int width = Math.max(alertView.getWidth(), alertView.getHeight());
                // Zero means no layout has happened yet, so it reposts itself until a size
                // appears. For example, a 40x24 px badge becomes 40x40 with a 40px circle
                // background.
                if (width == 0) {
                    alertView.post(this);
                } else {
                    ViewGroup.LayoutParams layoutParams = alertView.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = width;
                    Drawable d = UiUtil.generateCircleIcon(width, alertColor);
                    ViewCompat.setBackground(alertView, d);

                    // The shadow is queued only after the badge is sized, which keeps the two
                    // steps in that order.
                    shaderView.post(shadowAction);
                }
            }
        };
        alertView.post(alertSizer);

    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setDescription(String text) {
        descriptionView.setText(text);
    }

    public void setAlert(String text) {
        // Only null hides the shader. An empty string keeps it visible, and showAlertIcon is not
        // checked here.
        int visibility = text == null ? INVISIBLE : VISIBLE;
        alertView.setText(text);
        shaderView.setVisibility(visibility);
    }

    public void setShowAlert(boolean showAlertIcon) {
        // Only stores the flag. Nothing changes on screen until the shadow runnable reads it.
        this.showAlertIcon = showAlertIcon;
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }
}
