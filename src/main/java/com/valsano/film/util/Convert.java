/*
 * Parses JSON into objects with one shared Gson instance, either from a stream reader into a plain
 * class or from a string into any reflective Type, such as a generic list type.
 */
package com.valsano.film.util;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/** JSON to entities, on Gson. */
public class Convert {
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(JsonReader reader, Class<T> type) {
		return GSON.fromJson(reader, type);
	}

	public static <T> T fromJson(String json, Type type) {
		return GSON.fromJson(json, type);
	}
}
