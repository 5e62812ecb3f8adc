package co.ralvenor.mobile.components;

import android.view.View;
import android.view.animation.Animation;

/**
 * A swipe trigger: the path the trigger is dragged along, the trigger itself, a view that fades
 * while it is dragged, and the outcome once the path has closed or opened again.
 */
public interface FloatTriggerHolder {
    View getTriggerPathView();

    View getFadingView();

    View getTriggerView();

    Animation getFadeOutAnimation();

    Animation getFadeInAnimation();

    void onAnimationFinished(boolean closed);
}
