package co.ralvenor.mobile.utils;

import android.view.animation.Animation;

/**
 * An animation listener that does nothing, for listeners that need only one of its calls.
 */
public abstract class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
