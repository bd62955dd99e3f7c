package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for xUtils 2's ViewUtils (not served by any registry): binds @ViewInject fields and
 * @OnItemClick methods of an activity by reflection.
 */
public class ViewUtils {
	public static void inject(final Activity activity) {
		try {
			for (Field field : activity.getClass().getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					field.set(activity, activity.findViewById(inject.value()));
				}
			}
			// Only @OnItemClick methods are wired here, while xUtils 2 also binds OnClick,
			// OnLongClick and its other event annotations.
			for (final Method method : activity.getClass().getDeclaredMethods()) {
				OnItemClick click = method.getAnnotation(OnItemClick.class);
				if (click != null) {
					method.setAccessible(true);
					AdapterView<?> view = (AdapterView<?>) activity.findViewById(click.value());
					view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							try {
								method.invoke(activity, parent, v, position, id);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
