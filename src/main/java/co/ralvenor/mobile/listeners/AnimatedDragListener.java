/*
 * Resizes a slider path while the finger drags the unlock handle, then animates the path to a
 * closed or open width. A press records the start x and the path's first width and starts the
 * fade-out. Each move sets the path width from the drag distance and notes the direction of that
 * move. Release or cancel animates from the current width to the handle width if the last move
 * went right, and otherwise back to the first width.
 */
package co.ralvenor.mobile.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.components.FloatTriggerHolder;
import co.ralvenor.mobile.utils.MimosaAnimationUtils;

public class AnimatedDragListener implements View.OnTouchListener {

    private final FloatTriggerHolder triggerHolder;

    private View triggerPathView;
    private View fadingView;
    private View triggerView;
    private Animation fadeOutAnimation;

    private float startX;
    private float lastX;

    /**
     * MIN_VALUE marks a width not yet measured. The path width is captured on the first press
     * only, so later gestures still measure from the fully open width rather than from one left
     * shrunk by an earlier drag.
     */
    private int startWidth = Integer.MIN_VALUE;

    private int direction = -1;

    // 1 = to right
    // -1 = to left

    public AnimatedDragListener(FloatTriggerHolder triggerHolder) {
        super();

        this.triggerHolder = triggerHolder;

        this.triggerPathView = triggerHolder.getTriggerPathView();
        this.fadingView = triggerHolder.getFadingView();
        this.triggerView = triggerHolder.getTriggerView();
        this.fadeOutAnimation = triggerHolder.getFadeOutAnimation();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches on any other view are left unconsumed.
        if (view.getId() != R.id.iv_unlock_device) return false;

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            onDrag(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            onDragFinished(event);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture never unlocks: the path reopens.
            direction = -1;
            onDragFinished(event);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onDragStarted(event);
        }
        // Returning true for every action, including ACTION_DOWN, keeps the move and up events of
        // the same gesture coming to this listener.
        return true;
    }

    private void onDragStarted(MotionEvent event) {

        startX = event.getRawX();
        lastX = startX;
        direction = -1;
        if (startWidth == Integer.MIN_VALUE) {
            startWidth = triggerPathView.getWidth();
        }

        fadingView.startAnimation(fadeOutAnimation);
    }

    private void onDragFinished(MotionEvent event) {

        updatePosition(event);

        // finalizing animation
        float startX = triggerPathView.getWidth();
        float endX;

        // The final direction is the one from the last move event, so a gesture that ends moving
        // left reopens the path even after a long rightward drag.
        if (direction > 0) {
            endX = triggerView.getWidth();
        } else {
            endX = startWidth;
        }

        MimosaAnimationUtils.buildCloserAnimation(triggerHolder, startX, endX, 0L).start();

    }

    private void onDrag(MotionEvent event) {
        updatePosition(event);

        float newX = event.getRawX();
        // An unchanged x counts as rightward.
        direction = newX >= lastX ? 1 : -1;
        lastX = event.getRawX();
    }

    private void updatePosition(MotionEvent event) {
        // moving the path
        float currentX = event.getRawX();
        updateWidth(currentX);
    }

    private void updateWidth(float rawCurrentX) {

        int currentX = (int) (rawCurrentX - startX);

        // disabling animation when slider is dragged leftwards to the closed state and trying to drag it even more
        if (currentX <= 0) {
            return;
        }

        // The path shrinks by the rightward drag distance and is clamped between the handle width
        // and the first width. With startWidth 600 and a 120 px handle, a 200 px drag gives 400,
        // and a 550 px drag gives 50, which is raised to 120.
        int width = startWidth;

        width -= currentX;
        if (currentX < 0) {
            width = startWidth - (currentX + startWidth);
        }
        // if width is too big
        if (width > startWidth) {
            width = startWidth;
            // if width is too small
        } else if (width < triggerView.getWidth()) {
            width = triggerView.getWidth();
        }

        // Writing the width back through setLayoutParams makes the view lay out again at the new
        // size.
        ViewGroup.LayoutParams params = triggerPathView.getLayoutParams();
        params.width = width;
        triggerPathView.setLayoutParams(params);
    }
}
