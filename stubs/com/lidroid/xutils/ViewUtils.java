// Stand-in for xUtils 2's class ViewUtils, written for this project.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Fills @ViewInject fields and wires @OnClick methods of an Activity after setContentView. */
public class ViewUtils {

	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	/**
	 * Handles the activity's class and its superclasses below android.app.Activity, superclasses
	 * first, so a subclass's @OnClick for the same id wins. Missing or mismatched views are
	 * logged and skipped; this method never throws for them.
	 */
	public static void inject(Activity activity) {
		// Only @ViewInject and @OnClick are handled here. xUtils 2's ViewUtils also processes
		// resource and preference injection and other event annotations such as @OnLongClick.
		List<Class<?>> classes = new ArrayList<>();
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			classes.add(c);
		}
		Collections.reverse(classes);
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null && !Modifier.isStatic(field.getModifiers())) {
					injectField(activity, field, inject.value());
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					for (int id : onClick.value()) {
						bindClick(activity, method, id);
					}
				}
			}
		}
	}

	private static void injectField(Activity activity, Field field, int id) {
		View view = activity.findViewById(id);
		if (view == null) {
			Log.w(TAG, "No view with id 0x" + Integer.toHexString(id) + " for field " + field.getName());
			return;
		}
		if (!field.getType().isInstance(view)) {
			Log.w(TAG, "View " + view.getClass().getName() + " does not fit field " + field.getName()
					+ " of type " + field.getType().getName());
			return;
		}
		try {
			field.setAccessible(true);
			field.set(activity, view);
		} catch (ReflectiveOperationException | RuntimeException e) {
			Log.w(TAG, "Cannot set field " + field.getName(), e);
		}
	}

	private static void bindClick(Activity activity, Method method, int id) {
		Class<?>[] types = method.getParameterTypes();
		if (types.length != 1 || !types[0].isAssignableFrom(View.class)) {
			Log.w(TAG, "@OnClick method " + method.getName() + " must take one View parameter");
			return;
		}
		View view = activity.findViewById(id);
		if (view == null) {
			Log.w(TAG, "No view with id 0x" + Integer.toHexString(id) + " for @OnClick " + method.getName());
			return;
		}
		try {
			method.setAccessible(true);
		} catch (RuntimeException e) {
			Log.w(TAG, "Cannot access method " + method.getName(), e);
			return;
		}
		view.setOnClickListener(v -> {
			try {
				method.invoke(activity, v);
			} catch (InvocationTargetException e) {
				// Let the handler's own failure surface as it would from a plain listener.
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
