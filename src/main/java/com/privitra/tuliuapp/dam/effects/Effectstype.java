/*
 * Maps each dialog animation type to its BaseEffects subclass and creates a new instance through
 * reflection on each getAnimator call.
 */
package com.privitra.tuliuapp.dam.effects;

/**
 * 对话框动画类型, 每种类型对应一个 BaseEffects 子类
 */
public enum Effectstype {

	SlideBottom(com.privitra.tuliuapp.dam.effects.SlideBottom.class);

	private final Class<? extends BaseEffects> effectsClazz;

	private Effectstype(Class<? extends BaseEffects> clazz) {
		effectsClazz = clazz;
	}

	/**
	 * 每次返回一个新的动画实例
	 */
	public BaseEffects getAnimator() {
		try {
			// Needs a public no-argument constructor; any reflection failure is rethrown as an
			// IllegalStateException.
			return effectsClazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create effect " + effectsClazz.getName(), e);
		}
	}
}
