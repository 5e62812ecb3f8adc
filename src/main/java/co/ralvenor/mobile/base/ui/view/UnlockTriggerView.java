/*
 * Builds a swipe-to-unlock bar in code: a label at the bottom, a tinted path filling the bar above
 * it, and the trigger image at the path's left end. The view hands these pieces and its fade
 * animations to AnimatedDragListener through FloatTriggerHolder. That listener reports back
 * through onAnimationFinished, which passes the result to the one StateChangeListener. refresh
 * puts the path and label back to how they start.
 */
package co.ralvenor.mobile.base.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.components.FloatTriggerHolder;
import co.ralvenor.mobile.listeners.AnimatedDragListener;

/**
 * Swipe to unlock: the trigger at the left end of a path is dragged to the right; once the path
 * has closed up to the trigger the listener hears that unlocking was asked for. refresh opens
 * the path again.
 */
public class UnlockTriggerView extends FrameLayout implements FloatTriggerHolder {

    private static final long FADE_MILLIS = 200L;

    private final FrameLayout pathView;
    private final ImageView triggerView;
    private final TextView fadingView;
    private StateChangeListener stateChangeListener;

    public UnlockTriggerView(Context context) {
        this(context, null);
    }

    public UnlockTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label is added first, so the path added after it is drawn over it.
        fadingView = new TextView(context);
        fadingView.setText(R.string.unlock);
        fadingView.setTextColor(ContextCompat.getColor(context, R.color.app_dark_gray));
        addView(fadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        pathView = new FrameLayout(context);
        pathView.setBackgroundColor(ContextCompat.getColor(context, R.color.app_white_color_quarter_transparent));
        // Gravity.END anchors the path to the right edge, so if its width is made smaller its left
        // side gives way and the trigger at its start sits further right.
        addView(pathView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.END));

        triggerView = new ImageView(context);
        triggerView.setId(R.id.iv_unlock_device);
        triggerView.setImageResource(R.drawable.auto_unlock);
        triggerView.setBackgroundColor(Color.TRANSPARENT);
        // The trigger is a child of the path, not of this view, so it moves with the path's left
        // edge.
        pathView.addView(triggerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        // The drag listener gets the whole holder, not just the trigger, so it can reach the path,
        // the label and the animations.
        triggerView.setOnTouchListener(new AnimatedDragListener(this));
    }

    public void setStateChangedListener(StateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * Opens the path again and shows the label, e.g. when the screen comes back.
     */
    public void refresh() {
        // Setting the width back to MATCH_PARENT undoes whatever width the path was left at.
        LayoutParams params = (LayoutParams) pathView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        pathView.setLayoutParams(params);
        // The fades fill after, so the label would keep its last alpha until the animation is
        // cleared; alpha is then set to fully visible.
        fadingView.clearAnimation();
        fadingView.setAlpha(1f);
    }

    @Override
    public View getTriggerPathView() {
        return pathView;
    }

    @Override
    public View getFadingView() {
        return fadingView;
    }

    @Override
    public View getTriggerView() {
        return triggerView;
    }

    @Override
    public Animation getFadeOutAnimation() {
        return fade(1f, 0f);
    }

    @Override
    public Animation getFadeInAnimation() {
        return fade(0f, 1f);
    }

    @Override
    public void onAnimationFinished(boolean closed) {
        // With no listener set, the result is dropped; closed is passed on as the enabled flag.
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(closed);
        }
    }

    /**
     * Each call builds a new animation, so the fade-out and fade-in never share state; fill-after
     * keeps the final alpha once it ends.
     */
    private static Animation fade(float from, float to) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(FADE_MILLIS);
        animation.setFillAfter(true);
        return animation;
    }

    public interface StateChangeListener {
        void onStateChanged(boolean enabled);
    }
}
