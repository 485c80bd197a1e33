package com.yqbsoft.laser.service.tool.util;

import java.util.Map;

/**
 * Stand-in for the platform's map utility (not available here).
 */
public class MapUtil {

	public static boolean isEmpty(Map<String, ?> map) {
		return null == map || map.isEmpty();
	}

	public static boolean isNotEmpty(Map<String, ?> map) {
		return !isEmpty(map);
	}
}
