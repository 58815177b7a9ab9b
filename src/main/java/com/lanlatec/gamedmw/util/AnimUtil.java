/*
 * Slides views sideways by animating translationX and fades them in or out by animating alpha,
 * each animation lasting 300 ms. openAnim stores a view width in a static field, and closeAnimate
 * later reuses it as its slide distance, so one width is shared by every view these methods move.
 */
package com.lanlatec.gamedmw.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimUtil {

    /**
     * Stays zero until openAnim reads a non-zero width, and after that it never changes, even for
     * views of a different width.
     */
    private static int origWidth;

    public static void openAnim(final View v, final boolean isRight) {
        v.setVisibility(View.VISIBLE);
        // The 100 ms delay lets the newly visible view be laid out, so getWidth can return its
        // real size rather than zero.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (origWidth == 0) {
                    origWidth = v.getWidth();
                    LogUtil.i("origWidth==" + origWidth);
                }
                // With origWidth 400 and isRight true, the view moves from 400 to 0 and enters
                // from the right; with isRight false it starts at -400.
                ValueAnimator mAnimator = createDropAnimator(v, isRight ? origWidth : -origWidth, 0);
                mAnimator.start();
            }
        }, 100);


    }

    public static void closeAnimate(final View view, final boolean isLift) {
        int origHeight = origWidth;
        // The view slides out by the cached width: with 400 and isLift true, translationX goes
        // from 0 to -400.
        ValueAnimator mAnimator = createDropAnimator(view, 0, isLift ? -origHeight : origHeight);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        mAnimator.start();

    }

    public static ValueAnimator createDropAnimator(final View v, int start,
                                                   int end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", start, end);
        animator.setDuration(300);
        return animator;

    }

    public static void closeAnimAlpha(final View v) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha",
                1, 0);

        // GONE is set only when the fade ends, so the view stays visible while it fades.
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.GONE);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    public static void openAnimAlpht(final View v) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha",
                0, 1);
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                v.setVisibility(View.VISIBLE);
            }

        });
        animator.setDuration(300);
        animator.start();

    }
}
