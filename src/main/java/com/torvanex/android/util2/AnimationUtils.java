/*
 * Runs short show and hide animations on a View, either sliding along one of four edges or fading,
 * and calls an optional Runnable when each one finishes. The slide helpers build a
 * TranslateAnimation from a direction code, with offsets measured as fractions of the view's own
 * size, and the fade helpers use an AlphaAnimation. All four share the DURATION length. The show
 * methods make the view VISIBLE before starting, while the hide methods skip a view that is
 * already GONE and set it to GONE when the animation ends.
 */
package com.torvanex.android.util2;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {
    /**
     * Direction codes accepted by slideIn and slideOut. Any other value leaves both offsets at 0,
     * so the view stays in place, yet the animation still runs for DURATION and the end callback
     * still fires.
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_TOP = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_BOTTOM = 3;

    /**
     * Length in milliseconds of every animation made here.
     */
    private static final int DURATION = 200;

    public static Animation slideIn(View view, int direction, Runnable onEnd) {
        TranslateAnimation ta = createSlideInAnimation(direction);
        // Visibility is set first because an animation on a GONE view is not drawn. The view then
        // starts off-screen at the chosen edge and moves to its laid-out position.
        view.setVisibility(View.VISIBLE);
        ta.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(ta);
        // Returned so the caller can cancel it or attach more listeners.
        return ta;
    }

    public static Animation slideOut(final View view, int direction, Runnable onEnd) {
        TranslateAnimation ta = null;
        // A GONE view has nothing to hide, so no animation starts, no callback runs and null is
        // returned; callers must handle that null.
        if (view.getVisibility() != View.GONE) {
            ta = createSlideOutAnimation(direction);
            ta.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // GONE is applied only when the slide ends, so the view keeps its layout space
                    // while it moves out and frees it afterwards.
                    view.setVisibility(View.GONE);
                    if (onEnd != null) {
                        onEnd.run();
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(ta);
        }
        return ta;
    }

    private static TranslateAnimation createSlideInAnimation(int direction) {
        float relativeFromX = 0.0F;
        float relativeFromY = 0.0F;
        switch (direction) {
            case DIRECTION_LEFT:
                relativeFromX = -1.0F;
                break;
            case DIRECTION_TOP:
                relativeFromY = -1.0F;
                break;
            case DIRECTION_RIGHT:
                relativeFromX = 1.0F;
                break;
            case DIRECTION_BOTTOM:
                relativeFromY = 1.0F;
                break;
        }
        // An offset of -1 starts one full view width or height to the left or top, and 0 ends at
        // the laid-out position.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, relativeFromX, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, relativeFromY, Animation.RELATIVE_TO_SELF, 0.0F);

        ta.setDuration(DURATION);

        return ta;
    }

    private static TranslateAnimation createSlideOutAnimation(int direction) {
        float relativeToX = 0.0F;
        float relativeToY = 0.0F;
        // Mirrors createSlideInAnimation: the view starts at offset 0 and ends one full width or
        // height past the chosen edge. For example, DIRECTION_RIGHT ends at relativeToX 1.0, one
        // width to the right.
        switch (direction) {
            case DIRECTION_LEFT:
                relativeToX = -1.0F;
                break;
            case DIRECTION_TOP:
                relativeToY = -1.0F;
                break;
            case DIRECTION_RIGHT:
                relativeToX = 1.0F;
                break;
            case DIRECTION_BOTTOM:
                relativeToY = 1.0F;
        }

        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, relativeToX,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, relativeToY);

        ta.setDuration(DURATION);

        return ta;
    }

    public static Animation fadeIn(View view, final Runnable onEnd) {
        // Alpha goes from fully transparent to opaque over DURATION.
        AlphaAnimation aa = new AlphaAnimation(0.0F, 1.0F);
        aa.setDuration(DURATION);
        view.setVisibility(View.VISIBLE);
        aa.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(aa);
        return aa;
    }

    public static Animation fadeOut(final View view, final Runnable onEnd) {
        AlphaAnimation aa = null;
        if (view.getVisibility() != View.GONE) {
            aa = new AlphaAnimation(1.0F, 0.0F);
            aa.setDuration(DURATION);
            // An INVISIBLE view is made VISIBLE here so the fade from full alpha can be seen
            // before the view becomes GONE.
            view.setVisibility(View.VISIBLE);
            aa.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // As in slideOut, GONE is applied after the fade, so the onEnd callback
                    // already sees the view hidden.
                    view.setVisibility(View.GONE);
                    if (onEnd != null) {
                        onEnd.run();
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(aa);
        }
        return aa;
    }
}
