/*
 * Makes a view enter by shrinking from twice its size, untilting from 25 degrees and sliding in
 * from an 80 pixel offset, all played together.
 */
package com.privitra.tuliuapp.dam.effects;

import android.animation.ObjectAnimator;
import android.view.View;

public class SideFall extends BaseEffects {
    
    @Override
    protected void setupAnimation(View target) {
        // The fade lasts half again as long as the motion (300 ms against 200 ms), so the view is
        // still turning opaque after it settles.
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 2, 1.5f, 1).setDuration( mDuration),
                ObjectAnimator.ofFloat(target, "scaleY", 2, 1.5f, 1).setDuration( mDuration),
                ObjectAnimator.ofFloat(target, "rotation", 25, 0).setDuration( mDuration),
                ObjectAnimator.ofFloat(target, "translationX", 80, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration( mDuration  *3/2));
    }
}
