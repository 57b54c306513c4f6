/*
 * A base class for dialog animations. start cancels any running set, creates a fresh AnimatorSet
 * and centres the pivot, then lets the subclass add animators through getAnimatorSet and plays
 * them.
 */
package com.privitra.tuliuapp.dam.effects;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * 对话框动画效果基类: 子类在 setupAnimation 里把动画加入 getAnimatorSet(), start 负责播放.
 */
public abstract class BaseEffects {

	private static final int DURATION = 700;

	/**
	 * In milliseconds. Subclasses read it while building animators, so setDuration must be called
	 * before start.
	 */
	protected long mDuration = DURATION;

	private AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View view);

	public void start(View view) {
		// reset must come first, because setupAnimation adds to whichever set getAnimatorSet
		// returns at that moment.
		reset(view);
		setupAnimation(view);
		mAnimatorSet.start();
	}

	/**
	 * 每次播放用新的 AnimatorSet, 并以视图中心为轴心
	 */
	private void reset(View view) {
		if (mAnimatorSet.isRunning()) {
			mAnimatorSet.cancel();
		}
		mAnimatorSet = new AnimatorSet();
		// Based on the measured size, so an unmeasured view gets a pivot of 0,0.
		view.setPivotX(view.getMeasuredWidth() / 2.0f);
		view.setPivotY(view.getMeasuredHeight() / 2.0f);
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}

	/**
	 * Returns this so the call can be chained before start.
	 */
	public BaseEffects setDuration(long duration) {
		this.mDuration = duration;
		return this;
	}
}
