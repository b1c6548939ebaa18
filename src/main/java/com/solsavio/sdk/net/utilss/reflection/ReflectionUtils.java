/*
 * Supplies the reflection steps JsonUtility needs: the fields of a bean to fill and a write that
 * ignores private access.
 */
package com.solsavio.sdk.net.utilss.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ReflectionUtils {

	/** The type descriptor handed to JsonUtility.createStrongObjectFromJSON. */
	public static <T> Class<T> discoverType(Class<T> type) {
		return type;
	}

	/** Non-static fields of the class and its superclasses. */
	public static List<Field> getInstanceFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Walks from the class up to, but not including, Object, so subclass fields are listed
		// before inherited ones; a field hidden by a subclass appears twice.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Skips statics and synthetic fields such as an inner class's reference to its
				// outer instance, which no JSON key should set.
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
					fields.add(f);
				}
			}
		}
		return fields;
	}

	public static void setFieldValue(Object target, Field field, Object value) throws Exception {
		// Bean fields are private, so without this the set call throws IllegalAccessException.
		field.setAccessible(true);
		field.set(target, value);
	}
}
