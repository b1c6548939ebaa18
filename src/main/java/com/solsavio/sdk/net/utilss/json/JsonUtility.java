package com.solsavio.sdk.net.utilss.json;

import com.solsavio.sdk.net.utilss.StringHelper;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps a JSON object onto a bean: each field takes the key equal to its name; numbers may be
 * quoted; List fields are filled from arrays; missing keys and JSON null keep the default.
 */
public class JsonUtility {

	/** Throws for null, blank or non-JSON input, and when the text is not a JSON object. */
	public static <T> T createStrongObjectFromJSON(Class<T> type, String json) throws Exception {
		if (StringHelper.isBlank(json)) {
			throw new JSONException("empty response");
		}
		// Surrounding whitespace is allowed; a top-level array fails here with a JSONException.
		return toBean(new JSONObject(json.trim()), type);
	}

	private static <T> T toBean(JSONObject obj, Class<T> type) throws Exception {
		// getConstructor needs a public no-argument constructor; without one this throws.
		T bean = type.getConstructor().newInstance();
		for (Field f : ReflectionUtils.getInstanceFields(type)) {
			String key = f.getName();
			// Missing or JSON null keys are skipped, so the field keeps 0, or null for objects and
			// lists.
			if (!obj.has(key) || obj.isNull(key)) {
				continue;
			}
			Object value = convert(obj.get(key), f.getType(), f.getGenericType());
			// A value that does not fit the field (convert gave null) also leaves the default.
			if (value != null) {
				ReflectionUtils.setFieldValue(bean, f, value);
			}
		}
		return bean;
	}

	// Returns null when the value does not fit the type (the field keeps its default).
	private static Object convert(Object raw, Class<?> type, Type generic) throws Exception {
		// Also reached from the list branch, where array.opt can return JSONObject.NULL.
		if (raw == null || raw == JSONObject.NULL) {
			return null;
		}
		if (type == String.class) {
			// A whole double becomes its integer text: 12.0 gives "12", while 12.5 stays "12.5".
			if (raw instanceof Double || raw instanceof Float) {
				double d = ((Number) raw).doubleValue();
				if (d == Math.rint(d) && !Double.isInfinite(d)) {
					return String.valueOf((long) d);
				}
			}
			return raw.toString();
		}
		if (type == int.class || type == Integer.class) {
			// A quoted "7.9" gives 7; text that is not a number gives 0.
			return toNumber(raw).intValue();
		}
		if (List.class.isAssignableFrom(type)) {
			if (!(raw instanceof JSONArray)) {
				return null;
			}
			Class<?> elementType = Object.class;
			if (generic instanceof ParameterizedType) {
				// Only a plain class argument is used; a wildcard or nested generic falls back to
				// Object, keeping raw JSON values.
				Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					elementType = (Class<?>) arg;
				}
			}
			JSONArray array = (JSONArray) raw;
			List<Object> list = new ArrayList<Object>(array.length());
			for (int i = 0; i < array.length(); i++) {
				// Elements that do not fit become null entries, not gaps, so list indexes match
				// the array.
				list.add(convert(array.opt(i), elementType, elementType));
			}
			return list;
		}
		// Nested objects are mapped recursively unless the field itself accepts a JSONObject.
		if (raw instanceof JSONObject && !type.isAssignableFrom(JSONObject.class)) {
			return toBean((JSONObject) raw, type);
		}
		// Otherwise the raw value is kept only if it already has the field's type.
		return type.isInstance(raw) ? raw : null;
	}

	// A JSON number or a numeric string; anything else counts as 0.
	private static Number toNumber(Object raw) {
		if (raw instanceof Number) {
			return (Number) raw;
		}
		if (raw instanceof String) {
			try {
				// Accepts "3", " 3 " and "1e3"; "abc" or an empty string falls to 0.
				return new BigDecimal(((String) raw).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}
}
