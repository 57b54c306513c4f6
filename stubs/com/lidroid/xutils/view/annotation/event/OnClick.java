// Stand-in for xUtils 2's annotation OnClick, written for this project.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method void m(View) that ViewUtils.inject wires as the click listener of the given views. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/**
	 * No parentId attribute here, unlike xUtils 2.
	 */
	int[] value();
}
