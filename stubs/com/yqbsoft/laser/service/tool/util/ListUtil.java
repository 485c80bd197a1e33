package com.yqbsoft.laser.service.tool.util;

import java.util.List;

/**
 * Stand-in for the platform's list utility (not available here).
 */
public class ListUtil {

	public static boolean isEmpty(List<?> list) {
		return null == list || list.isEmpty();
	}

	public static boolean isNotEmpty(List<?> list) {
		return !isEmpty(list);
	}
}
