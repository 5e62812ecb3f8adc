/*
 * Keeps a short history of notification views as children of this layout. addNotification builds a
 * view for each model, makes this container its close listener and appends it, removing and
 * destroying the oldest child first once the count reaches three. When a child reports a close,
 * onClose plays a dismiss animation, collapses the child's height to zero, and then removes it.
 * Children leave only through eviction or through the end of that collapse.
 */
package co.ralvenor.mobile.views.inventory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.InventoryNotification;

public class InventoryNotificationsContainer extends LinearLayout implements InventoryNotificationView.OnCloseListener {
    /**
     * The eviction check in addNotification compares the child count for equality with this value,
     * so it holds only while children are added one at a time.
     */
    private static final int NOTIFICATIONS_HISTORY_LENGTH = 3;

    public InventoryNotificationsContainer(Context context) {
        super(context);
        init(context);
    }

    public InventoryNotificationsContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InventoryNotificationsContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InventoryNotificationsContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this, so instances created from XML and from code get the same
     * inflated content.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_notifications_container, this);
    }

    public void addNotification(InventoryNotification notification) {
        final InventoryNotificationView inventoryNotificationView = new InventoryNotificationView(getContext(), notification);
        inventoryNotificationView.setOnCloseListener(this);
        // Each child gets fresh default params with a top margin, spacing each notification from
        // the one above it.
        LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_5);
        inventoryNotificationView.setLayoutParams(layoutParams);
        // Drop the oldest notification once the history is full
        if (getChildCount() == NOTIFICATIONS_HISTORY_LENGTH) {
            // Index 0 is the oldest child because addView appends at the end. With three children,
            // a fourth add removes child 0 and then appends, leaving three. destroy runs only
            // after the view is detached.
            InventoryNotificationView oldestView = (InventoryNotificationView) getChildAt(0);
            removeViewAt(0);
            oldestView.destroy();
        }
        addView(inventoryNotificationView);
    }

    @Override
    public void onClose(final InventoryNotificationView inventoryNotificationView) {
        inventoryNotificationView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dismiss_notification));
        ValueAnimator valueAnimator = new ValueAnimator();
        // Animates from the current pixel height down to 0. For example, a 120 px view shrinks
        // over 350 ms after the 200 ms delay.
        valueAnimator.setFloatValues(inventoryNotificationView.getHeight(), 0);
        valueAnimator.setDuration(350);
        valueAnimator.setStartDelay(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams layoutParams = inventoryNotificationView.getLayoutParams();
                // The animated Float is truncated to an int and written back through
                // setLayoutParams, which requests a new layout on each frame.
                layoutParams.height = ((Float) valueAnimator.getAnimatedValue()).intValue();
                inventoryNotificationView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
        // Registering after start() is still in time for the end callback, because the animation
        // ends on a later frame.
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removal is posted instead of done directly, so the child is removed after the
                // animator's end callback has returned.
                InventoryNotificationsContainer.this.post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(inventoryNotificationView);
                    }
                });
            }
        });
    }
}
