package com.mx.talbetia.lord.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** Gson wrapper for the request and reply bodies. */
public class JsonHelper {
	private static final Gson GSON = new Gson();

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}

	public static <T> T fromJson(String json, TypeToken<T> type) {
		return GSON.fromJson(json, type.getType());
	}
}
