/*
 * Builds view animations: one helper loads an XML animation resource with an optional listener,
 * and the other returns an unstarted animator that resizes the width of a holder's path view.
 * While that animator runs, clicks on the holder's trigger view are blocked. At its end it reports
 * to the holder whether the path closed down to the trigger's width, and otherwise it fades the
 * fading view back in first.
 */
package co.ralvenor.mobile.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.AnimRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import co.ralvenor.mobile.components.FloatTriggerHolder;

public class MimosaAnimationUtils {

    public static Animation getAnimation(Context context, @AnimRes int resId, Animation.AnimationListener listener) {
        Animation animation =  AnimationUtils.loadAnimation(context, resId);

        // A null listener is skipped, so the freshly loaded animation simply has none.
        if (listener != null) {
            animation.setAnimationListener(listener);
        }


        return animation;
    }

    public static Animator buildCloserAnimation(final FloatTriggerHolder triggerHolder, float firstStartWidth, final float finalDestWidth, long startDelay) {
        final View pathView = triggerHolder.getTriggerPathView();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(firstStartWidth, finalDestWidth);
        valueAnimator.setDuration(200L);
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams params = pathView.getLayoutParams();
                // The animated float is truncated to whole pixels, so 120.7 becomes a width of
                // 120; setting the params again makes the view lay out at the new width.
                params.width = ((Float) valueAnimator.getAnimatedValue()).intValue();
                pathView.setLayoutParams(params);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                triggerHolder.getTriggerView().setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                triggerHolder.getTriggerView().setClickable(true);

                // A destination no wider than the trigger's current width counts as closed; for
                // example, a destination of 48 with a 48-wide trigger reports true, while any
                // wider destination starts the fade-in and reports false.
                if (finalDestWidth <= triggerHolder.getTriggerView().getWidth()) {
                    triggerHolder.onAnimationFinished(true);

                } else {
                    triggerHolder.getFadingView().startAnimation(triggerHolder.getFadeInAnimation());
                    triggerHolder.onAnimationFinished(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Clicks are restored here too; ValueAnimator also calls onAnimationEnd after a
                // cancel, so the holder still gets its finished report.
                triggerHolder.getTriggerView().setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        valueAnimator.setInterpolator(new DecelerateInterpolator());
        return valueAnimator;
    }
}
