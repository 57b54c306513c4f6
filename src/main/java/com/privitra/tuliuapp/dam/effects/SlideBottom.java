/*
 * An effect that moves the view up from 300 px below its place while it fades in.
 */
package com.privitra.tuliuapp.dam.effects;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 从下方滑入并淡入
 */
public class SlideBottom extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		// Both animators use the same mDuration and start together, so the slide and the fade end
		// at the same moment.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "translationY", 300, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration));
	}
}
