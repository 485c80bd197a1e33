package com.yqbsoft.laser.service.suppercore.cache.dis;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's distributed cache (not available here): an in-memory map of values
 * and of maps, living as long as the process.
 */
public class SupDisUtil {

	private static final Map<String, Object> CACHE = new ConcurrentHashMap<String, Object>();

	public static void set(String key, String value) {
		CACHE.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static Map<String, String> getMapAll(String key) {
		Object value = CACHE.get(key);
		return value instanceof Map ? (Map<String, String>) value : new HashMap<String, String>();
	}
}
